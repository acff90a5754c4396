/*
 * Binds a NewMeFragment's views into its package-visible fields and routes clicks on two of them
 * to its onclick method; unbind clears the same fields. bind looks up each id in source through
 * the Finder as a required view, casts it to the field's type and stores it on the target. The
 * quoted text passed with each id names the field, and the method where one exists, so a missing
 * or wrongly typed view can be reported by name. unbind is the counterpart to call once the views
 * are discarded.
 */
package com.evtelio.bike.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;
import com.evtelio.bike.view.CircleImageView;

public class NewMeFragment$$ViewBinder<T extends NewMeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Sets fifteen fields in layout order; view is reused as a scratch variable, so each listener
   * must be attached right after its own lookup, before the next one overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
    // The description names both the field and the method because this view also gets a click
    // listener below.
    view = finder.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'onclick'");
    target.btnSetting = finder.castView(view, R.id.btn_setting, "field 'btnSetting'");
    // The debouncing listener collapses rapid repeated taps, so a quick double tap on the settings
    // button calls onclick only once; onclick tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_user_profile, "field 'imgUserProfile' and method 'onclick'");
    target.imgUserProfile = finder.castView(view, R.id.img_user_profile, "field 'imgUserProfile'");
    // Shares the same onclick target as the settings button, so tapping the avatar and tapping the
    // settings button take one code path.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_user_profile, "field 'textUserProfile'");
    target.textUserProfile = finder.castView(view, R.id.text_user_profile, "field 'textUserProfile'");
    view = finder.findRequiredView(source, R.id.tv_bike, "field 'tvBike'");
    target.tvBike = finder.castView(view, R.id.tv_bike, "field 'tvBike'");
    view = finder.findRequiredView(source, R.id.iv_bike, "field 'ivBike'");
    target.ivBike = finder.castView(view, R.id.iv_bike, "field 'ivBike'");
    view = finder.findRequiredView(source, R.id.recyclerview_ride_history, "field 'recyclerviewRideHistory'");
    target.recyclerviewRideHistory = finder.castView(view, R.id.recyclerview_ride_history, "field 'recyclerviewRideHistory'");
    view = finder.findRequiredView(source, R.id.ll_ride_history, "field 'llRideHistory'");
    target.llRideHistory = finder.castView(view, R.id.ll_ride_history, "field 'llRideHistory'");
    view = finder.findRequiredView(source, R.id.recyclerview_article_list, "field 'recyclerviewArticleList'");
    target.recyclerviewArticleList = finder.castView(view, R.id.recyclerview_article_list, "field 'recyclerviewArticleList'");
    view = finder.findRequiredView(source, R.id.ll_article, "field 'llArticle'");
    target.llArticle = finder.castView(view, R.id.ll_article, "field 'llArticle'");
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    view = finder.findRequiredView(source, R.id.rl_no_ride_history, "field 'rlNoRideHistory'");
    target.rlNoRideHistory = finder.castView(view, R.id.rl_no_ride_history, "field 'rlNoRideHistory'");
    view = finder.findRequiredView(source, R.id.rl_no_article, "field 'rlNoArticle'");
    target.rlNoArticle = finder.castView(view, R.id.rl_no_article, "field 'rlNoArticle'");
    view = finder.findRequiredView(source, R.id.iv_dot, "field 'ivDot'");
    target.ivDot = finder.castView(view, R.id.iv_dot, "field 'ivDot'");
  }

  /**
   * Nulls exactly the fifteen fields bind set, so the fragment keeps no view references
   * afterwards; the click listeners stay on the views themselves and are not removed here.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.tvHeaderTitle = null;
    target.btnSetting = null;
    target.imgUserProfile = null;
    target.textUserProfile = null;
    target.tvBike = null;
    target.ivBike = null;
    target.recyclerviewRideHistory = null;
    target.llRideHistory = null;
    target.recyclerviewArticleList = null;
    target.llArticle = null;
    target.layoutRoot = null;
    target.rlNoRideHistory = null;
    target.rlNoArticle = null;
    target.ivDot = null;
  }
}
