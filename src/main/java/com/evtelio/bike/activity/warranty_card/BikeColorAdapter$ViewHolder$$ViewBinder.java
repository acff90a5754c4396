/*
 * Finds the color label, the check icon and the divider in a list row by id and stores them in a
 * BikeColorAdapter.ViewHolder. Each view is required, so a row layout without one of them fails
 * during bind. unbind clears all three fields.
 */
package com.evtelio.bike.activity.warranty_card;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.bike.R;

public class BikeColorAdapter$ViewHolder$$ViewBinder<T extends BikeColorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_color, "field 'tvColor'");
    target.tvColor = finder.castView(view, R.id.tv_color, "field 'tvColor'");
    view = finder.findRequiredView(source, R.id.iv_check, "field 'ivCheck'");
    target.ivCheck = finder.castView(view, R.id.iv_check, "field 'ivCheck'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    // The field is a plain View, so no cast is needed.
    target.vLine = view;
  }

  @Override public void unbind(T target) {
    target.tvColor = null;
    target.ivCheck = null;
    target.vLine = null;
  }
}
