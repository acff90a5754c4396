/*
 * Binds the reset-password screen's views to the fields of a ResetPasswordActivity and routes its
 * two buttons to the activity's onClick. bind looks up each view by id from the source, casts it
 * to the field's type and stores it in the target. The back image and the submit button also get a
 * click listener. unbind later clears every field it set, so the activity must call bind after its
 * layout is inflated and before it touches any of these fields.
 */
package com.evtelio.bike.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

public class ResetPasswordActivity$$ViewBinder<T extends com.evtelio.bike.activity.user.ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout, and castView fails when the view is not of the field's type, so a layout change
    // surfaces at bind time instead of as a later null.
    view = (View) finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = (TextView) finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (ImageView) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing listener suppresses rapid repeat clicks. A quick double tap on back therefore
    // opens the confirm dialog only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = (TextView) finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh'");
    target.tvRefresh = (TextView) finder.castView(view, R.id.tv_refresh, "field 'tvRefresh'");
    view = (View) finder.findRequiredView(source, R.id.pb_refresh, "field 'pbRefresh'");
    target.pbRefresh = (ProgressBar) finder.castView(view, R.id.pb_refresh, "field 'pbRefresh'");
    view = (View) finder.findRequiredView(source, R.id.tv_header_btn_save, "field 'tvHeaderBtnSave'");
    target.tvHeaderBtnSave = (Button) finder.castView(view, R.id.tv_header_btn_save, "field 'tvHeaderBtnSave'");
    view = (View) finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = (EditText) finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = (View) finder.findRequiredView(source, R.id.split_1, "field 'split1'");
    // The field is declared as a plain View, so the found view is stored without a cast.
    target.split1 = view;
    view = (View) finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = (EditText) finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = (View) finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = (Button) finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // Submit uses the same onClick as back; the activity tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Every field bound above is set to null. The click listeners stay on the views and are not
    // removed here.
    target.tvBack = null;
    target.btnBack = null;
    target.tvHeaderTitle = null;
    target.tvRefresh = null;
    target.pbRefresh = null;
    target.tvHeaderBtnSave = null;
    target.etPassword = null;
    target.split1 = null;
    target.etConfirmPassword = null;
    target.btnSubmit = null;
  }
}
