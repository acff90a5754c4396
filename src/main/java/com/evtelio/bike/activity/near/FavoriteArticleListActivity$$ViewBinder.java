/*
 * Connects the three view fields of FavoriteArticleListActivity to the inflated layout by id and
 * sends back-button clicks to its onclick method. bind must run before those fields are used, and
 * unbind sets them to null again.
 */
package com.evtelio.bike.activity.near;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

/**
 * 我收藏的文章列表 
 *
 */

public class FavoriteArticleListActivity$$ViewBinder<T extends FavoriteArticleListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onclick'");
    target.btnLeft = finder.castView(view, R.id.btn_left, "field 'btnLeft'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the next frame, so a quick
    // double tap does not call onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onclick(p0);
      }
    });
    // findRequiredView throws with the given description if the id is absent, so a layout without
    // lv or tv_no fails at bind time instead of later.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.tv_no, "field 'tvNo'");
    target.tvNo = finder.castView(view, R.id.tv_no, "field 'tvNo'");
  }

  @Override public void unbind(T target) {
    target.btnLeft = null;
    target.lv = null;
    target.tvNo = null;
  }
}
