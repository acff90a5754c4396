/*
 * Binds the article screen's views and its floating action button click to an ArticleActivity
 * instance through the ButterKnife ViewBinder contract. bind looks up each view by id in the
 * source, casts it to the target field's type and stores it, and wires the go button to the
 * target's Onclick handler. unbind clears the same fields so the views can be released after the
 * screen is gone.
 */
package com.evtelio.bike.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

/**
 * Typed on T so one binder serves ArticleActivity and any subclass, since it only touches fields
 * and a method ArticleActivity declares.
 */
public class ArticleActivity$$ViewBinder<T extends ArticleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step pairs findRequiredView with castView, so a missing id or a view of the wrong class
   * fails at bind time rather than on first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only builds the error message that the finder reports when the view
    // is absent from the layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_cost, "field 'tvCost'");
    target.tvCost = finder.castView(view, R.id.tv_cost, "field 'tvCost'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.ll_top, "field 'llTop'");
    target.llTop = finder.castView(view, R.id.ll_top, "field 'llTop'");
    view = finder.findRequiredView(source, R.id.wv_artical, "field 'webView'");
    target.webView = finder.castView(view, R.id.wv_artical, "field 'webView'");
    view = finder.findRequiredView(source, R.id.tv_feature, "field 'tvFeature'");
    target.tvFeature = finder.castView(view, R.id.tv_feature, "field 'tvFeature'");
    view = finder.findRequiredView(source, R.id.recyclerview_feature, "field 'recyclerviewFeature'");
    target.recyclerviewFeature = finder.castView(view, R.id.recyclerview_feature, "field 'recyclerviewFeature'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_open_hour, "field 'tv_open_hour'");
    target.tv_open_hour = finder.castView(view, R.id.tv_open_hour, "field 'tv_open_hour'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_phone_number, "field 'tv_phone_number'");
    target.tv_phone_number = finder.castView(view, R.id.tv_phone_number, "field 'tv_phone_number'");
    view = finder.findRequiredView(source, R.id.contact, "field 'contact'");
    target.contact = finder.castView(view, R.id.contact, "field 'contact'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.backdrop, "field 'backdrop'");
    target.backdrop = finder.castView(view, R.id.backdrop, "field 'backdrop'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    // The description names both the field and the click method, because this one lookup serves
    // the field assignment and the listener below.
    view = finder.findRequiredView(source, R.id.go, "field 'go' and method 'Onclick'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    // The listener is set on the same view just stored in target.go; ButterKnife's debouncing
    // listener drops rapid repeat clicks before forwarding to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.Onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
  }

  /**
   * Nulls every field that bind assigned, in the same set, so no view reference outlives the
   * binding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvCost = null;
    target.tvStatus = null;
    target.llTop = null;
    target.webView = null;
    target.tvFeature = null;
    target.recyclerviewFeature = null;
    target.tvName = null;
    target.tv_open_hour = null;
    target.tv_address = null;
    target.tv_phone_number = null;
    target.contact = null;
    target.llBottom = null;
    target.backdrop = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appbar = null;
    target.go = null;
    target.mainContent = null;
  }
}
