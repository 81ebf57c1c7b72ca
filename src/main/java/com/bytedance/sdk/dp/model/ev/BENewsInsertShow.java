/*
 * Bus event carrying an ad object, a result code, a code id and a follow-up task. The sender
 * attaches the task and the handler triggers it later through execEndTask().
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

public class BENewsInsertShow extends BusEvent {
    /**
     * Typed as Object, so receivers must cast it to whatever type the sender stored.
     */
    private volatile Object mAd;
    private int mCode;
    private String mCodeId;
    private volatile Runnable mTask;

    /**
     * Runs the stored task if one is present, then clears it. A repeated call does nothing until
     * setTask stores another task.
     */
    public void execEndTask() {
        if (mTask != null) {
            mTask.run();
            mTask = null;
        }
    }

    public Object getAd() {
        return mAd;
    }

    public int getCode() {
        return mCode;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public void setAd(Object ad) {
        mAd = ad;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setCodeId(String codeId) {
        mCodeId = codeId;
    }

    public void setTask(Runnable task) {
        mTask = task;
    }
}
