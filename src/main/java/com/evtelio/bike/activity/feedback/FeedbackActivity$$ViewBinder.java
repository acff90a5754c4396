/*
 * Binds FeedbackActivity's header views and eight option rows to its fields, and sends clicks on
 * the back button and every row to the activity's onClick. Each view is looked up by id with
 * findRequiredView, so any missing id makes the whole bind fail with the quoted field description;
 * unbind clears the same ten fields in the same order.
 */
package com.evtelio.bike.activity.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.bike.R;

public class FeedbackActivity$$ViewBinder<T extends com.evtelio.bike.activity.feedback.FeedbackActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup's description names the field and, where a listener is added, the click
		// method, so a failure message points to both.
		view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
		target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
		// DebouncingOnClickListener drops further clicks until the first one has been handled, so
		// a quick double tap on a row opens only one screen.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The title view is bound to its field but gets no click listener.
		view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
		target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
		// The seven rows from here on repeat one pattern: find, cast into the field, then forward
		// the click to target.onClick, which decides by view id what happens.
		view = finder.findRequiredView(source, R.id.lv_app_fc, "field 'lvAppFc' and method 'onClick'");
		target.lvAppFc = finder.castView(view, R.id.lv_app_fc, "field 'lvAppFc'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.lv_app_pf, "field 'lvAppPf' and method 'onClick'");
		target.lvAppPf = finder.castView(view, R.id.lv_app_pf, "field 'lvAppPf'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.lv_bike_sg, "field 'lvBikeSg' and method 'onClick'");
		target.lvBikeSg = finder.castView(view, R.id.lv_bike_sg, "field 'lvBikeSg'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.lv_bike_pf, "field 'lvBikePf' and method 'onClick'");
		target.lvBikePf = finder.castView(view, R.id.lv_bike_pf, "field 'lvBikePf'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.lv_artical, "field 'lvArtical' and method 'onClick'");
		target.lvArtical = finder.castView(view, R.id.lv_artical, "field 'lvArtical'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.lv_co_branding, "field 'lvCoBranding' and method 'onClick'");
		target.lvCoBranding = finder.castView(view, R.id.lv_co_branding, "field 'lvCoBranding'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.layout_sex, "field 'layoutSex' and method 'onClick'");
		target.layoutSex = finder.castView(view, R.id.layout_sex, "field 'layoutSex'");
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
		target.lvAppFc = null;
		target.lvAppPf = null;
		target.lvBikeSg = null;
		target.lvBikePf = null;
		target.lvArtical = null;
		target.lvCoBranding = null;
		target.layoutSex = null;
		target.lvOthers = null;
	}
}
