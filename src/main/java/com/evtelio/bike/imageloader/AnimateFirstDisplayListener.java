/*
 * Records which image URIs have finished loading with a bitmap and reacts to the load failures the
 * image loader reports. The URI list is static, so every listener instance adds to the same list,
 * and nothing here removes entries.
 */
package com.evtelio.bike.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evtelio.bike.util.CommonUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener implements ImageLoadingListener {

    /**
     * Synchronized because loader callbacks may arrive on different threads; contains is a linear
     * scan of the linked list.
     */
    public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only the four listed failure types get handling; any other type passes through the
        // switch with no action.
        switch (failReason.getType()) {
            case DECODING_ERROR:
                CommonUtils.log("----------解码错误----------");
                break;
            case NETWORK_DENIED:
                CommonUtils.log("----------网络延迟----------");
                break;
            case OUT_OF_MEMORY:
                // On out-of-memory the loader's whole memory cache is dropped and a garbage
                // collection is requested so later loads have room.
                CommonUtils.log("----------Out Of Memory error----------");
                //解决内存溢出
                ImageLoader imageLoader=ImageLoader.getInstance();
                imageLoader.clearMemoryCache();
                System.gc();
                break;
            case UNKNOWN:
                CommonUtils.log("----------原因不明----------");
                break;
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Null bitmaps are ignored. The cast assumes the view passed in is an ImageView. A URI is
        // added only the first time it is seen, so each URI appears once in the list.
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                displayedImages.add(imageUri);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
