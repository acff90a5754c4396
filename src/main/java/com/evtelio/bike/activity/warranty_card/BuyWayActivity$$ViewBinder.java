/*
 * Connects the view fields of BuyWayActivity, including its ListView, to the inflated layout and
 * routes taps on the back and header confirm buttons to the activity's onClick; unbind clears the
 * same nine fields. Each lookup uses findRequiredView, which throws when an id is missing, so a
 * layout that drops one of these ids fails here at bind time.
 */
package com.evtelio.bike.activity.warranty_card;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

public class BuyWayActivity$$ViewBinder<T extends BuyWayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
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
    // Attaching a click listener makes the button clickable; the activity undoes that in initView,
    // after binding, until a purchase channel is chosen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // lv is the list the activity fills with purchase channels.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
  }

  /**
   * Listeners stay on the views; only the activity's references are dropped.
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
    target.lv = null;
  }
}
