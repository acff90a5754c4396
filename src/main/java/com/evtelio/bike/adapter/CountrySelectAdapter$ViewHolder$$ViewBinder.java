/*
 * Binds a CountrySelectAdapter row holder to its letter header, country name, country code and
 * divider views, each looked up by id through the ButterKnife Finder. The header and text views
 * are cast to their field types, while the divider is stored as a plain View with no cast. unbind
 * clears all five fields.
 */
package com.evtelio.bike.adapter;

import android.view.View;

import com.evtelio.bike.R;

public class CountrySelectAdapter$ViewHolder$$ViewBinder<T extends CountrySelectAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_letter, "field 'tvLetter'");
    target.tvLetter = finder.castView(view, R.id.tv_letter, "field 'tvLetter'");
    view = finder.findRequiredView(source, R.id.ll_header, "field 'llHeader'");
    target.llHeader = finder.castView(view, R.id.ll_header, "field 'llHeader'");
    view = finder.findRequiredView(source, R.id.tv_coutry_name, "field 'tvCoutryName'");
    target.tvCoutryName = finder.castView(view, R.id.tv_coutry_name, "field 'tvCoutryName'");
    view = finder.findRequiredView(source, R.id.tv_coutry_code, "field 'tvCoutryCode'");
    target.tvCoutryCode = finder.castView(view, R.id.tv_coutry_code, "field 'tvCoutryCode'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.vLine = view;
  }

  @Override public void unbind(T target) {
    target.tvLetter = null;
    target.llHeader = null;
    target.tvCoutryName = null;
    target.tvCoutryCode = null;
    target.vLine = null;
  }
}
