/*
 * Fetches the home page data and posts each result to its LiveData through setValueInUIThread. The
 * liked-video list and the follow list each keep a server cursor and a loading flag. A refresh
 * resets the cursor to 0, each success stores the cursor the server returns for the next page, and
 * a call made while one is in flight is dropped. Both list loads wrap their request in
 * SHOW_PROGRESS and DISMISS_PROGRESS on mUiData, on success and failure alike. The drama history
 * is read locally and posted at once.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FollowApi;
import com.bytedance.sdk.dp.core.api.req.FollowListParam;
import com.bytedance.sdk.dp.core.api.req.HomePageUserProfileApi;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteInvalidRsp;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteVideoRsp;
import com.bytedance.sdk.dp.core.api.rsp.FollowListRsp;
import com.bytedance.sdk.dp.core.api.rsp.UserProfileRsp;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaManager;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the user's home pages: the profile, the liked videos and the follows (each paged by the
 * server's cursor, one request at a time), the cleaning of invalid likes and the drama history.
 * Each result goes out with its NetworkResult and, as extra, whether more pages follow.
 */
public class DPHomePageViewModel extends BaseViewModel {

    /**
     * Items asked for per page, for both the liked videos and the follows.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Receives null when the profile request fails.
     */
    public final MutableLiveData<UserProfileRsp> mUserProfileData = new MutableLiveData<>();
    public final MutableLiveData<DataWrapper<List<Feed>>> mFavoriteVideoData = new MutableLiveData<>();
    public final MutableLiveData<DataWrapper<FavoriteInvalidRsp>> mFavoriteInvalidData = new MutableLiveData<>();
    public final MutableLiveData<DataWrapper<List<UserInfo>>> mFollowListData = new MutableLiveData<>();
    public final MutableLiveData<DataWrapper<List<Drama>>> mDramaHistoryData = new MutableLiveData<>();

    private int mFavoriteCursor = 0;
    /**
     * True from a request's start until its callback. While it is set, further calls, refreshes
     * included, return without sending a request.
     */
    private boolean mFavoriteLoading;
    private int mFollowCursor = 0;
    private boolean mFollowLoading;

    public void getUserProfile() {
        HomePageUserProfileApi.getUserProfile(new IApiCallback<UserProfileRsp>() {
            @Override
            public void onApiSuccess(UserProfileRsp data) {
                setValueInUIThread(mUserProfileData, data);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable UserProfileRsp data) {
                // Observers recognize failure by the null value.
                setValueInUIThread(mUserProfileData, null);
            }
        });
    }

    /**
     * The cursor the liked videos were loaded up to, for the player to go on from.
     */
    public int getFavouriteVideoOffset() {
        return mFavoriteCursor;
    }

    public void loadFavoriteVideoList(boolean refresh) {
        if (mFavoriteLoading) {
            return;
        }
        mFavoriteLoading = true;
        // Example: a refresh resets the cursor to 0. If the server answers with cursor 20 and
        // hasMore true, the next non-refresh call asks from 20.
        if (refresh) {
            mFavoriteCursor = 0;
        }
        setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.SHOW_PROGRESS));
        ApiManager.getInstance().favoriteList(mFavoriteCursor, PAGE_SIZE, new IApiCallback<FavoriteVideoRsp>() {
            @Override
            public void onApiSuccess(FavoriteVideoRsp data) {
                mFavoriteLoading = false;
                mFavoriteCursor = data.getCursor();
                DataWrapper<List<Feed>> wrapper = new DataWrapper<>(data.getData());
                wrapper.setResult(NetworkResult.SUCCESS);
                // The extra carries hasMore, so the page knows whether to ask for another page.
                wrapper.setExtra(data.isHasMore());
                setValueInUIThread(mFavoriteVideoData, wrapper);
                setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.DISMISS_PROGRESS));
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FavoriteVideoRsp data) {
                // The cursor is left as it was, so the next call asks for the same page again.
                mFavoriteLoading = false;
                // A failure posts an empty list rather than null, with FAILED as its result.
                setValueInUIThread(mFavoriteVideoData, failed(new ArrayList<Feed>()));
                setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.DISMISS_PROGRESS));
            }
        });
    }

    public void clearFavoriteInvalidVideo(List<Feed> invalidVideos) {
        // One group id per feed, in the list's order. An empty list still sends a request.
        List<Long> groupIds = new ArrayList<>();
        for (Feed feed : invalidVideos) {
            groupIds.add(feed.getGroupId());
        }
        // There is no loading flag or progress event here, so overlapping clean requests all go
        // out.
        ApiManager.getInstance().cleanFavoriteInvalid(groupIds, new IApiCallback<FavoriteInvalidRsp>() {
            @Override
            public void onApiSuccess(FavoriteInvalidRsp data) {
                DataWrapper<FavoriteInvalidRsp> wrapper = new DataWrapper<>(data);
                wrapper.setResult(NetworkResult.SUCCESS);
                setValueInUIThread(mFavoriteInvalidData, wrapper);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FavoriteInvalidRsp data) {
                // The server's data, which may be null, travels with the FAILED result.
                setValueInUIThread(mFavoriteInvalidData, failed(data));
            }
        });
    }

    public void loadFollowList(boolean refresh) {
        if (mFollowLoading) {
            return;
        }
        mFollowLoading = true;
        if (refresh) {
            mFollowCursor = 0;
        }
        setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.SHOW_PROGRESS));
        // FollowListParam's setters chain, so the count and the last cursor are set in one
        // expression.
        FollowApi.getFollowList(new FollowListParam().setCount(PAGE_SIZE).setLastCursor(mFollowCursor),
                new IApiCallback<FollowListRsp>() {
                    @Override
                    public void onApiSuccess(FollowListRsp data) {
                        mFollowLoading = false;
                        mFollowCursor = data.getCursor();
                        DataWrapper<List<UserInfo>> wrapper = new DataWrapper<>(data.getData());
                        wrapper.setResult(NetworkResult.SUCCESS);
                        wrapper.setExtra(data.isHasMore());
                        setValueInUIThread(mFollowListData, wrapper);
                        setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.DISMISS_PROGRESS));
                    }

                    @Override
                    public void onApiFailure(int code, String msg, @Nullable FollowListRsp data) {
                        mFollowLoading = false;
                        setValueInUIThread(mFollowListData, failed(new ArrayList<UserInfo>()));
                        setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.DISMISS_PROGRESS));
                    }
                });
    }

    /**
     * The whole drama history in one page. The history holds the dramas of every mode, so the mode
     * does not narrow it.
     */
    public void loadAllDramaHistory(boolean refresh, String mode) {
        // The whole history comes back at once with SUCCESS. The refresh and mode arguments do not
        // change it.
        DataWrapper<List<Drama>> wrapper = new DataWrapper<>(DPDramaManager.getInstance().getHistory());
        wrapper.setResult(NetworkResult.SUCCESS);
        // false tells the page there is no further page to load.
        wrapper.setExtra(false);
        setValueInUIThread(mDramaHistoryData, wrapper);
    }

    /**
     * Wraps the data with a FAILED result and sets no extra.
     */
    private static <T> DataWrapper<T> failed(T data) {
        DataWrapper<T> wrapper = new DataWrapper<>(data);
        wrapper.setResult(NetworkResult.FAILED);
        return wrapper;
    }
}
