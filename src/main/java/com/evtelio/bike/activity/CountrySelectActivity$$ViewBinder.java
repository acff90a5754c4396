/*
 * Connects CountrySelectActivity's annotated view fields to its layout: bind looks up each of the
 * eight required views by id, casts it to the field's type and stores it in the target, and unbind
 * clears those same fields.
 */
package com.evtelio.bike.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

public class CountrySelectActivity$$ViewBinder<T extends CountrySelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is missing, so every
    // listed view must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // Only btnBack gets a listener; the debouncing wrapper drops rapid repeat clicks before
    // forwarding to the activity's onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh'");
    target.tvRefresh = finder.castView(view, R.id.tv_refresh, "field 'tvRefresh'");
    view = finder.findRequiredView(source, R.id.pb_refresh, "field 'pbRefresh'");
    target.pbRefresh = finder.castView(view, R.id.pb_refresh, "field 'pbRefresh'");
    view = finder.findRequiredView(source, R.id.tv_header_btn_save, "field 'tvHeaderBtnSave'");
    target.tvHeaderBtnSave = finder.castView(view, R.id.tv_header_btn_save, "field 'tvHeaderBtnSave'");
    view = finder.findRequiredView(source, R.id.rl_layout, "field 'rlLayout'");
    target.rlLayout = finder.castView(view, R.id.rl_layout, "field 'rlLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind set, so the activity no longer holds the views after unbinding.
    target.lv = null;
    target.tvBack = null;
    target.btnBack = null;
    target.tvHeaderTitle = null;
    target.tvRefresh = null;
    target.pbRefresh = null;
    target.tvHeaderBtnSave = null;
    target.rlLayout = null;
  }
}
