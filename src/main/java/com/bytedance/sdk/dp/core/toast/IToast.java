/*
 * Fluent toast contract: each setter returns an IToast so configuration calls chain before ending
 * in show, showLong or cancel, and getView exposes the current view.
 */
package com.bytedance.sdk.dp.core.toast;

import android.support.annotation.IdRes;
import android.view.View;

public interface IToast {
    IToast setText(@IdRes int id, String res);

    IToast setText(@IdRes int id, String res, float txtSize);

    IToast setAnimation(int anim);

    IToast setGravity(int gravity);

    IToast setGravity(int gravity, int xOffset, int yOffset);

    IToast setDuration(int duration);

    IToast setPriority(int priority);

    IToast setView(View view);

    View getView();

    void show();

    void showLong();

    void cancel();
}
