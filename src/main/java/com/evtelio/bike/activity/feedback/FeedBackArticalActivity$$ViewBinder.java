/*
 * Binds FeedBackArticalActivity's header views and four option rows to its fields, and sends
 * clicks on the back button and on each row to the activity's onClick. bind looks up each view by
 * id with findRequiredView, so a missing id makes binding fail with the quoted field description;
 * unbind clears the same six fields.
 */
package com.evtelio.bike.activity.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

public class FeedBackArticalActivity$$ViewBinder<T extends com.evtelio.bike.activity.feedback.FeedBackArticalActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string names both the field and the click method, so a missing btn_back
		// reports both in the failure message.
		view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
		target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
		// DebouncingOnClickListener drops further clicks until the first one has been handled, so
		// a double tap opens only one screen.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The title view is bound to its field but gets no click listener.
		view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
		target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
		// The four rows share one pattern: find, cast into the field, then forward the click to
		// target.onClick.
		view = finder.findRequiredView(source, R.id.lv_info, "field 'lvInfo' and method 'onClick'");
		target.lvInfo = finder.castView(view, R.id.lv_info, "field 'lvInfo'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.lv_location, "field 'lvLocation' and method 'onClick'");
		target.lvLocation = finder.castView(view, R.id.lv_location, "field 'lvLocation'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.lv_state, "field 'lvState' and method 'onClick'");
		target.lvState = finder.castView(view, R.id.lv_state, "field 'lvState'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.lv_others, "field 'lvOthers' and method 'onClick'");
		target.lvOthers = finder.castView(view, R.id.lv_others, "field 'lvOthers'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Nulls every field set in bind, so the activity keeps no view references after unbinding.
		target.btnBack = null;
		target.tvHeaderTitle = null;
		target.lvInfo = null;
		target.lvLocation = null;
		target.lvState = null;
		target.lvOthers = null;
	}
}
