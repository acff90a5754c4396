/*
 * Draws a bike route as a white polyline that fits a square of the given side. setPaintView
 * projects each point onto a 2^28-unit integer grid, using longitude directly and latitude through
 * a Mercator formula. It finds the bounding box, maps every point into the square inset by a 7 dp
 * margin, stores the results in xValue and yValue, and calls invalidate. onDraw then joins
 * consecutive points, marking the first with a circle and the last with a square.
 */
package com.evtelio.bike.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.evtelio.bike.pojo.BikePathModel;
import com.evtelio.bike.util.ScreenWindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 画轨迹路线
 */
public class RoutePathView extends View {
    /**
     * Canvas x coordinates in point order, index-matched with yValue. Null until setPaintView
     * first runs, which onDraw checks.
     */
    private List<Float> xValue;
    private List<Float> yValue;

    public RoutePathView(Context context) {
        super(context);
    }

    public RoutePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoutePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoutePathView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 传递进来的坐标点集合
    public void setPaintView(List<BikePathModel> pathModelList, float width) {
        xValue = new ArrayList<>();
        yValue = new ArrayList<>();
        // 获得原始经纬度范围
        int maxX = -1;
        int minX = -1;
        int maxY = -1;
        int minY = -1;
        // A value of -1 marks a bound not yet set. Longitudes from -180 to 180 project to 0..2^28,
        // so a real x never equals -1.
        for (BikePathModel pathModel : pathModelList) {
            int x = longitudeToClientX(Double.valueOf(pathModel.getLongitude()));
            if (maxX == -1) {
                maxX = minX = x;
            } else {
                maxX = Math.max(maxX, x);
                minX = Math.min(minX, x);
            }
            int y = latitudeToClientY(Double.valueOf(pathModel.getLatitude()));
            if (maxY == -1) {
                maxY = minY = y;
            } else {
                maxY = Math.max(maxY, y);
                minY = Math.min(minY, y);
            }
        }
        int spanX = maxX - minX;
        if (spanX == 0) { // 如果原始经度范围为0时，转换过程中会导致除以0错误，这里给定为1
            spanX = 1;
        }
        int spanY = maxY - minY;
        if (spanY == 0) { // 如果原始纬度范围为0时，转换过程中会导致除以0错误，这里给定为1
            spanY = 1;
        }
        // 把每一个坐标点转换成相对canvas的坐标
		/*
		 *  Canvas画布使用的是设备屏幕坐标，y轴向下。
		 *  把每个点画在矩形的边距space内，就可以不与边界重合
		 *  通过算出每个坐标点占这个矩形的百分比，算出每个点的实际坐标
		 */
        double space = ScreenWindowUtils.convertDPtoPX(getContext(), 7);
        for (BikePathModel pathModel : pathModelList) {
            int xNow = longitudeToClientX(Double.valueOf(pathModel.getLongitude()));
            // Maps minX to space and maxX to width minus space. For example, with width 300 px and
            // space 14 px, a point halfway across lands at 14 + 0.5 * 272 = 150. Both axes scale
            // by width and their own span, so the route is stretched to fill the square rather
            // than keeping its shape.
            double x = space +
                    ((xNow - minX) * 1F) / spanX * (width - space * 2);
            int yNow = latitudeToClientY(Double.valueOf(pathModel.getLatitude()));
            double y = space +
                    ((yNow - minY) * 1F) / spanY * (width - space * 2);
            xValue.add((float) x);
            yValue.add((float) y);
        }
        // 调用onDraw方法
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint for all marks and lines: white, with a 0.5 dp stroke.
        Paint p = new Paint();
        p.setStrokeWidth(ScreenWindowUtils.convertDPtoPX(getContext(), 0.5f));
        p.setColor(Color.WHITE);
        // 根据选择的点设定每两个点之间的连接线
        if (xValue != null && xValue.size() > 0) {
            // With fewer than two points the loop never runs and nothing is drawn. With exactly
            // two, the i == 1 pass draws both the start circle and the end square.
            for (int i = 1; i < xValue.size(); i++) {
                if (i == 1) {
                    canvas.drawCircle(xValue.get(i - 1), yValue.get(i - 1), ScreenWindowUtils.convertDPtoPX(getContext(), 3), p);
                }
                if (i == xValue.size() - 1) {
                    float x = xValue.get(i);
                    float y = yValue.get(i);
                    float length = ScreenWindowUtils.convertDPtoPX(getContext(), 5);
                    // A square with 5 dp sides, centred on the last point.
                    canvas.drawRect(x - length / 2, y - length / 2, x - length / 2 + length, y - length / 2 + length, p);
                }
                float preX = xValue.get(i - 1);
                float preY = yValue.get(i - 1);
                float nowX = xValue.get(i);
                float nowY = yValue.get(i);
                canvas.drawLine(preX, preY, nowX, nowY, p);
            }
        }
    }

    /**
     * 经度转成Android中的x座标
     */
    private int longitudeToClientX(double longitude) {
        // Longitude 0 gives 180 / 360 * 2^28 = 134217728. One grid unit is about 1.34e-6 degrees,
        // and the int cast truncates, so points closer than that share an x.
        double x = (180 + longitude) / 360 * (1 << 28);
        return (int) x;
    }

    /**
     * 纬度转成Android中的y座标
     */
    private int latitudeToClientY(double latitude) {
        // 这里是墨卡托投影的经纬度转换公式  经纬度转墨卡托
        double dblMercatorLat = Math.log(Math.tan((90 + latitude) * (Math.PI / 360))) / (Math.PI / 180);
        // Latitude 0 also maps to 134217728. Higher latitudes give smaller y, which matches the
        // downward canvas y-axis, so north is drawn at the top.
        double y = (180 - dblMercatorLat) / 360 * (1 << 28);
        return (int) y;
    }
}
