/*
 * No-op IToast: every setter ignores its arguments and returns this same instance, so chained
 * configuration still runs, while show, showLong and cancel do nothing.
 */
package com.bytedance.sdk.dp.core.toast;

import android.support.annotation.IdRes;
import android.view.View;

public class EmptyToast implements IToast {

    @Override
    public IToast setText(@IdRes int id, String res) {
        return this;
    }

    @Override
    public IToast setText(@IdRes int id, String res, float txtSize) {
        return this;
    }

    @Override
    public IToast setAnimation(int anim) {
        return this;
    }

    @Override
    public IToast setGravity(int gravity) {
        return this;
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        return this;
    }

    @Override
    public IToast setDuration(int duration) {
        return this;
    }

    @Override
    public IToast setPriority(int priority) {
        return this;
    }

    @Override
    public IToast setView(View view) {
        return this;
    }

    @Override
    public View getView() {
        // No view is ever held, so getView always returns null here and callers must check before
        // using the result.
        return null;
    }


    @Override
    public void show() {

    }

    @Override
    public void showLong() {

    }

    @Override
    public void cancel() {

    }
}
