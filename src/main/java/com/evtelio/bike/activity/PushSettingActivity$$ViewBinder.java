/*
 * Connects each view field of PushSettingActivity to the view with the matching resource id, then
 * clears those fields again. bind asks the finder to locate each id in source as a required view,
 * then casts it to the field's declared type and assigns it straight to the target. unbind sets
 * each of the same fifteen fields to null, so the activity stops referencing its views. Any field
 * added to or removed from the activity's @Bind list must change in both methods.
 */
package com.evtelio.bike.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.bike.R;
import com.zcw.togglebutton.ToggleButton;

/**
 * T is bounded by PushSettingActivity, and the binder sits in the same package, so it can write
 * the package-private fields directly.
 */
public class PushSettingActivity$$ViewBinder<T extends com.evtelio.bike.activity.PushSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for views; the fields are assigned in layout-id
   * order, one find and one cast per field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is
    // missing from the layout or the view cannot be cast.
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
    // tb_1 to tb_3 are cast to ToggleButton, so if the layout uses another widget type for them,
    // binding fails here at screen start.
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
  }

  /**
   * Only the references are dropped; no listeners are removed and the views themselves are not
   * changed.
   */
  @Override
  public void unbind(T target) {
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
  }
}
