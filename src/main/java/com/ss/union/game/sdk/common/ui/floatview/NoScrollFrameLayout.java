/*
 * Root layout for float views that tells taps from drags. Children handle touches until the finger
 * moves more than 8 dp on either axis from the down point. The layout then takes the gesture and
 * feeds it to a TouchProxy, starting with a copy of the original down event. With sliding disabled
 * it acts as a plain FrameLayout, and it passes configuration changes on to registered listeners.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NoScrollFrameLayout extends FrameLayout {
    private TouchProxy touchProxy;
    private boolean slideEnabled = true;
    private int downX;
    private int downY;
    /**
     * Copy of the last down event, replayed to the proxy when the layout takes the gesture; it is
     * cleared on up, on cancel or after the replay.
     */
    private MotionEvent downEvent;
    private List<IConfigurationChangedListener> configListeners = new ArrayList<>();

    public NoScrollFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IConfigurationChangedListener listener : configListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are screen-based, so they stay valid while the window itself moves
            // during the drag.
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();
            downEvent = MotionEvent.obtain(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int sdk_container_width = UIUtils.dip2Px(8.0F);
            int upX = (int) ev.getRawX();
            int upY = (int) ev.getRawY();

            int dx = upX - downX;
            int dy = upY - downY;
            // For example, at 3 px per dp the threshold is 24 px; a 25-pixel move on either axis
            // makes the layout intercept, and the following touches come to onTouchEvent.
            if ((Math.abs(dx) > sdk_container_width || Math.abs(dy) > sdk_container_width)) {
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            downEvent = null;
        }

        return super.onInterceptTouchEvent(ev);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnabled) {
            return super.onTouchEvent(event);
        }
        // A child received the down, so it is replayed first; otherwise the proxy would get moves
        // with no down.
        if (downEvent != null) {
            touchProxy.onTouchEvent(this, downEvent);
            downEvent = null;
        }
        touchProxy.onTouchEvent(this, event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    public void setTouchProxy(TouchProxy touchProxy) {
        this.touchProxy = touchProxy;
    }

    public void registerUIChangedListener(IConfigurationChangedListener l) {
        configListeners.add(l);
    }

    public void unRegisterUIChangedListener(IConfigurationChangedListener l) {
        configListeners.remove(l);
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }
}
