/*
 * Renders each City as a row with its name, slogan and picture. getCount and getView read straight
 * from the list passed in, which is the caller's own list object. The caller therefore changes its
 * contents and calls notifyDataSetChanged to update the rows.
 */
package com.evtelio.bike.activity.near;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtelio.bike.R;
import com.evtelio.bike.pojo.near.City;

import java.util.ArrayList;

public class CountryListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<City> mOrigins = new ArrayList<>();

    public CountryListAdapter(Context mContext, ArrayList<City> mOrigin) {
        this.mContext = mContext;
        // Replaces the initial empty list with the caller's list without copying it, so both sides
        // see the same entries.
        this.mOrigins = mOrigin;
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
        City city = mOrigins.get(position);
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.adapter_coutry_select,null);
        }
        // A new holder is built on every call, so views are looked up again even on recycled rows.
        ViewHolder holder = new ViewHolder(convertView);
        holder.tvCoutryName.setText(city.getName());
        holder.tvCoutryPinyin.setText(city.getSlogan());

        // loader
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.city_information_load)
                .showImageForEmptyUri(R.drawable.city_information_load)
                .showImageOnLoading(R.drawable.city_information_load)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
        // The same placeholder shows while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, stretched to the view size and decoded as RGB_565 at 2
        // bytes per pixel instead of 4. The view is reset first so a recycled row does not briefly
        // show the previous city's picture.
        ImageLoader.getInstance().displayImage(city.getPicture(),holder.image, options);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_coutry_name)
        TextView tvCoutryName;
        @Bind(R.id.tv_coutry_pinyin)
        TextView tvCoutryPinyin;
        @Bind(R.id.image)
        ImageView image;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
