/*
 * Binds a CategoryListAdapter row holder to its icon and name views through the ButterKnife
 * Finder, and unbind clears both fields. Both lookups are required, so a row layout missing either
 * id fails to bind.
 */
package com.evtelio.bike.adapter;

import android.view.View;

import com.evtelio.bike.R;

public class CategoryListAdapter$ViewHolder$$ViewBinder<T extends CategoryListAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_type, "field 'ivType'");
    target.ivType = finder.castView(view, R.id.iv_type, "field 'ivType'");
    view = finder.findRequiredView(source, R.id.tv_type_name, "field 'tvTypeName'");
    target.tvTypeName = finder.castView(view, R.id.tv_type_name, "field 'tvTypeName'");
  }

  @Override public void unbind(T target) {
    target.ivType = null;
    target.tvTypeName = null;
  }
}
