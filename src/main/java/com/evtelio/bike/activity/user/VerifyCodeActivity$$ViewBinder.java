/*
 * Wires a VerifyCodeActivity's view fields to the views of its inflated layout, and clears them
 * again. bind looks up each id through the Finder, casts the view to the field's type and stores
 * it. The three ids btn_back, btn_get_code and btn_next also get a debouncing click listener that
 * forwards to the target's onClick. unbind nulls every field bind set, so the target keeps no view
 * references afterwards.
 */
package com.evtelio.bike.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

public class VerifyCodeActivity$$ViewBinder<T extends VerifyCodeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, using the given description, when the id is absent from source. Every
   * listed id must therefore exist in the layout the activity inflates before binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // DebouncingOnClickListener ignores a further click that arrives before the current one has
    // been handled, so a rapid double tap normally reaches onClick once.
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
    view = finder.findRequiredView(source, R.id.tv_phone_number, "field 'tvPhoneNumber'");
    target.tvPhoneNumber = finder.castView(view, R.id.tv_phone_number, "field 'tvPhoneNumber'");
    // split_1 is kept as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.split_1, "field 'split1'");
    target.split1 = view;
    view = finder.findRequiredView(source, R.id.et_moblie, "field 'etMoblie'");
    target.etMoblie = finder.castView(view, R.id.et_moblie, "field 'etMoblie'");
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onClick'");
    target.btnGetCode = finder.castView(view, R.id.btn_get_code, "field 'btnGetCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
    target.rl = finder.castView(view, R.id.rl, "field 'rl'");
    view = finder.findRequiredView(source, R.id.split_2, "field 'split2'");
    target.split2 = view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_header_btn_save, "field 'tvHeaderBtnSave'");
    target.tvHeaderBtnSave = finder.castView(view, R.id.tv_header_btn_save, "field 'tvHeaderBtnSave'");
    view = finder.findRequiredView(source, R.id.rl_layout, "field 'rlLayout'");
    target.rlLayout = finder.castView(view, R.id.rl_layout, "field 'rlLayout'");
  }

  /**
   * Clears the same fourteen fields that bind set. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.btnBack = null;
    target.tvHeaderTitle = null;
    target.tvRefresh = null;
    target.pbRefresh = null;
    target.tvPhoneNumber = null;
    target.split1 = null;
    target.etMoblie = null;
    target.btnGetCode = null;
    target.rl = null;
    target.split2 = null;
    target.btnNext = null;
    target.tvHeaderBtnSave = null;
    target.rlLayout = null;
  }
}
