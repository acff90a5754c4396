/*
 * Binds the views of OBDLoadingDialog for ButterKnife. bind looks up each required view in the
 * source by its id, casts it to the field's type and stores it in the target, and unbind clears
 * the same fields. Both methods cover the same fifteen fields, so a field added to one must be
 * added to the other.
 */
package com.evtelio.bike.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.bike.R;

/**
 * The type parameter accepts OBDLoadingDialog or a subclass, so the same binder can fill the
 * fields of a subclass.
 */
public class OBDLoadingDialog$$ViewBinder<T extends OBDLoadingDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches; OBDLoadingDialog calls ButterKnife.bind(this) after
   * setContentView, so the lookups run against the dialog's own content view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error carrying the field description when the id is not in
    // the layout, so every id here must exist in the dialog's layout.
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    // castView checks the found view against the field's declared type and reports the same
    // description on a mismatch.
    target.pbLoading = finder.castView(view, R.id.pb_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'");
    target.tvPercent = finder.castView(view, R.id.tv_percent, "field 'tvPercent'");
    view = finder.findRequiredView(source, R.id.fl_obd, "field 'flObd'");
    target.flObd = finder.castView(view, R.id.fl_obd, "field 'flObd'");
    // animTextView is bound here, and upDownTextView later looks up the same id again into
    // mAnimTextView.
    view = finder.findRequiredView(source, R.id.animTextView, "field 'animTextView'");
    target.animTextView = finder.castView(view, R.id.animTextView, "field 'animTextView'");
    view = finder.findRequiredView(source, R.id.ll_close, "field 'llClose'");
    target.llClose = finder.castView(view, R.id.ll_close, "field 'llClose'");
    view = finder.findRequiredView(source, R.id.activity_main, "field 'activityMain'");
    target.activityMain = finder.castView(view, R.id.activity_main, "field 'activityMain'");
    view = finder.findRequiredView(source, R.id.tv_serious_num, "field 'tvSeriousNum'");
    target.tvSeriousNum = finder.castView(view, R.id.tv_serious_num, "field 'tvSeriousNum'");
    view = finder.findRequiredView(source, R.id.btn_serious_contact, "field 'btnSeriousContact'");
    target.btnSeriousContact = finder.castView(view, R.id.btn_serious_contact, "field 'btnSeriousContact'");
    view = finder.findRequiredView(source, R.id.obd_serious, "field 'obdSerious'");
    target.obdSerious = finder.castView(view, R.id.obd_serious, "field 'obdSerious'");
    view = finder.findRequiredView(source, R.id.tv_common_num, "field 'tvCommonNum'");
    target.tvCommonNum = finder.castView(view, R.id.tv_common_num, "field 'tvCommonNum'");
    view = finder.findRequiredView(source, R.id.btn_common_contact, "field 'btnCommonContact'");
    target.btnCommonContact = finder.castView(view, R.id.btn_common_contact, "field 'btnCommonContact'");
    view = finder.findRequiredView(source, R.id.obd_common, "field 'obdCommon'");
    target.obdCommon = finder.castView(view, R.id.obd_common, "field 'obdCommon'");
    view = finder.findRequiredView(source, R.id.btn_normal_commit, "field 'btnNormalCommit'");
    target.btnNormalCommit = finder.castView(view, R.id.btn_normal_commit, "field 'btnNormalCommit'");
    view = finder.findRequiredView(source, R.id.obd_normal, "field 'obdNormal'");
    target.obdNormal = finder.castView(view, R.id.obd_normal, "field 'obdNormal'");
    view = finder.findRequiredView(source, R.id.rl_obd_loading, "field 'rlObdLoading'");
    target.rlObdLoading = finder.castView(view, R.id.rl_obd_loading, "field 'rlObdLoading'");
  }

  /**
   * Setting the fields to null drops the references to the dialog's views.
   */
  @Override public void unbind(T target) {
    target.pbLoading = null;
    target.tvPercent = null;
    target.flObd = null;
    target.animTextView = null;
    target.llClose = null;
    target.activityMain = null;
    target.tvSeriousNum = null;
    target.btnSeriousContact = null;
    target.obdSerious = null;
    target.tvCommonNum = null;
    target.btnCommonContact = null;
    target.obdCommon = null;
    target.btnNormalCommit = null;
    target.obdNormal = null;
    target.rlObdLoading = null;
  }
}
