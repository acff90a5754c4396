/*
 * Produces the bike marker bitmap source for the geofence map from the fence_bike_marker layout,
 * which it inflates unattached and exposes through getView. A caller first sets isHaveBattery and
 * then calls setBackground with a level. That call chooses a background drawable and sizes the
 * picture container through the one LayoutParams object taken from the inflated layout. getView
 * reloads the logo from preferences into markerBike each time before returning the tree.
 */
package com.evtelio.bike.view.GeoFence;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtelio.bike.R;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.DensityUtil;

public class BikeMarkerView extends View {

    /**
     * Root of the inflated marker layout. It is inflated without a parent and is never added to
     * this View.
     */
    private View view;
    private ImageView markerBackground, markerBike;
    private LinearLayout llBikePic;
    private Context mContext;
    private boolean isHaveBattery;
    /**
     * The same object llBikePic already holds; changeBikePic writes its size directly.
     */
    private FrameLayout.LayoutParams params;

    /**
     * The only constructor that inflates the layout. The other constructors leave every field
     * null, so the marker methods must be used on an instance created here.
     */
    public BikeMarkerView(Context context) {
        super(context);
        this.mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.fence_bike_marker, null);
        markerBackground = (ImageView) view.findViewById(R.id.marker_background);
        markerBike = (ImageView) view.findViewById(R.id.marker_bike);
        llBikePic = (LinearLayout) view.findViewById(R.id.ll_bike_pic);
        params = (FrameLayout.LayoutParams) llBikePic.getLayoutParams();
    }

    public BikeMarkerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BikeMarkerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BikeMarkerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Picks a drawable for exactly 0 or for one of five 20-wide bands up to 100. For example, 90
     * lies in 81..100 and gives marker_bg_n_5. A level outside 0..100 changes nothing, so the
     * earlier background stays. Without a battery, marker_bg_n is used regardless of the level.
     */
    public void setBackground(int battery) {
        if (isHaveBattery) {
            // Applying the params again lets the container re-layout with the size just written.
            llBikePic.setLayoutParams(changeBikePic(isHaveBattery));
            if (battery == 0) {
                markerBackground.setImageDrawable(getResources().getDrawable(R.drawable.marker_bg_n_0));
            }
            if (battery > 0 && battery <= 20) {
                markerBackground.setImageDrawable(getResources().getDrawable(R.drawable.marker_bg_n_1));
            }
            if (battery > 20 && battery <= 40) {
                markerBackground.setImageDrawable(getResources().getDrawable(R.drawable.marker_bg_n_2));
            }
            if (battery > 40 && battery <= 60) {
                markerBackground.setImageDrawable(getResources().getDrawable(R.drawable.marker_bg_n_3));
            }
            if (battery > 60 && battery <= 80) {
                markerBackground.setImageDrawable(getResources().getDrawable(R.drawable.marker_bg_n_4));
            }
            if (battery > 80 && battery <= 100) {
                markerBackground.setImageDrawable(getResources().getDrawable(R.drawable.marker_bg_n_5));
            }
        } else {
            llBikePic.setLayoutParams(changeBikePic(isHaveBattery));
            markerBackground.setImageDrawable(getResources().getDrawable(R.drawable.marker_bg_n));
        }
    }

    public boolean isHaveBattery() {
        return isHaveBattery;
    }

    public void setHaveBattery(boolean haveBattery) {
        isHaveBattery = haveBattery;
    }

    public ImageView getMarkerBike() {
        return markerBike;
    }

    /**
     * Calls loadBikePic first, so each call picks up the current logo preference.
     */
    public View getView() {
        loadBikePic();
        return view;
    }

    public void loadBikePic(){
        String mapLogo = BikePreferencesUtils.getMapLogo(mContext);
        ImageLoader.getInstance().displayImage(mapLogo, markerBike);
        CommonUtils.log("fence marker view figure---------------->" + mapLogo);
    }


    /**
     * Writes 50 into both sides with a battery, or 60 without, after DensityUtil.dip2px, and
     * returns the same params object.
     */
    private FrameLayout.LayoutParams changeBikePic(boolean isHaveBattery) {
        if (isHaveBattery) {
            params.height = DensityUtil.dip2px(mContext, 50);
            params.width = DensityUtil.dip2px(mContext, 50);
            return params;
        } else {
            params.height = DensityUtil.dip2px(mContext, 60);
            params.width = DensityUtil.dip2px(mContext, 60);
            return params;
        }
    }
}
