/*
 * Connects OBDActivity's thirteen view fields to their layout views, and routes the close area's
 * click to the activity's onclick method. bind fetches each id with findRequiredView, which fails
 * with the quoted description when the view is missing. castView then converts the view to the
 * field's type. unbind nulls the same thirteen fields.
 */
package com.evtelio.bike.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

public class OBDActivity$$ViewBinder<T extends com.evtelio.bike.activity.OBDActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing or wrongly typed view throws at that field, so the fields after it and the close
   * handler are left unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_obd_loading, "field 'rlObdLoading'");
    target.rlObdLoading = finder.castView(view, R.id.rl_obd_loading, "field 'rlObdLoading'");
    view = finder.findRequiredView(source, R.id.rl_obd_error_level1, "field 'rlObdErrorLevel1'");
    target.rlObdErrorLevel1 = finder.castView(view, R.id.rl_obd_error_level1, "field 'rlObdErrorLevel1'");
    view = finder.findRequiredView(source, R.id.iv_error, "field 'ivError'");
    target.ivError = finder.castView(view, R.id.iv_error, "field 'ivError'");
    view = finder.findRequiredView(source, R.id.tv_22, "field 'tv22'");
    target.tv22 = finder.castView(view, R.id.tv_22, "field 'tv22'");
    view = finder.findRequiredView(source, R.id.tv_23, "field 'tv23'");
    target.tv23 = finder.castView(view, R.id.tv_23, "field 'tv23'");
    view = finder.findRequiredView(source, R.id.btn_2, "field 'btn2'");
    target.btn2 = finder.castView(view, R.id.btn_2, "field 'btn2'");
    view = finder.findRequiredView(source, R.id.tv_24, "field 'tv24'");
    target.tv24 = finder.castView(view, R.id.tv_24, "field 'tv24'");
    view = finder.findRequiredView(source, R.id.tv_tel2, "field 'tvTel2'");
    target.tvTel2 = finder.castView(view, R.id.tv_tel2, "field 'tvTel2'");
    view = finder.findRequiredView(source, R.id.tv_25, "field 'tv25'");
    target.tv25 = finder.castView(view, R.id.tv_25, "field 'tv25'");
    view = finder.findRequiredView(source, R.id.tv_21, "field 'tv21'");
    target.tv21 = finder.castView(view, R.id.tv_21, "field 'tv21'");
    view = finder.findRequiredView(source, R.id.rl_obd_error_level2, "field 'rlObdErrorLevel2'");
    target.rlObdErrorLevel2 = finder.castView(view, R.id.rl_obd_error_level2, "field 'rlObdErrorLevel2'");
    // The description names both the field and the method, because this view also receives the
    // click handler below.
    view = finder.findRequiredView(source, R.id.ll_close, "field 'llClose' and method 'onclick'");
    target.llClose = finder.castView(view, R.id.ll_close, "field 'llClose'");
    // DebouncingOnClickListener ignores repeat clicks briefly after one is handled, so a quick
    // double tap on the close area calls onclick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onclick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.activity_main, "field 'activityMain'");
    target.activityMain = finder.castView(view, R.id.activity_main, "field 'activityMain'");
  }

  /**
   * Clears only the fields. The click listener stays on the close view and still refers to the
   * target through its captured reference.
   */
  @Override public void unbind(T target) {
    target.rlObdLoading = null;
    target.rlObdErrorLevel1 = null;
    target.ivError = null;
    target.tv22 = null;
    target.tv23 = null;
    target.btn2 = null;
    target.tv24 = null;
    target.tvTel2 = null;
    target.tv25 = null;
    target.tv21 = null;
    target.rlObdErrorLevel2 = null;
    target.llClose = null;
    target.activityMain = null;
  }
}
