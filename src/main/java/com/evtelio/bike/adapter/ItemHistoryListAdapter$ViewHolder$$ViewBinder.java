/*
 * Binds the five views of a ride-history row holder. bind finds each required view by id in the
 * source and casts it to the field's type: a checkbox, the route path view and three text views.
 * unbind nulls the same five fields.
 */
package com.evtelio.bike.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.bike.R;
import com.evtelio.bike.view.RoutePathView;

public class ItemHistoryListAdapter$ViewHolder$$ViewBinder<T extends ItemHistoryListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with a message naming the field if its id is missing from the inflated
    // layout. The cast must match the field's declared type.
    view = finder.findRequiredView(source, R.id.checkbox_select, "field 'checkboxSelect'");
    target.checkboxSelect = (CheckBox) finder.castView(view, R.id.checkbox_select, "field 'checkboxSelect'");
    view = finder.findRequiredView(source, R.id.route_path_view, "field 'routePathView'");
    target.routePathView = (RoutePathView) finder.castView(view, R.id.route_path_view, "field 'routePathView'");
    view = finder.findRequiredView(source, R.id.tv_id_distance, "field 'tvIdDistance'");
    target.tvIdDistance = (TextView) finder.castView(view, R.id.tv_id_distance, "field 'tvIdDistance'");
    view = finder.findRequiredView(source, R.id.tv_id_time, "field 'tvIdTime'");
    target.tvIdTime = (TextView) finder.castView(view, R.id.tv_id_time, "field 'tvIdTime'");
    view = finder.findRequiredView(source, R.id.tv_history_time, "field 'tvHistoryTime'");
    target.tvHistoryTime = (TextView) finder.castView(view, R.id.tv_history_time, "field 'tvHistoryTime'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.checkboxSelect = null;
    target.routePathView = null;
    target.tvIdDistance = null;
    target.tvIdTime = null;
    target.tvHistoryTime = null;
  }
}
