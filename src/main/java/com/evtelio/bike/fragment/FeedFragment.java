/*
 * Shows one feed article card. onCreateView reads the image URL, title, summary and essay id from
 * the fragment arguments, binds the views with ButterKnife, fills in the texts and loads the image
 * with Universal Image Loader. Tapping the image opens ArticleActivity with the same four values,
 * and onDestroyView undoes the binding.
 */
package com.evtelio.bike.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.ArticleActivity;

public class FeedFragment extends Fragment {

	String imageStr;
	String title;
	String name;
	String essay_id;

	@Bind(R.id.image)
	ImageView image;
	@Bind(R.id.tv_name)
	TextView tvName;
	@Bind(R.id.tv_title)
	TextView tvTitle;
	@Bind(R.id.parallaxContent)
	RelativeLayout parallaxContent;


	private FeedAdapter mCatsAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The arguments Bundle must hold these string keys before the view is created; name is
		// filled from the "summary" key.
		imageStr = getArguments().getString("image");
		title = getArguments().getString("title");
		name = getArguments().getString("summary");
		essay_id = getArguments().getString("essay_id");
		
		View view = inflater.inflate(R.layout.fragment_feed, container, false);
		ButterKnife.bind(this, view);


		// An empty title or summary leaves the layout's own text in place.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		if (!TextUtils.isEmpty(name)) {
			tvName.setText(name);
		}
        try {
	        // The loading, empty-URI and failure cases all show the same placeholder drawable, and
	        // the image is drawn with corners rounded by 16. Any exception thrown while the load
	        // starts is swallowed, so the card still appears without its picture.
	        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.information_load)
					.showImageForEmptyUri(R.drawable.information_load).showImageOnFail(R.drawable.information_load).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(16))
					.build();
	        ImageLoader.getInstance().displayImage(imageStr, image,options);
        } catch (Exception e) {
        }
		
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ArticleActivity.class);
				// The values travel under feed_ keys, so ArticleActivity has to read those names,
				// not the argument keys.
				intent.putExtra("feed_image", imageStr);
				intent.putExtra("feed_title", title);
				intent.putExtra("feed_name", name);
				intent.putExtra("feed_essay_id", essay_id);
				startActivity(intent);
			}
		});

		return view;
	}

	public void setAdapter(FeedAdapter catsAdapter) {
		this.mCatsAdapter = catsAdapter;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields through the generated binder, pairing with the bind call in
		// onCreateView.
		ButterKnife.unbind(this);
	}

}
