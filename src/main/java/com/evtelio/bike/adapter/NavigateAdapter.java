/*
 * ListView adapter over LocationHistoryInfo rows. Callers replace the whole list with
 * refreshListView and mark whether it holds history with setIsHistoryRecord. That flag is only
 * stored for callers to read back and does not change how rows are drawn. getView writes a title
 * and a subtitle for each position.
 */
package com.evtelio.bike.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.database.model.LocationHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Search list of the navigation screens: each row shows a place's title and subtitle, either from
 * the saved search history or from a live search.
 */
public class NavigateAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount is 0 before the first refresh.
     */
    private List<LocationHistoryInfo> mInfos = new ArrayList<>();
    private boolean mIsHistoryRecord;

    public NavigateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void refreshListView(List<LocationHistoryInfo> infos) {
        // The given list is kept, not copied, so later changes to it appear after the next
        // notifyDataSetChanged.
        mInfos = infos == null ? new ArrayList<LocationHistoryInfo>() : infos;
        notifyDataSetChanged();
    }

    public void setIsHistoryRecord(boolean isHistoryRecord) {
        mIsHistoryRecord = isHistoryRecord;
    }

    public boolean isHistoryRecord() {
        return mIsHistoryRecord;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public LocationHistoryInfo getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; both texts are overwritten, so no text from an earlier row
        // remains.
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so the root layout params of item_navigate_list are not
            // applied.
            view = View.inflate(mContext, R.layout.item_navigate_list, null);
        }
        LocationHistoryInfo info = mInfos.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(info.title);
        ((TextView) view.findViewById(R.id.tv_sub_title)).setText(info.subTitle);
        return view;
    }
}
