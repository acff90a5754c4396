/*
 * Backs a list view of bike-model content items, each shown as a title and a description.
 * refreshView swaps in a new list and tells the list to redraw. getView inflates a row only when
 * there is no recycled view and keeps a ButterKnife-bound ViewHolder in the row's tag.
 * initializeViews then fills the texts and alternates the row background by position.
 */
package com.evtelio.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.bike.R;
import com.evtelio.bike.pojo.BikeModelContentItem;

import java.util.ArrayList;
import java.util.List;

public class ItemBikeModelSecendListAdapter extends BaseAdapter {

    private static final String TAG = ItemBikeModelSecendListAdapter.class.getSimpleName();

    private Context context;

    private LayoutInflater layoutInflater;

    private List<BikeModelContentItem> objects = new ArrayList<>();

    public ItemBikeModelSecendListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy. A null list is accepted, and getCount
     * then reports 0.
     */
    public void refreshView(List<BikeModelContentItem> results) {
        objects = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give a count of 0, so no row is requested.
        if (null != objects && objects.size() > 0) {
            return objects.size();
        } else {
            return 0;
        }
    }

    @Override
    public BikeModelContentItem getItem(int position) {
        // The position is not bounds-checked, so it must be below getCount.
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in the tag, so inflation and binding
        // happen once per row view.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.item_bike_model_secend_list_view, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * 初始化页面数据
     */
    private void initializeViews(int position, BikeModelContentItem detailInfo, ViewHolder holder) {
        holder.tv_title.setText(detailInfo.title);
        holder.tv_content.setText(detailInfo.description);
        // Stripes rows by parity: positions 0, 2, 4 get black_item_bg and positions 1, 3, 5 get
        // activity_bg_color. Both branches set a color, so a recycled row never keeps the previous
        // row's stripe.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.black_item_bg));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.activity_bg_color));
        }
    }

    static class ViewHolder {
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.tv_content)
        TextView tv_content;
        @Bind(R.id.rootView)
        View rootView;

        /**
         * Fills the annotated fields from the row view through the generated ViewBinder.
         */
        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
