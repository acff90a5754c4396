/*
 * Feeds a RecyclerView with up to five ride cards followed by one "more" entry that opens
 * HistoryListActivity. getItemCount caps the list at six slots, and getItemViewType marks the slot
 * after the last ride, or any slot past index 4, as the more type. onCreateViewHolder inflates the
 * matching layout and caches its views in a RideHolder. Binding a ride fills the distance and a
 * duration string and opens the ride detail on click. It also loads the ride picture with
 * Universal Image Loader and, once loaded, tints the card background from the picture's Palette.
 * The ll_bg tag ties each asynchronous color result to the ride it was started for.
 */
package com.evtelio.bike.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HistoryInfoActivity;
import com.evtelio.bike.activity.HistoryListActivity;
import com.evtelio.bike.pojo.BikeHistoryInfo;
import com.evtelio.bike.view.HalfCircleImageViewDisplayer;

import java.util.List;

/**
 * 骑行历史记录
 */

public class RideHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a ride card. onCreateViewHolder switches on the literals 1 and 0, so these
     * values must stay in step with it.
     */
    private int RIDEHISTORY = 1;

    private int MORE = 0;

    private List<BikeHistoryInfo> mHistories;

    private Context mContext;

    /**
     * The list is used directly and must be non-null, because every count and type check calls
     * size on it.
     */
    public RideHistoryAdapter(Context context, List<BikeHistoryInfo> histories) {
        mHistories = histories;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        int type = RIDEHISTORY;
        // Two cases give the more type. With 3 rides, positions 0 to 2 are rides and position 3 is
        // more. With 8 rides the count is 6, positions 0 to 4 are rides and position 5 is more.
        if (mHistories.size() == position) {
            type = MORE;
        } else {
            if (position > 4) {
                type = MORE;
            }
        }
        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 1 falls through and returns a null holder.
        RideHolder viewHolder = null;
        View view = null;

        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_ride_history, parent, false);
                viewHolder = new RideHolder(view);
                viewHolder.mImg = (ImageView) view.findViewById(R.id.image);
                viewHolder.tv_id_distance = (TextView) view.findViewById(R.id.tv_id_distance);
                viewHolder.tv_id_time = (TextView) view.findViewById(R.id.tv_id_time);
                viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll);
                viewHolder.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
                // Saves the layout's original background so a recycled card can be reset before
                // its new palette color arrives.
                viewHolder.defaultBg = viewHolder.ll_bg.getBackground();
                break;
            case 0:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_ride_history_more, parent, false);
                viewHolder = new RideHolder(view);
                // The more layout only fills ll, so the other holder fields stay null and the more
                // branch of binding touches nothing else.
                viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This branch and the position > 4 branch use the same tests as getItemViewType, so only
        // more holders reach them.
        if (mHistories.size() == position) {
            (((RideHolder) holder)).ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, HistoryListActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            if (position > 4) {
                (((RideHolder) holder)).ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, HistoryListActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                final BikeHistoryInfo bikeHistoryInfo = mHistories.get(position);
                StringBuilder time = new StringBuilder();
                // Builds the duration: hours only when above 0, minutes when 0 or more, and
                // seconds only when hours are empty or not positive. For example, 1, 5, 30 gives
                // "1h 5m " and 0, 5, 30 gives "5m 30s".
                if (!TextUtils.isEmpty(bikeHistoryInfo.getRideHourTime()) && Integer.valueOf(bikeHistoryInfo.getRideHourTime()) > 0) {
                    time.append(bikeHistoryInfo.getRideHourTime()).append("h ");
                }

                if (!TextUtils.isEmpty(bikeHistoryInfo.getRideMinuteTime()) && Integer.valueOf(bikeHistoryInfo.getRideMinuteTime()) >= 0) {
                    time.append(bikeHistoryInfo.getRideMinuteTime()).append("m ");
                }

                if (TextUtils.isEmpty(bikeHistoryInfo.getRideHourTime()) || Integer.valueOf(bikeHistoryInfo.getRideHourTime()) <= 0) {
                    if (!TextUtils.isEmpty(bikeHistoryInfo.getRideSecondTime()) && Integer.valueOf(bikeHistoryInfo.getRideSecondTime()) >= 0) {
                        time.append(bikeHistoryInfo.getRideSecondTime()).append("s");
                    }
                }

                ((RideHolder) holder).tv_id_distance.setText(String.format("%.2fkm", Float.valueOf(bikeHistoryInfo.getRide_distance())));
                ((RideHolder) holder).tv_id_time.setText(time.toString());
                ((RideHolder) holder).ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context is cast to Activity here, so this adapter needs an Activity
                        // context for ride clicks.
                        HistoryInfoActivity.showActivity((Activity) mContext, bikeHistoryInfo, 4007);
                    }
                });


                ((RideHolder) holder).ll_bg.setBackground(((RideHolder) holder).defaultBg);
                ((RideHolder) holder).ll_bg.setTag(bikeHistoryInfo);

                // One placeholder image covers loading, empty URI and failure.
                // resetViewBeforeLoading clears a recycled card's old picture, and RGB_565 uses
                // two bytes per pixel.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisc(true)
                        .showImageOnFail(R.drawable.history_load) // 设置图片Uri为空或是错误的时候显示的图片
                        .showImageForEmptyUri(R.drawable.history_load)
                        .showImageOnLoading(R.drawable.history_load)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .resetViewBeforeLoading(true)
                        .displayer(new HalfCircleImageViewDisplayer(10))
                        .build();

                ImageLoader.getInstance().displayImage(bikeHistoryInfo.getRide_pic(), (((RideHolder) holder)).mImg, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap bitmap) {

                        // Palette runs asynchronously, so the card may have been rebound to
                        // another ride before onGenerated fires.
                        Palette.Builder builder = Palette.from(bitmap);
                        builder.generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                // Before the load, ll_bg was reset to defaultBg and tagged with
                                // this ride. If the tag no longer matches by identity, the card
                                // now shows another ride and this color is dropped.
                                if ((((RideHolder) holder)).ll_bg.getTag() != bikeHistoryInfo) {
                                    return;
                                }

                                Palette.Swatch vibrant1 = palette.getVibrantSwatch();
                                Palette.Swatch vibrant2 = palette.getDarkVibrantSwatch();
                                Palette.Swatch vibrant3 = palette.getLightVibrantSwatch();
                                Palette.Swatch vibrant4 = palette.getDarkMutedSwatch();
                                Palette.Swatch vibrant5 = palette.getLightMutedSwatch();

                                int defaultColor = Color.parseColor("#000000");
                                int fillColor = defaultColor;
                                // Picks the first swatch found in the order vibrant, dark vibrant,
                                // light vibrant, dark muted, and falls back to black.
                                if (vibrant1 != null) {
                                    fillColor = vibrant1.getRgb();
                                } else if (vibrant2 != null) {
                                    fillColor = vibrant2.getRgb();
                                } else if (vibrant3 != null) {
                                    fillColor = vibrant3.getRgb();
                                } else if (vibrant4 != null) {
                                    fillColor = vibrant4.getRgb();
                                } else {
                                    fillColor = Color.BLACK;
                                }


                                /***********设置圆角背景色*************/
                                GradientDrawable gd = new GradientDrawable();//创建drawable
                                gd.setColor(fillColor);
                                gd.setCornerRadius(20);

                                /*****************设置不同的圆角*********************/
                                GradientDrawable gd1 = new GradientDrawable();//创建drawable
                                gd1.setColor(fillColor);
                                // The radii are x/y pairs for the top-left, top-right,
                                // bottom-right and bottom-left corners, so the top corners stay
                                // square and the bottom corners are rounded by 10px.
                                gd1.setCornerRadii(new float[]{0f, 0f, 0f, 0f, 10f, 10f, 10f, 10f});
                                (((RideHolder) holder)).ll_bg.setBackground(gd1);

                            }
                        });
                    }


                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Caps the list at five rides plus the more slot. For example, 2 rides give 3 slots, 7
        // rides give 6, and an empty list gives 1, the more entry alone.
        if (mHistories.size() > 5) {
            count = 6;
        } else {
            count = mHistories.size() + 1;
        }
        return count;
    }

    /**
     * Caches the card's views. onCreateViewHolder fills its fields with findViewById, and the more
     * type fills only ll.
     */
    public class RideHolder extends RecyclerView.ViewHolder {
        LinearLayout ll;
        LinearLayout ll_bg;
        Drawable defaultBg;

        ImageView mImg;
        TextView tv_id_distance;
        TextView tv_id_time;

        public RideHolder(View itemView) {
            super(itemView);
        }
    }

}
