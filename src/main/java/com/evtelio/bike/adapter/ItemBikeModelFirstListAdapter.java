/*
 * Shows a list of bike model items as rows with a title and alternating background colours. The
 * list starts empty and is swapped as a whole through refreshView, which also tells the ListView
 * to redraw. getView creates and tags a holder only for new rows, so recycled rows reuse theirs.
 * initializeViews then fills the title and picks the stripe colour from the row position.
 */
package com.evtelio.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.bike.R;
import com.evtelio.bike.pojo.BikeModelItem;

import java.util.ArrayList;
import java.util.List;

public class ItemBikeModelFirstListAdapter extends BaseAdapter {
    private static final String TAG = ItemBikeModelFirstListAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Starts empty so getCount reports 0 before the first refreshView.
     */
    private List<BikeModelItem> objects = new ArrayList<>();

    public ItemBikeModelFirstListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);

    }

    public void refreshView(List<BikeModelItem> objects) {
        // The given list is kept by reference, not copied; null is accepted, and getCount then
        // reports 0.
        this.objects = objects;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards against a null list, e.g. after refreshView(null) no rows are shown.
        return (objects != null && objects.size() > 0) ? objects.size() : 0;
    }

    @Override
    public BikeModelItem getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_bike_model_first_list_view, null);
            holder = new ViewHolder(convertView);
            // The tag keeps the holder with its view, so a recycled convertView skips the view
            // lookups.
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        initializeViews(position, this.getItem(position), holder);
        return convertView;
    }

    private void initializeViews(int position, BikeModelItem item, ViewHolder holder) {
        holder.tv_title.setText(item.title);
        // Even positions use the activity background colour and odd positions the item colour,
        // e.g. rows 0, 2 and 4 share one colour.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.activity_bg_color));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.black_item_bg));
        }
    }

    static class ViewHolder {
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.tv_arrow)
        ImageView tv_arrow;
        @Bind(R.id.rootView)
        View rootView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
