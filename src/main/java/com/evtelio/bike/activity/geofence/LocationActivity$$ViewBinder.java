/*
 * Connects LocationActivity's view fields to the views in its layout and sends clicks from six of
 * them to one handler. bind looks up each id in source through the finder, casts the view to the
 * field's declared type and stores it on the target. For btn_back, tv_refresh, btn_location_me,
 * tv_set_geofence, btn_tips and ll_refresh it also sets a debouncing listener that passes the
 * clicked view to target.onViewClicked. unbind sets the same fields back to null, so the activity
 * has no view references after it.
 */
package com.evtelio.bike.activity.geofence;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.evtelio.bike.R;

/**
 * T is bounded to LocationActivity so bind and unbind can assign its view fields directly, which
 * means those fields cannot be private.
 */
public class LocationActivity$$ViewBinder<T extends com.evtelio.bike.activity.geofence.LocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener is attached to the view just found,
    // before the next lookup overwrites the local.
    View view;
    // findRequiredView throws if the id is missing from source and names the field and method from
    // the quoted text. A layout without any one of these ids stops binding at that id, and the
    // later fields stay unset.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    // castView checks the found view against the field's declared type, here ImageView, and
    // reports the same field name if the type does not match.
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing listener ignores further clicks until the current one has been dispatched. A
    // quick double tap on refresh therefore sends one request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onViewClicked, which tells the buttons apart by view
        // id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh' and method 'onViewClicked'");
    target.tvRefresh = finder.castView(view, R.id.tv_refresh, "field 'tvRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // An entry whose description names only a field gets no listener; its view is just stored.
    view = finder.findRequiredView(source, R.id.tv_bike_location_des, "field 'tvBikeLocationDes'");
    target.tvBikeLocationDes = finder.castView(view, R.id.tv_bike_location_des, "field 'tvBikeLocationDes'");
    view = finder.findRequiredView(source, R.id.bike_name, "field 'bikeName'");
    target.bikeName = finder.castView(view, R.id.bike_name, "field 'bikeName'");
    view = finder.findRequiredView(source, R.id.bike_state, "field 'bikeState'");
    target.bikeState = finder.castView(view, R.id.bike_state, "field 'bikeState'");
    view = finder.findRequiredView(source, R.id.bike_id, "field 'bikeId'");
    target.bikeId = finder.castView(view, R.id.bike_id, "field 'bikeId'");
    view = finder.findRequiredView(source, R.id.fence_state, "field 'fenceState'");
    target.fenceState = finder.castView(view, R.id.fence_state, "field 'fenceState'");
    view = finder.findRequiredView(source, R.id.last_time, "field 'lastTime'");
    target.lastTime = finder.castView(view, R.id.last_time, "field 'lastTime'");
    view = finder.findRequiredView(source, R.id.btn_location_me, "field 'btnLocationMe' and method 'onViewClicked'");
    target.btnLocationMe = finder.castView(view, R.id.btn_location_me, "field 'btnLocationMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_set_geofence, "field 'tvSetGeofence' and method 'onViewClicked'");
    target.tvSetGeofence = finder.castView(view, R.id.tv_set_geofence, "field 'tvSetGeofence'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_tips, "field 'btnTips' and method 'onViewClicked'");
    target.btnTips = finder.castView(view, R.id.btn_tips, "field 'btnTips'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.pb_refresh, "field 'pbRefresh'");
    target.pbRefresh = finder.castView(view, R.id.pb_refresh, "field 'pbRefresh'");
    view = finder.findRequiredView(source, R.id.rl_layout, "field 'rlLayout'");
    target.rlLayout = finder.castView(view, R.id.rl_layout, "field 'rlLayout'");
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
    view = finder.findRequiredView(source, R.id.btn_location_bike, "field 'btnLocationBike'");
    target.btnLocationBike = finder.castView(view, R.id.btn_location_bike, "field 'btnLocationBike'");
    view = finder.findRequiredView(source, R.id.ll_bike_location, "field 'llBikeLocation'");
    target.llBikeLocation = finder.castView(view, R.id.ll_bike_location, "field 'llBikeLocation'");
    view = finder.findRequiredView(source, R.id.ll_bike_info, "field 'llBikeInfo'");
    target.llBikeInfo = finder.castView(view, R.id.ll_bike_info, "field 'llBikeInfo'");
    view = finder.findRequiredView(source, R.id.ll_refresh, "field 'llRefresh' and method 'onViewClicked'");
    target.llRefresh = finder.castView(view, R.id.ll_refresh, "field 'llRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared. The click listeners set in bind stay on the views,
    // and a later bind attaches new ones.
    target.btnBack = null;
    target.tvRefresh = null;
    target.tvBikeLocationDes = null;
    target.bikeName = null;
    target.bikeState = null;
    target.bikeId = null;
    target.fenceState = null;
    target.lastTime = null;
    target.btnLocationMe = null;
    target.tvSetGeofence = null;
    target.btnTips = null;
    target.tvBack = null;
    target.tvHeaderTitle = null;
    target.pbRefresh = null;
    target.rlLayout = null;
    target.ll = null;
    target.map = null;
    target.btnLocationBike = null;
    target.llBikeLocation = null;
    target.llBikeInfo = null;
    target.llRefresh = null;
  }
}
