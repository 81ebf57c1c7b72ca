/*
 * Hosts one news detail fragment inside a swipe-back layout. go parks the params in a static field
 * and starts the activity; onCreate takes them, builds a feed for a push that arrived without one,
 * and picks the video or text detail by whether the feed has video. The fragment calls back
 * through mNewsFrag to switch the swipe gesture or open a share sheet that offers only link
 * copying and sharing. The back key is offered to the fragment before the activity closes.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.bunewsdetail.DPNewsDetailTextFrag;
import com.bytedance.sdk.dp.core.business.bunewsdetail.DPNewsDetailVideoFrag;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.core.business.share.DPDrawShareDialog;
import com.bytedance.sdk.dp.core.business.share.DPNewsShareDialog;
import com.bytedance.sdk.dp.core.business.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.ApiConstants;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;

/**
 * A news detail page: the video detail for a feed with a video, the article detail otherwise.
 * The page swipes back to close unless the open detail turns that off.
 */
public class DPNewsDetailActivity extends FragmentActivity {

    /**
     * What a detail page asks of the screen that holds it.
     */
    public interface IDPNewsFrag {
        /**
         * False stops the swipe gesture from closing the page; true turns it back on.
         */
        void onSwitchSwipeBackFinish(boolean enable);

        void onClickMore();
    }

    /**
     * Filled by go and emptied by the next onCreate; a second go before then replaces the first
     * params.
     */
    private static NewsDetailParams sParams;

    private NewsDetailParams mParams;
    private FragProxy mDetailFrag;
    private DPSwipeBackLayout mSwipeBackLayout;

    public static void go(NewsDetailParams params) {
        sParams = params;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPNewsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParams = sParams;
        // Cleared at once, so a recreated activity finds null and finishes instead of reusing old
        // params.
        sParams = null;
        // A push carries only its group id: its detail reads the article page the content host
        // serves for that id. The detail pages read the feed throughout.
        if (mParams != null && mParams.isPush() && mParams.mFeed == null) {
            mParams.feed(pushFeed(mParams.mPushGroupId));
        }
        // A usable feed is required because the detail fragments and the share sheet read mFeed
        // without checking it. A push whose group id won't parse ends here, since pushFeed
        // returned null.
        if (mParams == null || !mParams.isOk() || mParams.mFeed == null) {
            finish();
            return;
        }
        // The layout is set only after the checks, so a launch that fails never inflates the
        // views.
        setContentView(R.layout.ttdp_act_news_detail);
        mSwipeBackLayout = findViewById(R.id.ttdp_news_detail_swipe);
        // The swipe layout moves the fragment frame as its content, and the swipe drags that
        // frame.
        mSwipeBackLayout.setContentView(findViewById(R.id.ttdp_news_detail_frame));
        mSwipeBackLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListenerEx() {
            @Override
            public void onContentViewSwipedBack() {
                // A swipe that carries the content fully off screen closes the page; the other
                // callbacks do nothing.
                finish();
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
            }

            @Override
            public void onScrollOverThreshold() {
            }
        });
        // The feed's video flag alone chooses the fragment, and both fragments get the same params
        // and callbacks.
        if (mParams.mFeed.isHasVideo()) {
            mDetailFrag = new DPNewsDetailVideoFrag(mParams, false, mNewsFrag);
        } else {
            mDetailFrag = new DPNewsDetailTextFrag(mParams, false, mNewsFrag);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_news_detail_frame, mDetailFrag.getFragment())
                .commitNowAllowingStateLoss();
    }

    @Nullable
    private static Feed pushFeed(String groupId) {
        try {
            Feed feed = new Feed();
            // Long.parseLong throws NumberFormatException on a null, empty or non-numeric id, and
            // the catch below turns that into null.
            feed.setGroupId(Long.parseLong(groupId));
            feed.setItemId(feed.getGroupId());
            // The item id mirrors the group id. For example, "123" gives group and item 123 and
            // the url host + "/article/123".
            feed.setArticleUrl(ApiConstants.getHost() + "/article/" + groupId);
            return feed;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment can consume the back key, for instance to leave its own state first; then
        // the activity stays open.
        if (mDetailFrag != null && !mDetailFrag.canBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Created with the activity, so it exists before onCreate hands it to the detail fragment; it
     * reads mParams only when called.
     */
    private final IDPNewsFrag mNewsFrag = new IDPNewsFrag() {
        @Override
        public void onSwitchSwipeBackFinish(boolean enable) {
            if (mSwipeBackLayout != null) {
                mSwipeBackLayout.setEnableGesture(enable);
            }
        }

        @Override
        public void onClickMore() {
            DPNewsShareDialog dialog = DPNewsShareDialog.build(DPNewsDetailActivity.this);
            dialog.setShowDislike(false);
            dialog.setShowReport(false);
            dialog.setShowMine(false);
            // The copy item shows only when the feed has an article url; a feed built by pushFeed
            // always has one.
            dialog.setShowCopy(mParams.mFeed.getArticleUrl() != null);
            dialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
                @Override
                public void onClick(String itemId) {
                    if ("copy_link".equals(itemId)) {
                        // Copies into the app context's clipboard, so the copy works whatever the
                        // dialog's lifetime.
                        ToolUtils.copyToClipboard(InnerManager.getContext(), mParams.mFeed.getArticleUrl());
                    } else if ("share".equals(itemId)) {
                        // Sharing is left to the host's listener. With none set, tapping share
                        // does nothing.
                        IDPNewsListener listener = mParams.getListener();
                        if (listener != null) {
                            HashMap<String, Object> map = new HashMap<>();
                            // The group id goes in as a Long, not a string, next to the title.
                            map.put("group_id", mParams.mFeed.getGroupId());
                            map.put("title", mParams.mFeed.getTitle());
                            listener.onDPNewsClickShare(map);
                        }
                    }
                }
            });
            dialog.show();
        }
    };
}
