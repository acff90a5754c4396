/*
 * ButterKnife view binder for FeedFragment: bind looks up each of four required views by id in the
 * source and casts it into the matching field of the target, and unbind sets the same four fields
 * back to null. The string passed with each id names the field in the error raised when that view
 * is missing from the layout.
 */
package com.evtelio.bike.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.bike.R;

public class FeedFragment$$ViewBinder<T extends FeedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.parallaxContent, "field 'parallaxContent'");
    target.parallaxContent = finder.castView(view, R.id.parallaxContent, "field 'parallaxContent'");
  }

  /**
   * Runs when FeedFragment.onDestroyView calls ButterKnife.unbind, so the fragment drops its
   * references to the destroyed views.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.tvName = null;
    target.tvTitle = null;
    target.parallaxContent = null;
  }
}
