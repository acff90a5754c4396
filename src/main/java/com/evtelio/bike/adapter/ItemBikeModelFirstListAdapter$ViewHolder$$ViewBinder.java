/*
 * Binds an ItemBikeModelFirstListAdapter row holder to its title text, arrow image and root view
 * through the ButterKnife Finder, with every lookup required. The root view is stored uncast as a
 * plain View, and the adapter only sets its background colour. unbind clears the three fields.
 */
package com.evtelio.bike.adapter;

import android.view.View;

import com.evtelio.bike.R;

public class ItemBikeModelFirstListAdapter$ViewHolder$$ViewBinder<T extends ItemBikeModelFirstListAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_arrow, "field 'tv_arrow'");
    target.tv_arrow = finder.castView(view, R.id.tv_arrow, "field 'tv_arrow'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = view;
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.tv_arrow = null;
    target.rootView = null;
  }
}
