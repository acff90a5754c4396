/*
 * Shows FavoriteArticle entries as rows with title, summary and a rounded image, and opens
 * ArticleActivity for the tapped one. The adapter reads the caller's list object directly, so
 * changes to that list appear after notifyDataSetChanged. Each getView call fills one row and
 * attaches a click listener bound to that position's article.
 */
package com.evtelio.bike.activity.near;

import android.content.Context;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.ArticleActivity;
import com.evtelio.bike.pojo.article.FavoriteArticle;

import java.util.ArrayList;
import java.util.List;

public class FavoriteArticleAdapter extends BaseAdapter {
    private Context mContext;
    private List<FavoriteArticle> mArticle = new ArrayList<FavoriteArticle>();

    public FavoriteArticleAdapter(Context mContext, List<FavoriteArticle> mOrigin) {
        this.mContext = mContext;
        // Keeps a reference to the caller's list in place of the initial empty one.
        this.mArticle = mOrigin;
    }

    @Override
    public int getCount() {
        return mArticle.size();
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
        // Declared final so the click listener below captures this position's article.
        final FavoriteArticle mFavoriteArticle = mArticle.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_favorite_article, null);
        }
        // A fresh holder looks up the three views on each call.
        ViewHolder holder = new ViewHolder(convertView);

        holder.tvCoutryName.setText(mFavoriteArticle.getTitle());
        holder.tvCoutryPinyin.setText(mFavoriteArticle.getSummary());
        // The listener is set on every call, so a recycled row's old listener is replaced and a
        // tap always opens the article now shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleActivity.class);
                // ArticleActivity receives the figure URL, the title, the summary under the
                // feed_name key, and the essay id.
                intent.putExtra("feed_image", mFavoriteArticle.getFigure());
                intent.putExtra("feed_title", mFavoriteArticle.getTitle());
                intent.putExtra("feed_name", mFavoriteArticle.getSummary());
                intent.putExtra("feed_essay_id",mFavoriteArticle.getEssay_id());
                mContext.startActivity(intent);
            }
        });

        // loader
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.information_load2)
                .showImageForEmptyUri(R.drawable.information_load2)
                .showImageOnFail(R.drawable.information_load2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(10)).build();
        // These options match the country rows (one placeholder for loading, empty URI and
        // failure, memory and disk cache, RGB_565, view reset). The difference is that
        // RoundedBitmapDisplayer draws the images with a corner radius of 10 pixels.
        ImageLoader.getInstance()
                .displayImage(mFavoriteArticle.getFigure(), holder.image, options);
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
