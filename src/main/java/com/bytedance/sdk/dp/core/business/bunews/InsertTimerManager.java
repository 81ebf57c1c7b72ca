/*
 * Keeps one timer task per widget, keyed by an integer hash code, and runs a tick loop on its own
 * background thread. The constructor starts the thread and queues the first WHAT_TICK, and
 * handleMessage queues the next one every 500 ms. checkTask creates or reuses the task for an
 * AdKey's params code, and removeTask drops it and releases it. The two changeStatus methods set
 * show flags on an existing task and ignore codes that have no task. The map is a
 * ConcurrentHashMap, so entries can be added, read and removed from different threads without
 * extra locking.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.core.business.ad.AdKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 控制插屏容器显示的计时管理类
 */
public class InsertTimerManager implements Handler.Callback {

    private static volatile InsertTimerManager sManager;


    /**
     * Keys are AdKey params codes. The tabs fragment passes DPWidgetNewsParams.hashCode to the
     * same lookups.
     */
    public Map<Integer, InsertTimerTask> mTimerTaskMap = new ConcurrentHashMap<>();
    private final Handler mHandler;
    private final HandlerThread mThread;
    private static final int WHAT_TICK = 1;
    private static final int TICK_TIME = 500;

    /**
     * The thread starts and the first tick is posted as soon as the singleton is first requested.
     */
    private InsertTimerManager() {
        mThread = new HandlerThread("InsertTimerThread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), this);
        mHandler.sendEmptyMessage(WHAT_TICK);
    }

    public static InsertTimerManager getInstance() {
        if (sManager == null) {
            synchronized (InsertTimerManager.class) {
                if (sManager == null) {
                    sManager = new InsertTimerManager();
                }
            }
        }

        return sManager;
    }

    public void changeStatus4ActivityDetail(int hashcode, boolean canShow) {
        InsertTimerTask task = getTask(hashcode);
        if (task == null) {
            return;
        }
        task.setCanShow4ActivityDetail(canShow);
    }

    public void changeStatus4Tab(int hashcode, boolean canShow) {
        InsertTimerTask task = getTask(hashcode);
        if (task == null) {
            return;
        }
        task.setCanShow4Tab(canShow);
    }

    public void checkTask(AdKey key) {
        if (key == null) {
            return;
        }
        InsertTimerTask task = getTask(key);
        if (task == null) {
            // A new task gets the timer thread's handler, so its work runs on that thread.
            task = new InsertTimerTask(mHandler, key);
        }

        // Putting an existing task back under the same key leaves the map unchanged, so repeated
        // calls with one key keep a single task.
        mTimerTaskMap.put(key.getParamsCode(), task);
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch (message.what) {
            case WHAT_TICK:
                doTick();
                break;
        }

        // Each handled message queues the next tick 500 ms later, whatever its what value, which
        // keeps the loop going.
        mHandler.sendEmptyMessageDelayed(WHAT_TICK, TICK_TIME);
        return true;
    }

    private void doTick() {
    }

    public void removeTask(AdKey key) {
        if (key == null) {
            return;
        }
        // The task is removed from the map before it is released, so later lookups can no longer
        // return it.
        InsertTimerTask task = mTimerTaskMap.remove(key.getParamsCode());
        if (task != null) {
            task.release();
        }
    }

    public InsertTimerTask getTask(AdKey key) {
        if (key == null) {
            return null;
        }
        return mTimerTaskMap.get(key.getParamsCode());
    }

    /**
     * A hash code of zero is treated as having no task, even if one was stored under that
     * value.
     */
    public InsertTimerTask getTask(int hashcode) {
        if (hashcode != 0) {
            return mTimerTaskMap.get(hashcode);
        } else {
            return null;
        }
    }
}
