/*
 * A share item that uses the item_share_white_view layout. It reads the same ShareView styleable
 * attributes for its image and title. The setters skip null or empty values, leaving whatever is
 * already displayed.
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
public class ShareWhiteView extends LinearLayout {

    ImageView imgView;
    TextView titleView;
    Context mContext;

    public ShareWhiteView(Context context) {
        // With null attrs the styled-attribute block is skipped, so only the layout's own image
        // and title apply.
        this(context, null);
    }

    public ShareWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }


    private void initView(Context mContext, AttributeSet attrs) {
        // Inflating with this as root and attach true puts the children inside this view, which
        // lets the findViewById calls below resolve them.
        LayoutInflater.from(mContext).inflate(R.layout.item_share_white_view, this, true);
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
            // Recycled only after the drawable and text have both been read.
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
