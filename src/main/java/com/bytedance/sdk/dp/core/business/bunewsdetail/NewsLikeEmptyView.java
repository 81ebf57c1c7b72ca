/*
 * A FrameLayout whose dispatchTouchEvent reports every touch as handled, so neither its children
 * nor views behind it receive touches.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NewsLikeEmptyView extends FrameLayout {
    public NewsLikeEmptyView(Context context) {
        super(context);
    }

    public NewsLikeEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLikeEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true without calling super both consumes the event and skips all child dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }
}
