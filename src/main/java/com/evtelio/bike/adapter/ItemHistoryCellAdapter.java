/*
 * Shows ride-history pictures as cells and pads the cell count up to an even number, so an
 * odd-length list ends with one blank cell. getCount rounds the size up, and getItem returns null
 * for any position past the real items. getView hides the image of such a null cell and loads the
 * ride picture into the others. When a cell is first inflated, a pre-draw listener sets the
 * image's height to its measured width, which makes each picture square.
 */
package com.evtelio.bike.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtelio.bike.R;
import com.evtelio.bike.imageloader.ImageLoaderUtil;
import com.evtelio.bike.pojo.BikeHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史单元格
 */

public class ItemHistoryCellAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    private List<BikeHistoryInfo> mBikeHistoryInfos = new ArrayList<>();

    /**
     * Stores the given list by reference, and a null list yields zero cells.
     */
    public ItemHistoryCellAdapter(Context context, List<BikeHistoryInfo> bikeHistoryInfo) {
        this.context = context;
        layoutInflater = (LayoutInflater) LayoutInflater.from(context);
        mBikeHistoryInfos = bikeHistoryInfo;
    }

    @Override
    public int getCount() {
        if (null != mBikeHistoryInfos && mBikeHistoryInfos.size() > 0) {
            int number = mBikeHistoryInfos.size();
            // Rounds odd sizes up by one. For example, 5 rides give 6 cells, and cell 5 is the
            // blank padding cell.
            if (number % 2 != 0) {
                number += 1;
            }
            return number;
        } else {
            return 0;
        }
    }

    @Override
    public BikeHistoryInfo getItem(int position) {
        BikeHistoryInfo bikeHistoryInfo = null;
        if (null != mBikeHistoryInfos && mBikeHistoryInfos.size() > 0) {
            int number = mBikeHistoryInfos.size();
            // A position at or past the list size is the padding cell and returns null.
            if (position < number) {
                bikeHistoryInfo = mBikeHistoryInfos.get(position);
            }
        }
        return bikeHistoryInfo;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.item_history_cell, null);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.img_history);
            ViewTreeObserver vto = imageView.getViewTreeObserver();
            // The listener is attached only when the cell is inflated and stays registered. It
            // runs before every draw and copies the measured width into both dimensions; returning
            // true lets the draw go ahead.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    int height = imageView.getMeasuredHeight();
                    int width = imageView.getMeasuredWidth();
                    ViewGroup.LayoutParams para = imageView.getLayoutParams();
                    para.width = width;
                    para.height = width;//令高度二者一致即可
                    imageView.setLayoutParams(para);
                    return true;
                }
            });
        }

        // No holder is cached, so the image view is looked up again on every call.
        ImageView img_history = (ImageView) convertView.findViewById(R.id.img_history);
        BikeHistoryInfo bikeHistoryInfo = getItem(position);
        if (null != bikeHistoryInfo) {
            img_history.setVisibility(View.VISIBLE);
            ImageLoaderUtil.setNewImageWithNoHomeUrl(getItem(position).getRide_pic(), img_history);
        } else {
            // INVISIBLE rather than GONE keeps the blank cell's space, so it still occupies its
            // slot.
            img_history.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
