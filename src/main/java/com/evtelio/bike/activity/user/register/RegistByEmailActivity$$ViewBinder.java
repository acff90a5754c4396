/*
 * Binds the email registration screen's views to the activity's fields and sends clicks to its
 * single onClick handler. bind looks up each view by id in source through the finder, which throws
 * when a required view is missing and uses the given description in its message. It then casts the
 * view to the field's type and stores it on target. Four of the views also get a debouncing
 * listener that forwards to target.onClick. unbind clears every field that bind set, so bind must
 * run before the fields are read and unbind undoes it.
 */
package com.evtelio.bike.activity.user.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

public class RegistByEmailActivity$$ViewBinder<T extends RegistByEmailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view listed here is required. The description string names the field and, where one
   * exists, the handler method, and it is used to report a failed lookup or cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    // DebouncingOnClickListener ignores further clicks from any debounced view until its reset is
    // posted back to the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    // The split views are declared as plain View, so the found view is stored directly with no
    // cast.
    view = finder.findRequiredView(source, R.id.split_1, "field 'split1'");
    target.split1 = view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.et_username, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.split_2, "field 'split2'");
    target.split2 = view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.split_3, "field 'split3'");
    target.split3 = view;
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.split_4, "field 'split4'");
    target.split4 = view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    // Register and agreement share one handler with the two back views, and onClick tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onClick'");
    target.tvAgreement = finder.castView(view, R.id.tv_agreement, "field 'tvAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets each of the sixteen fields assigned in bind back to null, so a field added to bind must
   * also be cleared here.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.btnBack = null;
    target.tvHeaderTitle = null;
    target.tvRefresh = null;
    target.pbRefresh = null;
    target.tvHeaderBtnSave = null;
    target.etEmail = null;
    target.split1 = null;
    target.etUsername = null;
    target.split2 = null;
    target.etPassword = null;
    target.split3 = null;
    target.etConfirmPassword = null;
    target.split4 = null;
    target.btnRegister = null;
    target.tvAgreement = null;
  }
}
