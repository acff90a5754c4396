/*
 * ButterKnife binder for MeFragment: bind finds the required grid_history view and casts it into
 * historyGridView, and unbind sets that field back to null.
 */
package com.evtelio.bike.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.bike.R;
import com.evtelio.bike.view.GridViewWithHeaderAndFooter;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_history, "field 'historyGridView'");
    target.historyGridView = finder.castView(view, R.id.grid_history, "field 'historyGridView'");
  }

  @Override public void unbind(T target) {
    target.historyGridView = null;
  }
}
