/*
 * Connects CountryListActivity's back button and list to its fields by id and sends button clicks
 * through a debouncing listener to onclick; unbind sets both fields back to null.
 */
package com.evtelio.bike.activity.near;

import android.view.View;

import com.evtelio.bike.R;

public class CountryListActivity$$ViewBinder<T extends com.evtelio.bike.activity.near.CountryListActivity>
    implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, and the string names the field and method in that
    // message.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onclick'");
    target.btnLeft = finder.castView(view, R.id.btn_left, "field 'btnLeft'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.btnLeft = null;
    target.lv = null;
  }
}
