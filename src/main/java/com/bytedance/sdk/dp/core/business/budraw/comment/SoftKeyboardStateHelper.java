/*
 * Registers itself on the view's tree when it is built. On each global layout it compares the
 * root's height with the window's visible frame. Listeners hear only of changes: more layouts in
 * the same state notify nothing.
 */
package com.bytedance.sdk.dp.core.business.budraw.comment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches a view's layout to tell when the soft keyboard opens (the visible height shrinks by more
 * than a quarter of the root) and closes again.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> mListeners = new LinkedList<>();
    private final View mActivityRootView;
    private boolean mIsSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        mActivityRootView = activityRootView;
        // Registered here and never removed in this class.
        mActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        View root = mActivityRootView.getRootView();
        Rect r = new Rect();
        mActivityRootView.getWindowVisibleDisplayFrame(r);
        // Example: with a 2000 px root and a 1200 px visible frame, heightDiff is 800. That
        // exceeds 2000 / 4 = 500, so the keyboard counts as open and listeners get 800.
        int heightDiff = root.getHeight() - (r.bottom - r.top);
        // A root of height zero, as before its first layout, never counts as open.
        boolean opened = root.getHeight() > 0 && heightDiff > root.getHeight() / 4;
        if (!mIsSoftKeyboardOpened && opened) {
            mIsSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (mIsSoftKeyboardOpened && !opened) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }
}
