/*
 * Loads an author page's data for an attached view: a paged video feed through ApiManager.feed and
 * paged mix lists through ApiManager.mixList. The setters supply the author id, category, scene,
 * common params and an optional UserInfo or Feed, and each request reads these fields when it is
 * built. Each loader uses its own loading flag to ignore a call while one is still running, and
 * stops once the server reports no more items. Callbacks reach the view only while it is attached.
 * Video paging carries the last item's behot time forward as its cursor, and mix paging carries
 * the cursor the server returns.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.AuthorMixRsp;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import java.util.Map;

public class AuthorPresenter extends PresenterAbstract<AuthorContract.View> implements AuthorContract.Presenter {
    private Map<String, Object> mCommonParams;
    private String mCategory;
    private String mThirdScene;
    /**
     * Switches the request type from "open" to "loadmore". It flips only on a successful response,
     * so a failed first load is retried as "open".
     */
    private boolean mIsFirstRequest = true;
    private String mAuthorId;
    private UserInfo mUserInfo;
    private Feed mAuthorFeed;
    private boolean mIsLoadingVideo;
    private boolean mIsLoadingUser;
    private boolean mIsLoadingMix;
    /**
     * Paging cursor for the video feed, taken from the last item of each page. It starts at 1 and
     * is clamped to at least 0 when sent.
     */
    private long mLastBehotTime = 1;
    private boolean mHasMore = true; // 是否还有更多视频
    /**
     * Server-given offset for the next mix page; each call asks for 20 items.
     */
    private int mAuthorMixCursor = 0;
    private int mAuthorMixTotal = 0;
    private boolean mAuthorMixHasMore = true;

    @Override
    public void attach(AuthorContract.View view) {
        super.attach(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void loadAuthorMix() {
        if (mView == null) return;
        // Once the server has said there are no more mixes, the call returns with no callback to
        // the view.
        if (!mAuthorMixHasMore) return;
        if (mIsLoadingMix) {
            return;
        }
        mIsLoadingMix = true;
        ApiManager.getInstance().mixList(mAuthorId, mAuthorMixCursor, 20, new IApiCallback<AuthorMixRsp>() {
            @Override
            public void onApiSuccess(AuthorMixRsp response) {
                mIsLoadingMix = false;
                mAuthorMixCursor = response.getCursor();
                mAuthorMixTotal = response.getTotal();
                mAuthorMixHasMore = response.isHasMore();
                // Code 0 tells the view the call succeeded; a failure passes the API code with
                // null data.
                if (mView != null) mView.onLoadMix(0, response.getData());
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable AuthorMixRsp response) {
                mIsLoadingMix = false;
                if (mView != null) mView.onLoadMix(code, null);
                // Set back to true so a later call can retry, because the cursor is left unchanged
                // on failure.
                mAuthorMixHasMore = true;
            }
        });
    }

    @Override
    public void loadUserInfo() {
        if (mIsLoadingUser) {
            return;
        }
        mIsLoadingUser = true;
    }

    @Override
    public void loadVideo() {
        if (!mHasMore) {
            return;
        }

        if (mIsLoadingVideo) {
            return;
        }

        mIsLoadingVideo = true;
        String requestType = mIsFirstRequest ? "open" : "loadmore";
        // The platform source comes from the author feed if one is set, else from the user info,
        // else 0.
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp response) {
                mIsFirstRequest = false;
                mIsLoadingVideo = false;
                // A null body is reported with code -3 and null data, and it leaves mHasMore and
                // the cursor as they were.
                if (response == null) {
                    if (mView != null) {
                        mView.onLoadRefresh(-3, null);
                    }
                    return;
                }
                if (mView != null) {
                    mView.setWorksVideoCount(response.getWorksCount());
                }
                // Only the last item's behot time moves the cursor. For example, a page ending
                // with a feed whose behot time is 500 makes the next "loadmore" request send 500.
                // An empty page leaves the cursor unchanged.
                if (!response.getData().isEmpty()) {
                    Feed feed = response.getData().get(response.getData().size() - 1);
                    if (feed != null) {
                        mLastBehotTime = feed.getBehotTime();
                    }
                }

                // Once this is false, later loadVideo calls return at once, and the view's
                // load-more switch is turned off along with it.
                mHasMore = response.isHasMore();
                if (mView != null) {
                    mView.setLoadMoreEnable(mHasMore); // 上拉加载开关

                    mView.onLoadRefresh(0, response.getData());
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp response) {
                // A failure leaves mIsFirstRequest, mHasMore and the cursor untouched, so the next
                // call repeats the same request.
                mIsLoadingVideo = false;
                if (mView != null) mView.onLoadRefresh(code, null);
            }
        }, FeedReqParams.build()
                .requestType(requestType)
                .thirdScene(mThirdScene)
                .category(mCategory)
                .authorId(mAuthorId)
                .fromAuthor(true)
                .platformSource(mAuthorFeed != null ? mAuthorFeed.getPlatformSource() : mUserInfo != null ? mUserInfo.getPlatformSource() : 0)
                .behotTime(Math.max(mLastBehotTime, 0)), mCommonParams);
    }

    /**
     * The setters must run before loadVideo or loadAuthorMix, because the requests read these
     * fields at call time.
     */
    public void setCommonParams(Map<String, Object> commonParams) {
        this.mCommonParams = commonParams;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setThirdScene(String thirdScene) {
        this.mThirdScene = thirdScene;
    }

    public void setAuthorId(String authorId) {
        this.mAuthorId = authorId;
    }

    public void setAuthorInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    public void setAuthorFeed(Feed authorFeed) {
        this.mAuthorFeed = authorFeed;
    }
}
