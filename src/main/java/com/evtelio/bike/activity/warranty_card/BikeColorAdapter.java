/*
 * Draws each KeyValue of a list as a row with its text, a check icon visible only when isCheck is
 * set, and a divider between rows. The list is held by reference, so changes the owner makes
 * appear after notifyDataSetChanged. getView reuses a recycled row when one is given and inflates
 * a new row otherwise.
 */
package com.evtelio.bike.activity.warranty_card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.bike.R;
import com.evtelio.bike.pojo.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class BikeColorAdapter extends BaseAdapter {
    private List<KeyValue> mColors = new ArrayList<>();
    private Context mContext;

    public BikeColorAdapter(Context mContext, List<KeyValue> colors) {
        this.mContext = mContext;
        this.mColors = colors;
    }

    @Override
    public int getCount() {
        return mColors.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns nothing useful. BikeColorActivity reads the tapped row by position from its own
        // lists instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        KeyValue keyValue = mColors.get(position);
        String color = keyValue.getStr();

        boolean checked = keyValue.isCheck();

        // Inflates a row only when the ListView has no recycled view to reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_buy_way, null);
        }
        BuyWayAdapter.ViewHolder viewHolder = new BuyWayAdapter.ViewHolder(convertView);

        viewHolder.tvColor.setText(color);
        if (checked) {
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the text does not shift between checked and
            // unchecked rows.
            viewHolder.ivCheck.setVisibility(View.INVISIBLE);
        }
        // For example, with 3 colors only position 2 hides its divider. The else branch restores
        // the divider on a recycled view that was previously the last row.
        if(position + 1 == mColors.size()) {
            viewHolder.vLine.setVisibility(View.GONE);
        }else{
            viewHolder.vLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Binds its fields to the row views in its constructor.
     */
    static class ViewHolder {
        @Bind(R.id.tv_color)
        TextView tvColor;
        @Bind(R.id.iv_check)
        ImageView ivCheck;
        @Bind(R.id.v_line)
        View vLine;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
