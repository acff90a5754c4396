/*
 * An ImageView that keeps a width-to-height ratio. When the parent fixes exactly one dimension,
 * onMeasure derives the other from ratio. The ratio comes from the first SmartImageView attribute,
 * defaults to 2.43, and can be changed later with setRatio.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.evtelio.bike.R;

/**
 * @描述 能够自动根据图片比例调整View
 */
public class SmartImageView extends ImageView {

    /**
     * Width divided by height.
     */
    private float ratio = 2.43F;
    private Context mContext;

    public SmartImageView(Context context) {
        super(context);
        init(null, 0);
        mContext = context;
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
        mContext = context;
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Runs before mContext is assigned, so it reads getContext() instead.
     */
    private void init(AttributeSet attrs, int defStyle) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SmartImageView, defStyle, 0);
        // 索引0为宽高比
        ratio = array.getFloat(0, 2.43F);
        array.recycle();
    }

    /**
     * The new ratio is applied at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // For example, an exact width of 486 px with ratio 2.43 gives height (int)(200 + 0.5) =
        // 200, where adding 0.5 rounds to the nearest pixel. If both or neither dimension is
        // exact, the specs pass through unchanged. A ratio of 0 also passes them through, which
        // avoids dividing by zero.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY && ratio != 0.0f) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / ratio + 0.5f), View.MeasureSpec.EXACTLY);
        } else if (widthMode != View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY && ratio != 0.0f) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (height * ratio + 0.5f), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
