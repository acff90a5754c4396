/*
 * Binds the three views of a bike-model row holder. bind looks up each required view by id in the
 * source and stores it in the holder's field, and unbind nulls the same fields so the holder no
 * longer references the views.
 */
package com.evtelio.bike.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.bike.R;

public class ItemBikeModelSecendListAdapter$ViewHolder$$ViewBinder<T extends ItemBikeModelSecendListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent from the row
    // layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    // rootView is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = view;
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.tv_content = null;
    target.rootView = null;
  }
}
