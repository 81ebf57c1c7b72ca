/*
 * Fetches drama search results from DramaApi one page of 20 at a time and publishes each outcome
 * on mResultList as a DataWrapper. Progress show and dismiss events go out on mUiData around every
 * request. The paging state in mPageIndex and the isLoading guard are both kept here, so callers
 * only say whether a load starts a new search.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.req.DramaApi;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.List;

public class DPDramaSearchViewModel extends BaseViewModel {
    private static final String TAG = "DPDramaSearchViewModel";
    private static final int PAGE_SIZE = 20;

    /**
     * One-based page to request next. It goes back to 1 on refresh and advances only after a
     * success, so a failed page is requested again on the next load.
     */
    private int mPageIndex = 1;
    private boolean isLoading = false;

    private final MutableLiveData<DataWrapper<List<Drama>>> mResultList;

    public DPDramaSearchViewModel() {
        super();

        this.mResultList = new MutableLiveData<>();
    }

    public LiveData<DataWrapper<List<Drama>>> getResultList() {
        return mResultList;
    }

    public void loadDramaSearch(String key, boolean isFuzzy, boolean isRefresh) {
        // Only one request runs at a time. A call made while one is in flight is dropped, not
        // queued.
        if (isLoading) return;
        isLoading = true;
        setValueInUIThread(mUiData, new DataWrapper<List<Drama>>(UIEvent.SHOW_PROGRESS));
        // For example, a new search requests page 1. After that succeeds the index is 2, so the
        // next non-refresh call asks for page 2 with 20 items.
        if (isRefresh) {
            mPageIndex = 1;
        }
        DramaApi.searchDrama(
                "common", key, isFuzzy,
                mPageIndex, PAGE_SIZE, new IApiCallback<DramaRsp>() {
                    @Override
                    public void onApiFailure(int code, String msg, @Nullable DramaRsp response) {
                        // Failure is published with null data and the FAILED result, and the page
                        // index is left untouched.
                        DataWrapper<List<Drama>> wrapper = new DataWrapper<>((List<Drama>) null);
                        wrapper.setResult(NetworkResult.FAILED);
                        LG.e(TAG, "onApiFailure: msg = " + msg + "code = " + code);
                        setValueInUIThread(mResultList, wrapper);
                        setValueInUIThread(mUiData, new DataWrapper<List<Drama>>(UIEvent.DISMISS_PROGRESS));
                        isLoading = false;
                    }

                    @Override
                    public void onApiSuccess(DramaRsp response) {
                        List<Drama> data = response.getData();
                        DataWrapper<List<Drama>> wrapper = new DataWrapper<>(data);
                        wrapper.setResult(NetworkResult.SUCCESS);
                        // The response's has-more flag travels as the wrapper's extra, which the
                        // observer reads to decide whether to keep paging.
                        wrapper.setExtra(response.isHasMore());
                        setValueInUIThread(mResultList, wrapper);
                        setValueInUIThread(mUiData, new DataWrapper<List<Drama>>(UIEvent.DISMISS_PROGRESS));
                        // The guard is cleared only after both values are posted. The index then
                        // moves to the following page.
                        isLoading = false;
                        mPageIndex++;
                    }
                });

    }
}
