/*
 * Fills a CountryListAdapter row holder: bind finds the name text, second text line and image by
 * id within the row view and casts each to its field's type, and unbind nulls all three fields.
 */
package com.evtelio.bike.activity.near;

import android.view.View;

import com.evtelio.bike.R;

public class CountryListAdapter$ViewHolder$$ViewBinder<T extends com.evtelio.bike.activity.near.CountryListAdapter.ViewHolder>
    implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the row layout lacks this id, and castView throws if the view's
    // class does not match the field.
    view = finder.findRequiredView(source, R.id.tv_coutry_name, "field 'tvCoutryName'");
    target.tvCoutryName = finder.castView(view, R.id.tv_coutry_name, "field 'tvCoutryName'");
    view = finder.findRequiredView(source, R.id.tv_coutry_pinyin, "field 'tvCoutryPinyin'");
    target.tvCoutryPinyin = finder.castView(view, R.id.tv_coutry_pinyin, "field 'tvCoutryPinyin'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.tvCoutryName = null;
    target.tvCoutryPinyin = null;
    target.image = null;
  }
}
