/*
 * Connects the views of the geofence settings layout to the activity's fields and sends their
 * clicks to its onclick method. bind looks up each view by resource id in source and casts it to
 * the field's declared type. For btn_back, tv_geo_switch, ll_reset_fence and ll_fence_range it
 * also attaches a click listener that passes the clicked view to target.onclick, where a switch on
 * the view id picks the action. unbind clears the same seventeen fields that bind assigns.
 */
package com.evtelio.bike.activity.geofence;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;
import com.zcw.togglebutton.ToggleButton;

/**
 * The type parameter lets bind and unbind assign the activity's package-visible fields directly,
 * because the binder sits in the same package as GeoFenceSettingActivity.
 */
public class GeoFenceSettingActivity$$ViewBinder<T extends GeoFenceSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string is the text findRequiredView reports if the id is missing from source,
   * so a layout without one of these seventeen ids fails here instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup, so a listener must be attached before the next
    // findRequiredView replaces it; otherwise the listener would land on the wrong view.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onclick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing listener drops a click that comes too soon after another, so a quick double
    // tap on back does not run onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.btn_light, "field 'btnLight'");
    target.btnLight = finder.castView(view, R.id.btn_light, "field 'btnLight'");
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh'");
    target.tvRefresh = finder.castView(view, R.id.tv_refresh, "field 'tvRefresh'");
    view = finder.findRequiredView(source, R.id.pb_refresh, "field 'pbRefresh'");
    target.pbRefresh = finder.castView(view, R.id.pb_refresh, "field 'pbRefresh'");
    view = finder.findRequiredView(source, R.id.iv_tip, "field 'ivTip'");
    target.ivTip = finder.castView(view, R.id.iv_tip, "field 'ivTip'");
    view = finder.findRequiredView(source, R.id.tb_1, "field 'tb1'");
    target.tb1 = finder.castView(view, R.id.tb_1, "field 'tb1'");
    view = finder.findRequiredView(source, R.id.lv_bike_sg, "field 'lvBikeSg'");
    target.lvBikeSg = finder.castView(view, R.id.lv_bike_sg, "field 'lvBikeSg'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    // The other three clickable views are wired the same way, and all of them reach the one
    // onclick method, which tells them apart by getId.
    view = finder.findRequiredView(source, R.id.tv_geo_switch, "field 'tvGeoSwitch' and method 'onclick'");
    target.tvGeoSwitch = finder.castView(view, R.id.tv_geo_switch, "field 'tvGeoSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_reset_fence, "field 'llResetFence' and method 'onclick'");
    target.llResetFence = finder.castView(view, R.id.ll_reset_fence, "field 'llResetFence'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_range, "field 'tvRange'");
    target.tvRange = finder.castView(view, R.id.tv_range, "field 'tvRange'");
    view = finder.findRequiredView(source, R.id.ll_fence_range, "field 'llFenceRange' and method 'onclick'");
    target.llFenceRange = finder.castView(view, R.id.ll_fence_range, "field 'llFenceRange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_geo_fence, "field 'llGeoFence'");
    target.llGeoFence = finder.castView(view, R.id.ll_geo_fence, "field 'llGeoFence'");
    view = finder.findRequiredView(source, R.id.tv_geo_tip, "field 'tvGeoTip'");
    target.tvGeoTip = finder.castView(view, R.id.tv_geo_tip, "field 'tvGeoTip'");
    view = finder.findRequiredView(source, R.id.tv_location_des, "field 'tvLocationDes'");
    target.tvLocationDes = finder.castView(view, R.id.tv_location_des, "field 'tvLocationDes'");
  }

  /**
   * Only the field references are nulled; the listeners stay on the views, so a click after unbind
   * still reaches onclick, which may then touch fields that are now null.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.tvSave = null;
    target.tvHeaderTitle = null;
    target.btnLight = null;
    target.tvRefresh = null;
    target.pbRefresh = null;
    target.ivTip = null;
    target.tb1 = null;
    target.lvBikeSg = null;
    target.textView2 = null;
    target.tvGeoSwitch = null;
    target.llResetFence = null;
    target.tvRange = null;
    target.llFenceRange = null;
    target.llGeoFence = null;
    target.tvGeoTip = null;
    target.tvLocationDes = null;
  }
}
