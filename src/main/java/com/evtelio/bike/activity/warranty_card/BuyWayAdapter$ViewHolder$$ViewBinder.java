/*
 * Binds the three views of one BuyWayAdapter row, its label, check mark and divider, into a
 * ViewHolder. The label goes into the field tvColor, the divider is kept as a plain View needing
 * no cast, and unbind nulls all three.
 */
package com.evtelio.bike.activity.warranty_card;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.bike.R;

public class BuyWayAdapter$ViewHolder$$ViewBinder<T extends BuyWayAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_buy_way, "field 'tvColor'");
    target.tvColor = finder.castView(view, R.id.tv_buy_way, "field 'tvColor'");
    view = finder.findRequiredView(source, R.id.iv_check, "field 'ivCheck'");
    target.ivCheck = finder.castView(view, R.id.iv_check, "field 'ivCheck'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.vLine = view;
  }

  @Override public void unbind(T target) {
    target.tvColor = null;
    target.ivCheck = null;
    target.vLine = null;
  }
}
