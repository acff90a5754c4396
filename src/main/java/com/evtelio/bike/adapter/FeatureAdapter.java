/*
 * RecyclerView adapter over a List<Dishe> that the caller owns. onCreateViewHolder inflates
 * item_feature once per holder; onBindViewHolder writes the name and asks ImageLoader to load the
 * picture into the holder's ImageView. ImageLoader must already be initialised, which
 * EvtelioApplication.onCreate does.
 */
package com.evtelio.bike.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtelio.bike.R;
import com.evtelio.bike.pojo.article.Dishe;

import java.util.List;

/**
 * Horizontal list of a shop's dishes, each with its picture and name. It shows the caller's list
 * itself, so refilling that list and notifying updates the rows.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The list is not copied. It must not be null, because getItemCount calls size() on it.
     */
    private List<Dishe> mDishes;

    public FeatureAdapter(Context context, List<Dishe> dishes) {
        mContext = context;
        mDishes = dishes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the RecyclerView's layout
        // params but the adapter does not attach it.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Dishe dishe = mDishes.get(position);
        holder.tvName.setText(dishe.getName());
        ImageLoader.getInstance().displayImage(dishe.getPicture(), holder.ivPicture);
    }

    @Override
    public int getItemCount() {
        return mDishes.size();
    }

    /**
     * Keeps both views so that binding does not search the row again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
