/*
 * Lists countries with their codes in a ListView. An Origin that carries a letter also shows a
 * letter header above its row, and an Origin marked as the last one hides its divider line.
 * getView reuses the convert view if one is given and binds a holder to it on every call. It then
 * sets the texts and visibilities from the Origin at that position.
 */
package com.evtelio.bike.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.bike.R;
import com.evtelio.bike.pojo_https.Origin;
import com.evtelio.bike.util.StringUtils;

import java.util.ArrayList;

public class CountrySelectAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Origin> mOrigins = new ArrayList<>();

    public CountrySelectAdapter(Context context, ArrayList<Origin> origins) {
        mContext = context;
        mOrigins = origins;
    }


    @Override
    public int getCount() {
        return mOrigins.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Origin origin = mOrigins.get(position);
        View view = convertView;
        final CountrySelectAdapter.ViewHolder vholder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_coutry_select2, null);
        }
        vholder = new ViewHolder(view);
        vholder.tvCoutryCode.setText(origin.getNumber());
        vholder.tvCoutryName.setText(origin.getCoutry());
        // Both branches set visibility because a recycled row may still carry the previous row's
        // state, e.g. a header left visible from another position; an empty or missing letter
        // hides the header.
        if (StringUtils.isEmpty(origin.getLetter())) {
            vholder.llHeader.setVisibility(View.GONE);
        } else {
            vholder.llHeader.setVisibility(View.VISIBLE);
            vholder.tvLetter.setText(origin.getLetter());
        }
        // isLastOne hides the divider below the row, and the else branch restores it on recycled
        // rows.
        if (origin.isLastOne()) {
            vholder.vLine.setVisibility(View.GONE);
        } else {
            vholder.vLine.setVisibility(View.VISIBLE);
        }
        return view;
    }

    static class ViewHolder {
        @Bind(R.id.tv_letter)
        TextView tvLetter;
        @Bind(R.id.ll_header)
        LinearLayout llHeader;
        @Bind(R.id.tv_coutry_name)
        TextView tvCoutryName;
        @Bind(R.id.tv_coutry_code)
        TextView tvCoutryCode;
        @Bind(R.id.v_line)
        View vLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
