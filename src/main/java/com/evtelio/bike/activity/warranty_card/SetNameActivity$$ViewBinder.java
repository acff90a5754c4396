/*
 * Wires a SetNameActivity's views into its fields and releases them again, following the
 * ButterKnife ViewBinder contract. bind looks up each view by resource id in the source through
 * the Finder, casts it to the target field's type and stores it. The back button and the header
 * save button also get debouncing click listeners that forward to the activity's single onClick.
 * unbind nulls the same eleven fields so the activity no longer holds its views. bind must run
 * after the layout exists, since every lookup is required.
 */
package com.evtelio.bike.activity.warranty_card;

import android.view.View;

import com.evtelio.bike.R;

public class SetNameActivity$$ViewBinder<T extends SetNameActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the description string
    // names the field and method in that failure.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing listener ignores clicks that arrive while a previous click is still being
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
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
    view = finder.findRequiredView(source, R.id.tv_header_btn_save, "field 'tvHeaderBtnSave' and method 'onClick'");
    target.tvHeaderBtnSave = finder.castView(view, R.id.tv_header_btn_save, "field 'tvHeaderBtnSave'");
    // Same forwarding as the back button; onClick tells the two buttons apart by view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_nick_name, "field 'etNickName'");
    target.etNickName = finder.castView(view, R.id.et_nick_name, "field 'etNickName'");
    view = finder.findRequiredView(source, R.id.tv_nick_name_tip, "field 'tvNickNameTip'");
    target.tvNickNameTip = finder.castView(view, R.id.tv_nick_name_tip, "field 'tvNickNameTip'");
    view = finder.findRequiredView(source, R.id.linear_nick_name, "field 'linearNickName'");
    target.linearNickName = finder.castView(view, R.id.linear_nick_name, "field 'linearNickName'");
  }

  /**
   * After this runs, every bound field of the target is null and must not be touched until bind is
   * called again.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.tvSave = null;
    target.tvHeaderTitle = null;
    target.btnLight = null;
    target.tvRefresh = null;
    target.pbRefresh = null;
    target.ivTip = null;
    target.tvHeaderBtnSave = null;
    target.etNickName = null;
    target.tvNickNameTip = null;
    target.linearNickName = null;
  }
}
