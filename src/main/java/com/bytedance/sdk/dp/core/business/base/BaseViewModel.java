/*
 * Gives view models one LiveData channel, mUiData, for show and dismiss progress events.
 * DataWrapper carries either data or such an event, plus a result and an extra value.
 * setValueInUIThread lets work on any thread update a LiveData.
 */
package com.bytedance.sdk.dp.core.business.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Looper;

/**
 * View model base: mUiData carries progress events to the screen, and results travel in
 * DataWrapper with their NetworkResult.
 */
public class BaseViewModel extends ViewModel {

    public enum UIEvent {
        SHOW_PROGRESS,
        DISMISS_PROGRESS
    }

    public enum NetworkResult {
        SUCCESS,
        FAILED
    }

    public final MutableLiveData<DataWrapper<?>> mUiData = new MutableLiveData<>();

    /**
     * Sets at once on the main thread, else posts to it.
     */
    protected <T> void setValueInUIThread(MutableLiveData<T> liveData, T value) {
        // setValue is allowed only on the main thread. From other threads postValue queues the
        // value instead, and a later postValue that arrives before delivery replaces it, so only
        // the newest value is seen.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    public static class DataWrapper<T> {
        private T mData;
        private UIEvent mUIEvent;
        /**
         * Null until setResult is called; neither constructor sets it.
         */
        private NetworkResult mResult;
        private Object mExtra;

        /**
         * A wrapper is built either with data or with an event, and the other stays null.
         * FragMVVMProxy skips a wrapper whose event is null.
         */
        public DataWrapper(T data) {
            mData = data;
        }

        public DataWrapper(UIEvent event) {
            mUIEvent = event;
        }

        public T getData() {
            return mData;
        }

        public UIEvent getUIEvent() {
            return mUIEvent;
        }

        public NetworkResult getResult() {
            return mResult;
        }

        public void setResult(NetworkResult result) {
            mResult = result;
        }

        public Object getExtra() {
            return mExtra;
        }

        public void setExtra(Object extra) {
            mExtra = extra;
        }
    }
}
