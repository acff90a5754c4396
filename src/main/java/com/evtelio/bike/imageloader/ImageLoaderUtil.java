/*
 * Builds display options for the image loader and starts asynchronous loads of remote images into
 * ImageViews. The path-only helpers prefix a host constant to form a full URL, then pass it to the
 * rounded or square loader. Those loaders build fresh options, fetch the shared ImageLoader
 * singleton and attach a new first-display listener on each call. As the library requires,
 * ImageLoader must already be initialized before any display call.
 */
package com.evtelio.bike.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evtelio.bike.R;
import com.evtelio.bike.common.URLConstant;

public class ImageLoaderUtil {
    /**
     * Created lazily on the first getInstants call and kept after that.
     */
    private static ImageLoaderUtil mInstants;
    /**
     * Holds whichever options either getDisplayImageOptions overload built most recently; each
     * call overwrites it.
     */
    private DisplayImageOptions options;

    public static ImageLoaderUtil getInstants() {
        if (mInstants == null) {
            mInstants = new ImageLoaderUtil();
        }
        return mInstants;
    }

    /**
     * Options with no memory or disk caching and EXACTLY scaling; when isRounded is true, corners
     * are drawn with a 20-pixel radius.
     */
    public DisplayImageOptions getDisplayImageOptions(boolean isRounded) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false).cacheOnDisc(false);
        if (isRounded)
            builder.displayer(new RoundedBitmapDisplayer(20));
        options = builder.build();
        return options;
    }

    /**
     * Like the overload above, but it caches in memory and on disk and shows stubImage while
     * loading, for an empty URI and on failure.
     */
    public DisplayImageOptions getDisplayImageOptions(boolean isRounded, int stubImage) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.imageScaleType(ImageScaleType.EXACTLY).showStubImage(stubImage).showImageForEmptyUri(stubImage)
                .showImageOnFail(stubImage).cacheInMemory(true).cacheOnDisc(true);
        if (isRounded)
            builder.displayer(new RoundedBitmapDisplayer(20));
        options = builder.build();
        return options;
    }

    /**
     * Returns a new listener each time, but every listener shares the static displayedImages list.
     */
    public static ImageLoadingListener getAnimateFirstDisplayListener() {

        return new AnimateFirstDisplayListener();
    }

    /**
     * 加载异步图片
     */
    public static void setImageUrl(String img, ImageView iv) {
        // The portrait drawable covers loading, an empty URI and failure. RGB_565 uses two bytes
        // per pixel instead of four. resetViewBeforeLoading clears the old image, so a reused view
        // does not show stale content while it loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.bg_portrait)
                .showImageForEmptyUri(R.drawable.bg_portrait)
                .showImageOnFail(R.drawable.bg_portrait)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
                .build(); // 构建完成

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(img, iv, options,
                getAnimateFirstDisplayListener());
    }

    /**
     * 加载异步图片(图片不带圆角)，正方形
     */
    public static void setImageUrlSquare(String img, ImageView iv) {
        // Same options as setImageUrl except the rounded displayer, so the image keeps square
        // corners.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.bg_portrait)
                .showImageForEmptyUri(R.drawable.bg_portrait)
                .showImageOnFail(R.drawable.bg_portrait)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
						 .build(); // 构建完成

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(img, iv, options,
                getAnimateFirstDisplayListener());
    }

    /**
     * 加载后台图片
     */
    public static void setImageWithNoHomeUrl(String img, ImageView iv) {
        // A null or empty path does nothing and leaves the view as it was. A leading slash selects
        // IMAGE_V_HOST, anything else IMAGE_HOST; for example "/a.png" becomes IMAGE_V_HOST +
        // "/a.png".
        if (!TextUtils.isEmpty(img)) {
            String photoImgUrl = (img.startsWith("/") ? URLConstant.IMAGE_V_HOST
                    : URLConstant.IMAGE_HOST) + img;
            ImageLoaderUtil.setImageUrl(photoImgUrl, iv);
        }
    }

    /**
     * 加载后台图片
     */
    public static void setNewImageWithNoHomeUrl(String img, ImageView iv) {
        if (!TextUtils.isEmpty(img)) {
        	 // Always uses IMAGE_V_HOST, whether or not the path starts with a slash, then loads
        	 // with rounded corners.
        	 String photoImgUrl = (URLConstant.IMAGE_V_HOST
                     ) + img;
            ImageLoaderUtil.setImageUrl(photoImgUrl, iv);
        }
    }
    

    /**
     * 加载后台图片(正方形)
     */
    public static void setNewImagesquareWithNoHomeUrl(String img, ImageView iv) {
        if (!TextUtils.isEmpty(img)) {
        	 // Builds the URL the same way as setNewImageWithNoHomeUrl but loads without rounded
        	 // corners.
        	 String photoImgUrl = (URLConstant.IMAGE_V_HOST
                     ) + img;
            ImageLoaderUtil.setImageUrlSquare(photoImgUrl, iv);
        }
    }

}
