/*
 * Binds the fill-mobile screen's views to the fields of a FillMobileActivity and routes their
 * clicks to its onClick. bind looks up each view by resource ID in the given source, casts it to
 * the field's type and stores it on the target. Four views also get a debouncing click listener
 * that passes the clicked view to target.onClick. unbind then clears the stored view references,
 * so the target no longer holds them.
 */
package com.evtelio.bike.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

public class FillMobileActivity$$ViewBinder<T extends FillMobileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, and a missing ID fails with the quoted text naming the field or
   * method. Any view removed from the layout must therefore also be removed here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    // The same view fills the field and receives the click listener, so the local variable must
    // not be reassigned between the cast and setOnClickListener.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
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
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.split_1, "field 'split1'");
    // The separator views are stored as plain View, so they need no cast.
    target.split1 = view;
    view = finder.findRequiredView(source, R.id.et_moblie, "field 'etMoblie'");
    target.etMoblie = finder.castView(view, R.id.et_moblie, "field 'etMoblie'");
    view = finder.findRequiredView(source, R.id.split_2, "field 'split2'");
    target.split2 = view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bottom, "field 'tvBottom' and method 'onClick'");
    target.tvBottom = finder.castView(view, R.id.tv_bottom, "field 'tvBottom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_layout, "field 'rl_layout'");
    target.rl_layout = finder.castView(view, R.id.rl_layout, "field 'rl_layout'");
    // This row is bound only for its click and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.rl_select_country, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls each field that bind set, which releases the view references. The click listeners set on
   * the views are not removed here.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.btnBack = null;
    target.tvHeaderTitle = null;
    target.tvRefresh = null;
    target.pbRefresh = null;
    target.tvHeaderBtnSave = null;
    target.tvCode = null;
    target.split1 = null;
    target.etMoblie = null;
    target.split2 = null;
    target.btnNext = null;
    target.tvBottom = null;
    target.rl_layout = null;
  }
}
