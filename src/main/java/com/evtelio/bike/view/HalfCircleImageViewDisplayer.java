package com.evtelio.bike.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded image with its two top corners rounded, as on the top of a card; the bottom
 * corners stay square.
 */
public class HalfCircleImageViewDisplayer implements BitmapDisplayer {
	private final int cornerRadius;

	/**
	 * @param cornerRadius radius of the top corners in pixels
	 */
	public HalfCircleImageViewDisplayer(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float r = cornerRadius;
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new float[] { r, r, r, r, 0, 0, 0, 0 }, Path.Direction.CW);
		new Canvas(rounded).drawPath(path, paint);
		imageAware.setImageBitmap(rounded);
	}
}
