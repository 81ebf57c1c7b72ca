/*
 * Runs several tasks side by side on the main thread and reports a single outcome to a listener:
 * success with the winning item, failure, or timeout. Items are added with async. start then posts
 * each doIt to the main looper and, if timeoutS set a positive value, schedules a forced status
 * check. Each item report posts evaluateStatus. The first item wins as soon as it succeeds, while
 * other items win only when the timeout fires. Every notify method clears the listener, so at most
 * one outcome is delivered.
 */
package com.ss.union.game.sdk.common.util.flow;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class AsyncFlowList<T extends AsyncFlowItem> {
    private List<T> mItems = new LinkedList<>();
    private IAsyncFlowListener mListener;
    private boolean mStarted = false;
    private int mTimeoutSeconds;

    /**
     * Bound to the main looper, so doIt calls and status checks all run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AsyncFlowList async(final T item) {
        if (item != null) {
            item.setFlowList(this);
            mItems.add(item);
        }

        return this;
    }

    /**
     * 开始异步流程
     */
    public void start(IAsyncFlowListener listener) {
        // A second start would post every doIt again, so it is ignored.
        if (mStarted) {
            return;
        }

        mStarted = true;
        mListener = listener;
        int size = mItems.size();
        // With no items the failure is posted rather than called directly, so the listener hears
        // it after start has returned.
        if (size <= 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyFailure();
                }
            });
            return;
        }

        for (final T item : mItems) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    item.doIt();
                }
            });
        }

        // Example: timeoutS(5) posts the forced check 5000 ms later. With 0 or a negative value
        // there is no timeout, and the flow ends only when the current first item succeeds or
        // every item has failed.
        if (mTimeoutSeconds > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logStatus(AsyncFlowList.this, "checkFlowListStatus timeout");
                    checkStatusOf(AsyncFlowList.this, true);
                }
            }, mTimeoutSeconds * 1000);
        }
    }

    private void notifySuccess(T item) {
        if (mListener != null) {
            mListener.onFinishSuccess(item);
        }

        mListener = null;
    }

    private void notifyFailure() {
        if (mListener != null) {
            mListener.onFinishFailure();
        }

        mListener = null;
    }

    private void notifyTimeout() {
        if (mListener != null) {
            mListener.onFinishTimeout();
        }

        mListener = null;
    }

    public static void notifyFailureOf(AsyncFlowList list) {
        list.notifyFailure();
    }

    public void onItemSuccess(T item) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                logStatus(AsyncFlowList.this, "checkFlowListStatus item success");
                checkStatusOf(AsyncFlowList.this, false);
            }
        });
    }

    public void onItemFailure(T item) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                logStatus(AsyncFlowList.this, "checkFlowListStatus item failure");
                // A failed item is dropped, which moves the next item to index 0. If that item has
                // already succeeded, it wins on this same check.
                getItems(AsyncFlowList.this).remove(item);
                checkStatusOf(AsyncFlowList.this, false);
            }
        });
    }

    public static void checkStatusOf(AsyncFlowList list, boolean force) {
        list.evaluateStatus(force);
    }

    private void evaluateStatus(boolean force) {
        // Once an outcome has been delivered the listener is null, so late item reports and the
        // timeout check stop here.
        if (null == mListener) {
            log("checkFlowListStatus listener is null");
            return;
        }
        if (mItems.isEmpty()) {
            log("checkFlowListStatus items is empty");
            notifyFailure();
            return;
        }

        // Index 0 has priority: later items that succeed early wait until the first item fails or
        // the timeout fires.
        T firstItem = mItems.get(0);
        if (firstItem != null && firstItem.isSucceeded()) {
            log("checkFlowListStatus item 0 is success");
            notifySuccess(firstItem);
            return;
        }

        // 超时了，那随便一个item成功了就算成功
        if (force) {
            // Picks the earliest succeeded item in list order, not the one that finished first.
            for (T item : mItems) {
                if (item != null && item.isSucceeded()) {
                    log("checkFlowListStatus timeout other item is success");
                    notifySuccess(item);
                    return;
                }
            }

            // 走到这里，说明所有的都没有成功
            log("checkFlowListStatus timeout all item is not success");
            mItems.clear();
            notifyTimeout();
        }
    }

    /**
     * 设置超时
     * 秒
     */
    public AsyncFlowList timeoutS(int seconds) {
        mTimeoutSeconds = seconds;
        return this;
    }

    private void log(String content) {
        LogUtils.log("AsyncFlowList", content);
    }

    public static void logStatus(AsyncFlowList flowList, String content) {
        flowList.log(content);
    }

    public static List getItems(AsyncFlowList list) {
        return list.mItems;
    }

    public interface IAsyncFlowListener<T extends AsyncFlowItem> {
        void onFinishSuccess(T item);

        void onFinishFailure();

        void onFinishTimeout();
    }
}
