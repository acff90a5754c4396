/*
 * Draws each KeyValue as a row showing its text, a check mark shown only when its check flag is
 * set, and a divider hidden on the last row. It keeps the caller's list instance rather than a
 * copy, so the caller edits that list and calls notifyDataSetChanged to redraw.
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

public class BuyWayAdapter extends BaseAdapter {
    private Context mContext;
    private List<KeyValue> mBuyWays = new ArrayList<>();

    public BuyWayAdapter(Context context, List<KeyValue> buyWays) {
        mContext=context;
        mBuyWays=buyWays;
    }

    @Override
    public int getCount() {
        return mBuyWays.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every position; callers read their own
        // list by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        KeyValue keyValue=mBuyWays.get(position);
        String mBcurrentColor=keyValue.getStr();
        boolean mIsCheck=keyValue.isCheck();
        if(convertView==null){
            convertView=View.inflate(mContext,R.layout.adapter_buy_way,null);
        }
        // A new holder is built on every call, recycled view or not, so each row repeats the
        // ButterKnife lookup.
        ViewHolder holder = new ViewHolder(convertView);
        holder.tvColor.setText(mBcurrentColor);
        if (mIsCheck) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        }else{
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }
        // With three rows only position 2 satisfies 2 + 1 == 3, so only the bottom row loses its
        // divider.
        if(position+1==mBuyWays.size()){
            holder.vLine.setVisibility(View.GONE);
        }else{
            holder.vLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_buy_way)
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
