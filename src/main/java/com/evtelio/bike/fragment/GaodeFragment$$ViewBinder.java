/*
 * Connects GaodeFragment's views to its fields and to its click handler. bind looks up each
 * required view by id in source, casts it to the field's type and stores it on the target. For the
 * six clickable views (btn_left, ll_left, btn_right, image_weater, image_location and rl_arrow) it
 * also attaches a debouncing listener that forwards to target.onclick. unbind sets the same
 * seventeen fields back to null. bind has to run before the fragment reads any bound field,
 * because each field stays null until then.
 */
package com.evtelio.bike.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.evtelio.bike.R;

public class GaodeFragment$$ViewBinder<T extends GaodeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The local view is reused for every lookup, and each listener is attached right after its cast,
   * so it always lands on the view that was just found. findRequiredView throws, naming the field
   * in its message, when the id is missing from the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_coutry_name, "field 'tvCoutryName'");
    target.tvCoutryName = finder.castView(view, R.id.tv_coutry_name, "field 'tvCoutryName'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onclick'");
    target.btnLeft = finder.castView(view, R.id.btn_left, "field 'btnLeft'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a fast double tap reaches onclick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // All six listeners call the same onclick, which tells the views apart by their ids.
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_left, "field 'llLeft' and method 'onclick'");
    target.llLeft = finder.castView(view, R.id.ll_left, "field 'llLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_logo, "field 'imageLogo'");
    target.imageLogo = finder.castView(view, R.id.image_logo, "field 'imageLogo'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onclick'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The map view gets only a field and no listener. Its taps are handled by listeners installed
    // on the map itself.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.image_weater, "field 'imageWeater' and method 'onclick'");
    target.imageWeater = finder.castView(view, R.id.image_weater, "field 'imageWeater'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_weater_1, "field 'tvWeater1'");
    target.tvWeater1 = finder.castView(view, R.id.tv_weater_1, "field 'tvWeater1'");
    view = finder.findRequiredView(source, R.id.tv_weater_2, "field 'tvWeater2'");
    target.tvWeater2 = finder.castView(view, R.id.tv_weater_2, "field 'tvWeater2'");
    view = finder.findRequiredView(source, R.id.image_location, "field 'imageLocation' and method 'onclick'");
    target.imageLocation = finder.castView(view, R.id.image_location, "field 'imageLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    view = finder.findRequiredView(source, R.id.ll_tool, "field 'llTool'");
    target.llTool = finder.castView(view, R.id.ll_tool, "field 'llTool'");
    view = finder.findRequiredView(source, R.id.ll_weather, "field 'llWeather'");
    target.llWeather = finder.castView(view, R.id.ll_weather, "field 'llWeather'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'");
    target.ivArrow = finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
    view = finder.findRequiredView(source, R.id.rl_arrow, "field 'rlArrow' and method 'onclick'");
    target.rlArrow = finder.castView(view, R.id.rl_arrow, "field 'rlArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here. The click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvCoutryName = null;
    target.btnLeft = null;
    target.llLeft = null;
    target.imageLogo = null;
    target.btnRight = null;
    target.mapView = null;
    target.imageWeater = null;
    target.tvWeater1 = null;
    target.tvWeater2 = null;
    target.imageLocation = null;
    target.vp = null;
    target.llBottom = null;
    target.layoutRoot = null;
    target.llTool = null;
    target.llWeather = null;
    target.ivArrow = null;
    target.rlArrow = null;
  }
}
