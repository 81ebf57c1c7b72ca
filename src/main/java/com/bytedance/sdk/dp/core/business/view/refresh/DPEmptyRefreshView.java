/*
 * Zero-height view used as a header that forwards every pull, refreshing and reset call to another
 * IRefresh, or drops them when none is set.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Refresh header that shows nothing itself and hands the pull states on to its listener (an
 * indicator that lives elsewhere on the screen, such as the title bar's).
 */
public class DPEmptyRefreshView extends View implements IRefresh {

    private IRefresh mRefreshListener;

    public DPEmptyRefreshView(Context context) {
        this(context, null);
    }

    public DPEmptyRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(IRefresh listener) {
        mRefreshListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 0 tall, so it takes no space; the refresh layout still hides it by refreshHeight,
        // since it uses the larger of that and the measured height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    @Override
    public void onPull(int distance, int trigger) {
        if (mRefreshListener != null) {
            // Distance and trigger pass through unchanged, so the listener can apply the same
            // release rule as a visible header.
            mRefreshListener.onPull(distance, trigger);
        }
    }

    @Override
    public void onRefreshing() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshing();
        }
    }

    @Override
    public void onReset() {
        if (mRefreshListener != null) {
            mRefreshListener.onReset();
        }
    }
}
