/*
 * A share item that inflates an image and a title into itself. Both can come from XML through the
 * ShareView styleable or later from the setters. Each setter ignores null or empty input, so it
 * never clears a value already shown.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.bike.R;

/**
 * @描述 分享的Item
 */
public class ShareView extends LinearLayout {

    ImageView imgView;
    TextView titleView;
    Context mContext;

    public ShareView(Context context) {
        // Null attrs means no XML values are read, and the inflated layout keeps its own image and
        // text.
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }


    private void initView(Context mContext, AttributeSet attrs) {
        // attachToRoot true adds the inflated children directly to this LinearLayout, so
        // findViewById on this finds them.
        LayoutInflater.from(mContext).inflate(R.layout.item_share_view, this, true);
        titleView = (TextView) findViewById(R.id.title_item);
        imgView = (ImageView) findViewById(R.id.img_item);
        TypedArray a;
        if (attrs != null) {
            a = mContext.obtainStyledAttributes(attrs, R.styleable.ShareView, 0, 0);
            // 索引0为图片，索引1为标题
            Drawable d = a.getDrawable(0);
            CharSequence c = a.getText(1);
            if (d != null) {
                imgView.setImageDrawable(d);
            }
            if (!TextUtils.isEmpty(c)) {
                titleView.setText(c);
            }
            // Returns the TypedArray for reuse. It must come after both reads and runs only when
            // one was obtained.
            a.recycle();
        }
    }

    private void initAllPlatform() {
    }

    public void setItemImg(Bitmap bitmap) {
        if (bitmap != null) {
            imgView.setImageBitmap(bitmap);
        }
    }

    public void setItemTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
