/*
 * Connects each NoticeActivity view field to its view in the layout, and later clears those
 * references. bind looks up each id in turn with findRequiredView, which fails with the quoted
 * field description when the id is absent. castView then converts the view to the field's declared
 * type. unbind nulls the same twenty fields so the activity stops holding its views. bind must run
 * before any NoticeActivity code touches these fields, since they stay null until then.
 */
package com.evtelio.bike.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.bike.R;

public class NoticeActivity$$ViewBinder<T extends com.evtelio.bike.activity.NoticeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the object searched for views; an activity bound with ButterKnife.bind(this)
   * passes itself. The same local view is reused for each lookup. A missing or wrongly typed view
   * throws at that field, so the fields after it are left unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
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
    view = finder.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch'");
    target.tvSwitch = finder.castView(view, R.id.tv_switch, "field 'tvSwitch'");
    view = finder.findRequiredView(source, R.id.lv_app_fc, "field 'lvAppFc'");
    target.lvAppFc = finder.castView(view, R.id.lv_app_fc, "field 'lvAppFc'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    // tb_1 to tb_4 are the four notice toggles. NoticeActivity.initView calls methods on them
    // right after binding, so these lookups must succeed before initView runs.
    view = finder.findRequiredView(source, R.id.tb_1, "field 'tb1'");
    target.tb1 = finder.castView(view, R.id.tb_1, "field 'tb1'");
    view = finder.findRequiredView(source, R.id.lv_bike_sg, "field 'lvBikeSg'");
    target.lvBikeSg = finder.castView(view, R.id.lv_bike_sg, "field 'lvBikeSg'");
    view = finder.findRequiredView(source, R.id.tb_2, "field 'tb2'");
    target.tb2 = finder.castView(view, R.id.tb_2, "field 'tb2'");
    view = finder.findRequiredView(source, R.id.lv_bike_pf, "field 'lvBikePf'");
    target.lvBikePf = finder.castView(view, R.id.lv_bike_pf, "field 'lvBikePf'");
    view = finder.findRequiredView(source, R.id.tb_3, "field 'tb3'");
    target.tb3 = finder.castView(view, R.id.tb_3, "field 'tb3'");
    view = finder.findRequiredView(source, R.id.tb_4, "field 'tb4'");
    target.tb4 = finder.castView(view, R.id.tb_4, "field 'tb4'");
    view = finder.findRequiredView(source, R.id.tv_tip2, "field 'tvTip2'");
    target.tvTip2 = finder.castView(view, R.id.tv_tip2, "field 'tvTip2'");
    view = finder.findRequiredView(source, R.id.tv_geo_tip, "field 'tvGeoTip'");
    target.tvGeoTip = finder.castView(view, R.id.tv_geo_tip, "field 'tvGeoTip'");
    // The geofence label is bound here because NoticeActivity's fence callback writes to it; a
    // failed lookup would stop binding before the last field.
    view = finder.findRequiredView(source, R.id.tv_geofence_switch, "field 'tvGeofenceSwitch'");
    target.tvGeofenceSwitch = finder.castView(view, R.id.tv_geofence_switch, "field 'tvGeofenceSwitch'");
    view = finder.findRequiredView(source, R.id.tv_geo_open_tip, "field 'tvGeoOpenTip'");
    target.tvGeoOpenTip = finder.castView(view, R.id.tv_geo_open_tip, "field 'tvGeoOpenTip'");
  }

  /**
   * Nulls every field set in bind, in the same order, and touches no view. After this, any
   * NoticeActivity code that uses these fields would hit a null reference.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.tvSave = null;
    target.tvHeaderTitle = null;
    target.btnLight = null;
    target.tvRefresh = null;
    target.pbRefresh = null;
    target.ivTip = null;
    target.tvSwitch = null;
    target.lvAppFc = null;
    target.tvTip = null;
    target.tb1 = null;
    target.lvBikeSg = null;
    target.tb2 = null;
    target.lvBikePf = null;
    target.tb3 = null;
    target.tb4 = null;
    target.tvTip2 = null;
    target.tvGeoTip = null;
    target.tvGeofenceSwitch = null;
    target.tvGeoOpenTip = null;
  }
}
