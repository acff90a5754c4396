/*
 * Stand-in for the pulltorefresh library's PullToRefreshBase, not the real library: wraps a scrolling
 * view with a header row; pulling down from the top and letting go calls the OnRefreshListener, and
 * onRefreshComplete() hides the header again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final int PULL_DISTANCE_DP = 60;

    protected final T mRefreshableView;
    private final TextView mHeaderText;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    /** y where a pull started, -1 outside a pull */
    private float mDownY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setPadding(0, 20, 0, 20);
        mHeaderText.setVisibility(GONE);
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, header);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** makes the wrapped view and puts the header row at its top */
    protected abstract T createRefreshableView(Context context, View header);

    /** the wrapped view shows its top */
    protected abstract boolean isReadyForPull();

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderText.setVisibility(GONE);
    }

    /**
     * This changes only the wrapped view's standard over-scroll (edge glow) mode. In the library,
     * this flag instead turns its own over-scroll refresh support on or off, separately from the
     * edge glow.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean pulled = mDownY >= 0
                && ev.getY() - mDownY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = !mRefreshing && isReadyForPull() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY >= 0) {
                    // The header is shown or hidden at once, without the sliding scroll the
                    // library uses to reveal it.
                    mHeaderText.setVisibility(VISIBLE);
                    mHeaderText.setText(pulled ? "Release to refresh" : "Pull down to refresh");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulled) {
                    mRefreshing = true;
                    mHeaderText.setText("Refreshing...");
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else if (mDownY >= 0) {
                    mHeaderText.setVisibility(GONE);
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDownY >= 0) {
                    mHeaderText.setVisibility(GONE);
                }
                mDownY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
