/*
 * Feeds a RecyclerView with at most five favourite articles followed by one "more" row that opens
 * the full favourite-article list. Position drives everything. getItemCount caps the list at six
 * rows, and getItemViewType marks the row after the last article, or any row past index 4, as type
 * 0 ("more") and the rest as type 1. onBindViewHolder repeats the same test to decide which holder
 * fields it may use. Article rows show a title, a summary and a rounded image loaded through
 * Universal Image Loader, and tapping one opens ArticleActivity with that article's data as
 * extras.
 */
package com.evtelio.bike.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.ArticleActivity;
import com.evtelio.bike.activity.near.FavoriteArticleListActivity;
import com.evtelio.bike.pojo.article.FavoriteArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list reference, and getItemCount calls
     * size() on it, so the list passed in must not be null.
     */
    private List<FavoriteArticle> mArticles = new ArrayList<>();
    private Context mContext;

    public ArticleAdapter(Context context, List<FavoriteArticle> articles) {
        this.mArticles = articles;
        this.mContext = context;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is the "more" row and type 1 an article. With 3 articles, positions 0–2 are type
        // 1 and position 3 is type 0; with 8 articles, positions 0–4 are articles and position 5
        // is type 0.
        return mArticles.size()==position||position>4?0:1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the fields of the chosen layout are filled and the other type's fields stay null,
        // so binding must branch on position exactly as getItemViewType does.
        ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_more, parent, false);
                viewHolder = new ViewHolder(v);
                ((ViewHolder) viewHolder).ll = (LinearLayout) v.findViewById(R.id.ll);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
                viewHolder = new ViewHolder(v);
                ((ViewHolder) viewHolder).imageView = (ImageView) v.findViewById(R.id.image);
                ((ViewHolder) viewHolder).rl = (RelativeLayout) v.findViewById(R.id.rl);
                ((ViewHolder) viewHolder).tvTitle = (TextView) v.findViewById(R.id.tv_title);
                ((ViewHolder) viewHolder).tvName = (TextView) v.findViewById(R.id.tv_name);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Same condition as getItemViewType, so a holder created for type 0 reaches this branch,
        // where its ll field is set.
        if (mArticles.size() == position||position>4) {
            ((ViewHolder) holder).ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext,FavoriteArticleListActivity.class));
                }
            });
        } else {

            // Declared final so the anonymous click listener can read the article bound at this
            // position.
            final FavoriteArticle favoriteArticle = mArticles.get(position);
            ((ViewHolder)holder).rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Intent intent=new Intent(mContext,ArticleActivity.class);
                    intent.putExtra("feed_image",favoriteArticle.getFigure());
                    intent.putExtra("feed_title",favoriteArticle.getTitle());
                    // The summary travels under the "feed_name" key, matching the text shown in
                    // tvName.
                    intent.putExtra("feed_name",favoriteArticle.getSummary());
                    intent.putExtra("feed_essay_id",favoriteArticle.getEssay_id());
                    mContext.startActivity(intent);
                }
            });

        // Options cache in memory and on disk, stretch the image to the view, and use RGB_565,
        // which takes 2 bytes per pixel against 4 for ARGB_8888. They show the same placeholder
        // while loading, for an empty URI and on failure, and round the corners with radius 10.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.information_load)
                .showImageForEmptyUri(R.drawable.information_load)
                .showImageOnFail(R.drawable.information_load)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)//设置图片在加载前是否重置、复位
                .displayer(new RoundedBitmapDisplayer(10)) //是否设置为圆角，弧度为多少
                .build();

            ((ViewHolder) holder).tvName.setText(favoriteArticle.getSummary());
            ((ViewHolder) holder).tvTitle.setText(favoriteArticle.getTitle());
            // Loading is asynchronous; resetViewBeforeLoading clears a recycled view so it does
            // not show the previous article's image in the meantime.
            ImageLoader.getInstance().displayImage(favoriteArticle.getFigure(), ((ViewHolder) holder).imageView, options);
        }


    }

    @Override
    public int getItemCount() {
        // One more than the article count, capped at 6: 0 articles gives 1 (only "more"), 3 gives
        // 4, 5 gives 6, and 8 also gives 6.
        return mArticles.size()>5?6:mArticles.size()+1;
    }

    /**
     * Shared by both row types; only the fields belonging to the inflated layout are set.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        RelativeLayout rl;
        TextView tvTitle;
        TextView tvName;
        LinearLayout ll;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
