/*
 * Runs one pausable delayed callback on the main thread. start picks the retry or next message by
 * code and posts it after a delay, and handleMessage passes it to the callback. pause cancels the
 * pending message, remembers which one and how much delay was left, and resume reposts it with
 * that remainder. stop clears every message and timing field, and destroy also drops the callback.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;

public class AdNativeHandler implements Handler.Callback {

    private static final int MSG_AD_OVER_RETRY = 20;
    private static final int MSG_AD_OVER_NEXT = 21;

    private final Handler mHandler;

    /**
     * Holds the what value of the message cancelled by pause, or 0 when nothing is waiting to be
     * resumed.
     */
    private int mTaskMark = 0;
    private long mLastStart;
    private long mDelayTime;

    private IAdOverHandlerCallback mCallback;

    public AdNativeHandler() {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public void destroy() {
        stop();
        mCallback = null;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == MSG_AD_OVER_RETRY) {
            // Clears any other copy of the same message so the callback runs once for this firing.
            mHandler.removeMessages(MSG_AD_OVER_RETRY);
            if (mCallback != null) {
                mCallback.onAdOverHandlerRetry();
            }
        }
        else if (msg.what == MSG_AD_OVER_NEXT) {
            mHandler.removeMessages(MSG_AD_OVER_NEXT);
            if (mCallback != null) {
                mCallback.onAdOverHandlerNext();
            }
        }

        return true;
    }

    public boolean isNeedResumeTask() {
        return mTaskMark != 0;
    }

    public void pause() {
        if (mHandler.hasMessages(MSG_AD_OVER_RETRY)) {
            mHandler.removeMessages(MSG_AD_OVER_RETRY);
            mTaskMark = MSG_AD_OVER_RETRY;
            // The remaining delay shrinks by the time already waited: start with 5000 at uptime
            // 1000, then pause at 3000, leaves 3000.
            mDelayTime -= SystemClock.uptimeMillis() - mLastStart;
        }
        else if (mHandler.hasMessages(MSG_AD_OVER_NEXT)) {
            mHandler.removeMessages(MSG_AD_OVER_NEXT);
            mTaskMark = MSG_AD_OVER_NEXT;
            mDelayTime -= SystemClock.uptimeMillis() - mLastStart;
        }
    }

    public void resume() {
        mLastStart = SystemClock.uptimeMillis();

        long delayMillis = mDelayTime;
        // A pause after the deadline has passed can leave a negative remainder, so it is clamped
        // and the message fires at once.
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        if (mTaskMark == MSG_AD_OVER_NEXT) {
            mHandler.sendEmptyMessageDelayed(MSG_AD_OVER_NEXT, delayMillis);
        }
        else if (mTaskMark == MSG_AD_OVER_RETRY) {
            mHandler.sendEmptyMessageDelayed(MSG_AD_OVER_RETRY, delayMillis);
        }

        // Reset so a second resume without a new pause posts nothing.
        mTaskMark = 0;
    }

    public void start(IAdOverHandlerCallback callback, int handlerCode, int delayMillis) {
        mCallback = callback;

        mLastStart = SystemClock.uptimeMillis();
        mDelayTime = delayMillis;

        // Code 1 schedules retry and 2 schedules next; any other code posts nothing but still sets
        // the callback and timer.
        if (handlerCode == 1) {
            mHandler.sendEmptyMessageDelayed(MSG_AD_OVER_RETRY, delayMillis);
        }
        else if (handlerCode == 2) {
            mHandler.sendEmptyMessageDelayed(MSG_AD_OVER_NEXT, delayMillis);
        }
    }

    public void stop() {
        mTaskMark = 0;
        mLastStart = 0;
        mDelayTime = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface IAdOverHandlerCallback {
        void onAdOverHandlerRetry();
        void onAdOverHandlerNext();
    }
}
