/*
 * Shows a comment panel for a draw video: an H5 comment page in a web view, with a title that
 * shows the comment count, plus native handling for closing, writing and deleting comments. The
 * static build method resolves the page URL and stores the count, URL and group id as fragment
 * arguments. The FragProxy lifecycle then runs initData, then initView (which wires the views and
 * the web view), then processLogic, which loads the page or shows the error view when offline. The
 * page calls back through DPBridge into mBridgeListener, and addComment pushes newly posted
 * comments back to the page. mCount is shared state: each successful add or delete updates it, the
 * title, the count listener and a BECommentUpdate bus event.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.req.CommentApi;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.budraw.comment.ConfirmDeleteCallback;
import com.bytedance.sdk.dp.core.business.budraw.comment.DPCommentInputDialog;
import com.bytedance.sdk.dp.core.business.budraw.comment.DeleteCommentConfirmDialog;
import com.bytedance.sdk.dp.core.business.budraw.comment.SoftKeyboardStateHelper;
import com.bytedance.sdk.dp.core.business.view.DPDrawDragView;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewTweaker;
import com.bytedance.sdk.dp.core.business.web.WebWhiteChecker;
import com.bytedance.sdk.dp.core.business.web.bridge.DPBridge;
import com.bytedance.sdk.dp.core.business.web.bridge.IBridgeListener;
import com.bytedance.sdk.dp.core.business.web.bridge.Java2jsMsg;
import com.bytedance.sdk.dp.core.business.web.bridge.Js2JavaMsg;
import com.bytedance.sdk.dp.core.business.web.news.INewsClientListener;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebChromeClient;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.CheckWhiteUtils;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BECommentUpdate;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.alralin.nounsdk.noun_lite.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Set the chained setters before the fragment reaches initData, because scene, category and
 * feature values are handed to the logger there. Closing runs the out animation, then closeMe,
 * which removes the fragment tagged F_TAG and notifies the listener.
 */
public class DrawCommentFragment extends FragProxy {

    /**
     * Argument keys: build writes them and initData reads them back.
     */
    private static final String KEY_COUNT = "key_count";
    private static final String KEY_URL = "key_url";
    private static final String KEY_GROUP_ID = "key_group_id";

    private static final String TAG = "DrawCommentFragment";

    /**
     * closeMe looks up and removes a fragment under this tag in both the parent and the child
     * fragment manager. The code that shows this panel must add it under this tag, or closeMe
     * finds nothing to remove.
     */
    public static final String F_TAG = "dp_draw_comment_tag";

    private DPDrawDragView mDragView;
    private DPSwipeBackLayout mSwipeBackLayout;
    private DPWebView mWebView;
    private DPDmtLoadingLayout mLoadingLayout;
    private DPErrorView mErrorView;

    private TextView mTvTitle;
    private ImageView mIvClose;
    private FrameLayout mCommentLayout;
    private DPCommentInputDialog mDialog;

    /**
     * Collects every event report sent from this panel. It receives its scene, category and common
     * params in initData.
     */
    private DrawLog mDrawLog = new DrawLog();

    private int mFrom;
    private int mCount;
    private int mVideoCardPos;
    private long mGroupId;
    private String mUrl;
    /**
     * Becomes true on the first web view scroll, so the scroll event is logged once per fragment
     * instance.
     */
    private boolean mIsScrolled = false;
    /**
     * Kept in a field so that a setSwipeBack call made before initView still takes effect when the
     * swipe layout is set up.
     */
    private boolean mIsSwipeBack = false;

    private Feed mFeed;

    private String mThirdScene;
    private String mCategory;
    private String mFeatureValues = "";
    private OnCommentFragmentListener mListener;
    private DPWidgetDrawParams mWidgetParams;
    private OnCommentCountChangeListener mCountListener;
    private DPBridge mDPBridge;
    /**
     * Set by the reply-detail panel's onOpen and cleared by its onClose. close() uses it to close
     * that nested panel before this one.
     */
    private DrawComment2Fragment mComment2Fragment;
    /**
     * Once set by a close click, later clicks return at once, so the out animation and its closeMe
     * run only once. Nothing resets it.
     */
    private AtomicBoolean mIsOut = new AtomicBoolean(false);
    private Map<String, Object> mCommonParams;
    /**
     * Recorded in initData. closeMe subtracts it from the current time to report the load time to
     * the white-screen check.
     */
    private long mStartTime;

    /**
     * The common params map is stored as given and passed to DrawLog, BLogAgent and the
     * white-screen task.
     */
    public DrawCommentFragment(Map<String, Object> commonParams) {
        mCommonParams = commonParams;
    }

    /**
     * If url is empty, the comment H5 URL is fetched from ApiManager for the scene and group id.
     * In either case the URL then goes through ApiUrl.commentUrl. The v4 flag selects whether
     * getFragment or getFragment2 is called on the proxy before the arguments are attached.
     */
    public static DrawCommentFragment build(boolean v4, int count, String url, long groupId,
                                            String scene, Map<String, Object> commonParams) {
        url = TextUtils.isEmpty(url) ? ApiManager.getCommentH5(scene, groupId) : url;
        url = ApiUrl.commentUrl(url);
        DrawCommentFragment fragment = new DrawCommentFragment(commonParams);
        if (v4) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        // These three values are the only data carried in the arguments; initData reads them back.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_COUNT, count);
        bundle.putString(KEY_URL, url);
        bundle.putLong(KEY_GROUP_ID, groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_draw_comment;
    }

    @Override
    public void initData(@Nullable Bundle mySavedInstanceState) {
        // Starts the clock at data init, so the reported load time covers everything from here
        // until the panel closes.
        mStartTime = SystemClock.elapsedRealtime();
        // With no arguments, the count stays 0, the URL null and the group id 0. A group id of 0
        // makes addComment do nothing.
        if (getArguments() != null) {
            mCount = getArguments().getInt(KEY_COUNT);
            mUrl = getArguments().getString(KEY_URL);
            mGroupId = getArguments().getLong(KEY_GROUP_ID);
        }
        // String fields are passed by their current references, so reassigning scene, category or
        // feature values after this call does not reach mDrawLog.
        mDrawLog.setParams(mThirdScene, mCategory, mCommonParams, mFeatureValues);
    }

    @Override
    public void initView(View view) {
        // Runs before the views are looked up and only animates if mContentView is already
        // non-null. Fill-after keeps the panel at the animation's end position.
        inAnim();
        mDragView = (DPDrawDragView) findById(R.id.ttdp_draw_comment_container);
        mSwipeBackLayout = (DPSwipeBackLayout) findById(R.id.ttdp_draw_comment_swipeback);
        mWebView = (DPWebView) findById(R.id.ttdp_draw_comment_web);
        mLoadingLayout = (DPDmtLoadingLayout) findById(R.id.ttdp_loading_view);
        mErrorView = (DPErrorView) findById(R.id.ttdp_draw_comment_error_view);
        mTvTitle = (TextView) findById(R.id.ttdp_draw_comment_title);
        mIvClose = (ImageView) findById(R.id.ttdp_draw_comment_close);
        mCommentLayout = (FrameLayout) findById(R.id.fl_comment);
        // The count is formatted by likeCountConvert with 2 as its second argument and placed into
        // the comment-count string. The same formula is reused after every add and delete.
        String countStr = getResources().getString(R.string.ttdp_str_comment_count, ToolUtils.likeCountConvert(mCount, 2));
        mTvTitle.setText(countStr);
        // The gesture follows mIsSwipeBack, which setSwipeBack may have set before this view
        // existed.
        mSwipeBackLayout.setEnableGesture(mIsSwipeBack);
        mSwipeBackLayout.setContentView(mDragView);
        mSwipeBackLayout.setEnableShadow(false);
        // Only a completed swipe-back closes the panel; the other three callbacks are deliberately
        // empty.
        mSwipeBackLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListenerEx() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }

            // Closes directly, skipping the out animation and the mIsOut guard.
            @Override
            public void onContentViewSwipedBack() {
                closeMe();
            }
        });
        // Releasing a drag also closes directly, without the out animation.
        mDragView.setListener(new DPDrawDragView.onDragListener() {
            @Override
            public void onRelease() {
                closeMe();
            }
        });
        // The close icon and the area outside the panel share one guarded click handler.
        mIvClose.setOnClickListener(mOnClickClose);
        findById(R.id.ttdp_draw_comment_out).setOnClickListener(mOnClickClose);
        mErrorView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        mErrorView.setTipText(getResources().getString(R.string.ttdp_str_draw_comment_error));
        mErrorView.setTipColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        mErrorView.setBtnTvColor(getResources().getColor(R.color.ttdp_draw_comment_error_btn_color));
        mErrorView.setBtnBackground(R.drawable.ttdp_shape_draw_error_btn_white_bg);
        // Retry reloads mUrl only when the network is active. Otherwise it shows a toast and
        // leaves the error view up.
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(getContext())) {
                    mWebView.loadUrl(mUrl);
                } else {
                    ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_report_no_network_tip));
                }
            }
        });
        // Must run before processLogic loads the URL, so that the bridge and the page clients are
        // in place when the page starts.
        initWebView();
        // The loading layout stays visible until the page finishes, the main URL fails, or the
        // page sends its first trackEvent.
        mLoadingLayout.setVisibility(View.VISIBLE);
        // The write box is shown and clickable only when settings enable writing comments.
        if (SettingData.getInstance().getEnableWriteComment()) {
            mCommentLayout.setVisibility(View.VISIBLE);
            mCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("CommitTransaction")
                public void onClick(View v) {
                    //打开评论输入弹框
                    if (null == mDialog) {
                        mDialog = DPCommentInputDialog.newInstance(
                                getMyActivity(), new DPCommentInputDialog.IInputFinishCallback() {
                                    @Override
                                    public void sendStr(String str) {
                                        addComment(str);
                                    }
                                }, getResources().getString(R.string.ttdp_comment_base_msg));
                    }
                    mDialog.show();
                    // Logs the write-button click each time the dialog is shown, not only the
                    // first time.
                    mDrawLog.commentWriteButton(mFeed, mFrom, mVideoCardPos);

                }
            });

        } else {
            mCommentLayout.setVisibility(View.GONE);
        }

        // Watches the layout holding the write box. When the soft keyboard closes, the input
        // dialog is dismissed along with it.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mCommentLayout);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Releases the bridge first, then pauses and clears the web view. Only then are the view
     * references dropped, before the base teardown runs.
     */
    @Override
    public void onDestroyView() {
        if (mDPBridge != null) {
            mDPBridge.release();
        }
        WebViewTweaker.tweakPauseIfFinishing(getContext(), mWebView);
        WebViewTweaker.clearWebviewOnDestroy(mWebView);
        mWebView = null;
        mTvTitle = null;
        mIvClose = null;
        mContentView = null;
        super.onDestroyView();
    }

    @Override
    public void processLogic() {
        if (!NetworkUtils.isActive(getContext())) {
            mWebView.setVisibility(View.GONE);
            mErrorView.show(true);
            mLoadingLayout.setVisibility(View.INVISIBLE);
        } else {
            mWebView.loadUrl(mUrl);
            if (mListener != null) {
                mListener.onOpen(this);
            }
        }
    }

    /**
     * If enabled, first queues a white-screen check: a snapshot of the web view, white as the
     * reference color, and the time since initData. Then it removes the tagged fragment from the
     * managers of whichever backing fragment exists, and finally notifies onClose.
     */
    private void closeMe() {
        if (SettingData.getInstance().isEnableWhiteScreen()) {
            WebWhiteChecker.getInstance().addTask(WebWhiteChecker.buildDrawCommentTask(mThirdScene, mCommonParams)
                    .setBitmap(CheckWhiteUtils.pick(mWebView))
                    .setCategory(mCategory)
                    .setColor(InnerManager.getContext().getResources().getColor(R.color.ttdp_white_color))
                    .setFeed(mFeed)
                    .setLoadTime(SystemClock.elapsedRealtime() - mStartTime)
            );
        }
        // The support fragment is checked first; the platform fragment is used only when there is
        // no support one.
        if (mFragment != null) {
            if (mFragment.getFragmentManager() != null) {
                Fragment dramaRewardFragment = mFragment.getFragmentManager().findFragmentByTag(F_TAG);
                if (dramaRewardFragment != null)
                    mFragment.getFragmentManager().beginTransaction().remove(dramaRewardFragment).commitAllowingStateLoss();
            }
            if (mFragment.getChildFragmentManager() != null) {
                Fragment dramaRewardFragment = mFragment.getChildFragmentManager().findFragmentByTag(F_TAG);
                if (dramaRewardFragment != null)
                    mFragment.getChildFragmentManager().beginTransaction().remove(dramaRewardFragment).commitAllowingStateLoss();
            }
        } else if (mFragmentApp != null) {
            if (mFragmentApp.getFragmentManager() != null) {
                android.app.Fragment dramaRewardFragment2 = mFragmentApp.getFragmentManager().findFragmentByTag(F_TAG);
                if (dramaRewardFragment2 != null)
                    mFragmentApp.getFragmentManager().beginTransaction().remove(dramaRewardFragment2).commitAllowingStateLoss();
            }
            // The platform child fragment manager exists only from API 17 onward, so it is queried
            // only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mFragmentApp.getChildFragmentManager() != null) {
                android.app.Fragment dramaRewardFragment2 = mFragmentApp.getChildFragmentManager().findFragmentByTag(F_TAG);
                if (dramaRewardFragment2 != null)
                    mFragmentApp.getChildFragmentManager().beginTransaction().remove(dramaRewardFragment2).commitAllowingStateLoss();
            }
        }
        // The listener is told about the close even when no tagged fragment was found to remove.
        if (mListener != null) {
            mListener.onClose(this);
        }
    }

    private void inAnim() {
        if (mContentView != null) {
            mContentView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_in);
            animation.setFillAfter(true);
            mContentView.startAnimation(animation);
        }
    }

    /**
     * closeMe is called from onAnimationEnd, so the panel is removed only after it has slid out.
     * Fill-after keeps it hidden until removal.
     */
    private void outAnim() {
        mContentView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeMe();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        mContentView.startAnimation(animation);
    }

    /**
     * Shared by the close icon and the outside area. Checking and setting mIsOut makes a second
     * tap during the out animation a no-op.
     */
    private View.OnClickListener mOnClickClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsOut.get()) {
                return;
            }
            mIsOut.set(true);
            outAnim();
        }
    };

    /**
     * The scroll listener logs only the first scroll. Hardware acceleration and zoom are turned
     * off. The bridge is injected with mBridgeListener, and both page clients report to
     * mCommentClientListener.
     */
    private void initWebView() {
        mWebView.setOnScrollListener(new DPWebView.onScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (mIsScrolled == false) {
                    mIsScrolled = true;
                    mDrawLog.sendCommentScroll(mFeed, mFrom, mVideoCardPos);
                }
            }
        });

        DPWebSettings.with(getMyActivity()).enableHardwareAcceleration(false)
                .setSupportZoom(false)
                .apply(mWebView);
        mDPBridge = DPBridge.inject(mWebView)
                .setListener(mBridgeListener);

        mWebView.setWebViewClient(new NewsWebClient(mCommentClientListener));
        mWebView.setWebChromeClient(new NewsWebChromeClient(mCommentClientListener));
    }

    private INewsClientListener mCommentClientListener = new INewsClientListener() {
        @Override
        public void onPageStarted(String url) {
            super.onPageStarted(url);
            // Every page start hides the error view and shows the web view, so a successful retry
            // clears an earlier error.
            mErrorView.show(false);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
            // Hides the loading layout when the page finishes.
            mLoadingLayout.setVisibility(View.INVISIBLE); //网页加载完成消失
        }

        @Override
        public void onError(String url, int errorCode, String description) {
            super.onError(url, errorCode, description);
            LG.d(TAG, "comment load error: " + errorCode + ", " + description);
            // Only a failure of the main comment URL shows the error view. A failing sub-resource
            // has a URL different from mUrl, so it is only logged.
            if (url != null && url.equals(mUrl) && mErrorView != null) {
                mLoadingLayout.setVisibility(View.INVISIBLE);
                mErrorView.show(true);
            }
        }
    };

    /**
     * Dispatches JS calls by method name; names not handled here are ignored.
     */
    private IBridgeListener mBridgeListener = new IBridgeListener() {
        @Override
        public void onJsInvoke(String jsMethod, Js2JavaMsg msg) {

            if ("jumpToPage".equals(jsMethod)) {
                JSONObject params = msg.params;
                String page = JSON.getString(params, "pageName");
                // Only pageName replyDetail is handled. It opens DrawComment2Fragment with the
                // page's URL and the replyCount from pageMeta, inside the comment container
                // layout. Other page names do nothing.
                if ("replyDetail".equals(page)) {
                    String url = JSON.getString(params, "url");
                    JSONObject pageMeta = JSON.getJsonObject(params, "pageMeta");
                    int replyCount = JSON.getInt(pageMeta, "replyCount");

                    DrawComment2Fragment
                            .build(isV4Support(), mFeed, mCategory, url, replyCount)
                            .setThirdScene(mThirdScene)
                            .setDraw()
                            .setListener(new OnCommentFragmentListener() {
                                // These callbacks track the open reply panel so that close() can
                                // close it first.
                                @Override
                                public void onOpen(FragProxy proxy) {
                                    if (proxy instanceof DrawComment2Fragment) {
                                        mComment2Fragment = (DrawComment2Fragment) proxy;
                                    }
                                }

                                @Override
                                public void onClose(FragProxy proxy) {
                                    if (proxy instanceof DrawComment2Fragment) {
                                        if (mComment2Fragment != null) {
                                            mComment2Fragment = null;
                                        }

                                    }
                                }
                            })
                            .go(getFragmentManagerV4(),
                                    getFragmentManagerV11(), R.id.ttdp_draw_comment_container_layout);
                }
            } else if ("commentUpdateStatus".equals(jsMethod)) {
                // Each key is a comment id and its value is a like flag. For example, {"123":
                // true} becomes change(groupId of mFeed, "123", true). Empty keys are skipped.
                if (msg.params != null) {
                    Iterator keys = msg.params.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (!TextUtils.isEmpty(key)) {
                            boolean isLike = JSON.getBoolean(msg.params, key, false);
                            CommentLikeMgr.getInstance().change(mFeed.getGroupId() + "", key, isLike);
                        }
                    }
                }
            } else if ("getDiggedCommentListFor".equals(jsMethod)) {
                // Returns the liked comment ids stored for the page's gid as diggedCommentList,
                // answering the call's callbackId. A null list is sent as an empty array.
                String groupId = JSON.getString(msg.params, "gid", null);
                List<String> commentIds = CommentLikeMgr.getInstance().getLikeList(groupId);
                JSONArray array = new JSONArray();
                if (commentIds != null) {
                    for (String id : commentIds) {
                        array.put(id);
                    }
                }
                Java2jsMsg.create().putParam("diggedCommentList", array)
                        .setCallbackId(msg.callbackId)
                        .send(mDPBridge);
            } else if ("trackEvent".equals(jsMethod)) {
                // Any trackEvent hides the loading layout, even if onPageFinished has not arrived
                // yet.
                mLoadingLayout.setVisibility(View.INVISIBLE);
                if (msg.params != null) {
                    String event = JSON.getString(msg.params, "event");
                    // Without an event name nothing is sent. Otherwise each key in params is
                    // copied into the log one by one before sending.
                    if (!TextUtils.isEmpty(event)) {
                        JSONObject logParams = JSON.getJsonObject(msg.params, "params");
                        BLogAgent b = BLogAgent.build(mCategory, event, mThirdScene, mCommonParams);
                        if (logParams != null && logParams.length() > 0) {
                            Iterator keys = logParams.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                b.putObject(key, JSON.getObject(logParams, key));
                            }
                        }
                        b.send();
                    }
                }
            } else if ("deleteComment".equals(jsMethod)) {
                String commentId = JSON.getString(msg.params, "commentId");
                // The callbackId is captured so the page's delete call is answered only after the
                // API succeeds.
                String callbackId = msg.callbackId;
                // Nothing is deleted until the user confirms. The confirm dialog then calls
                // onDelete with the comment id, which triggers the API call.
                if (commentId != null && !TextUtils.isEmpty(commentId)) {
                    DeleteCommentConfirmDialog confirmDialog = DeleteCommentConfirmDialog.build(getContext());
                    confirmDialog.setCallback(new ConfirmDeleteCallback() {
                        @Override
                        public void onDelete(String commentId) {
                            CommentApi.deleteComment(commentId, new IApiCallback<DeleteCommentRsp>() {
                                @Override
                                public void onApiSuccess(DeleteCommentRsp rsp) {
                                    // The deleted id is sent back under both comment_id and
                                    // comment_id_str.
                                    Java2jsMsg.create()
                                            .putParam("comment_id", rsp.getComment_id())
                                            .putParam("comment_id_str", rsp.getComment_id())
                                            .setCallbackId(callbackId)
                                            .send(mDPBridge);
                                    ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_success));
                                    // The count goes down before the listener, title, log and bus
                                    // event, so all of them see the new value; for example, 10
                                    // becomes 9.
                                    mCount--;
                                    if (mCountListener != null) {
                                        mCountListener.onCountDelete();
                                    }
                                    String countStr = getResources().getString(R.string.ttdp_str_comment_count, ToolUtils.likeCountConvert(mCount, 2));
                                    mTvTitle.setText(countStr);
                                    mDrawLog.rtDeleteCommment(mFeed, mFrom, mVideoCardPos);
                                    DPBus.getInstance().sendEvent(new BECommentUpdate(mFeed.getGroupId(), mCount));
                                }

                                @Override
                                public void onApiFailure(int code, String message, @Nullable DeleteCommentRsp rsp) {
                                    // On failure only a toast is shown. The count stays unchanged
                                    // and the page's callback gets no answer.
                                    ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_fail));
                                }
                            });
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    confirmDialog.showDeleteDialog(commentId);
                }
            }
        }

        @Override
        public void onJsOn(String jsMethod, Js2JavaMsg msg) {

        }
    };

    private void addComment(String content) {
        // Requires a non-zero group id and non-empty text; otherwise the call is skipped without
        // any message.
        if (mGroupId != 0 && content != null && !TextUtils.isEmpty(content)) {
            CommentApi.addComment(mGroupId, content, new IApiCallback<AddCommentRsp>() {
                @Override
                public void onApiSuccess(AddCommentRsp rsp) {
                    // The new comment is pushed to the page through sendOn("addComment"), along
                    // with the avatar and name that UserInfoHelper holds for the current user id.
                    String uid = TokenHelper.getInstance().getUserId();
                    Java2jsMsg.create().putParam("comment_id", rsp.getComment_id())
                            .putParam("comment_id_str", rsp.getComment_id())
                            .putParam("create_time", rsp.getCreate_time())
                            .putParam("comment_text", rsp.getComment_text())
                            .putParam("user_avatar", UserInfoHelper.getInstance().getAvatar(uid))
                            .putParam("user_name", UserInfoHelper.getInstance().getUserName(uid))
                            .sendOn("addComment", mDPBridge);
                    // Mirrors the delete path: the count goes up first, then the listener, title,
                    // log and bus event see the new value.
                    mCount++;
                    if (mCountListener != null) {
                        mCountListener.onCountAdd();
                    }
                    String countStr = getResources().getString(R.string.ttdp_str_comment_count, ToolUtils.likeCountConvert(mCount, 2));
                    mTvTitle.setText(countStr);
                    mDrawLog.rtPostComment(mFeed, mFrom, mVideoCardPos);
                    DPBus.getInstance().sendEvent(new BECommentUpdate(mFeed.getGroupId(), mCount));
                }

                @Override
                public void onApiFailure(int code, String message, @Nullable AddCommentRsp rsp) {
                    // On failure only a toast is shown; the count and the page are left unchanged.
                    ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_comment_add_fail));
                }
            });
        }
    }

    /**
     * Returns false when an open reply panel was closed instead of this one. Otherwise it triggers
     * the guarded close click and returns true. It also returns true when the close icon is
     * already gone.
     */
    public boolean close() {
        if (mComment2Fragment != null) {
            mComment2Fragment.close();
            return false;
        } else if (mIvClose != null) {
            mIvClose.performClick();
            return true;
        }
        return true;
    }

    /**
     * Called after a successful add or delete, once mCount has already changed.
     */
    public interface OnCommentCountChangeListener {

        void onCountAdd();

        void onCountDelete();
    }

    /**
     * onOpen fires from processLogic only when the page is loaded online; onClose fires from
     * closeMe.
     */
    public interface OnCommentFragmentListener {

        void onOpen(FragProxy proxy);

        void onClose(FragProxy proxy);
    }

    public DrawCommentFragment setListener(OnCommentFragmentListener listener) {
        mListener = listener;
        return this;
    }

    public DrawCommentFragment setThirdScene(String thirdScene) {
        mThirdScene = thirdScene;
        return this;
    }

    public DrawCommentFragment setParams(DPWidgetDrawParams params) {
        mWidgetParams = params;
        return this;
    }

    public DrawCommentFragment setCategory(String category) {
        mCategory = category;
        return this;
    }

    /**
     * Applies at once if the swipe layout already exists. Otherwise the value is stored and
     * applied in initView.
     */
    public DrawCommentFragment setSwipeBack(boolean swipeBack) {
        mIsSwipeBack = swipeBack;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(mIsSwipeBack);
        }
        return this;
    }

    public DrawCommentFragment setCountListener(OnCommentCountChangeListener listener) {
        mCountListener = listener;
        return this;
    }

    /**
     * The feed is used in every log call, as the group id for like syncing, and in the
     * BECommentUpdate events.
     */
    public DrawCommentFragment setFeed(Feed mFeed) {
        this.mFeed = mFeed;
        return this;
    }

    /**
     * Passed into every DrawLog call this panel makes, together with the video card position.
     */
    public DrawCommentFragment setFrom(int mFrom) {
        this.mFrom = mFrom;
        return this;
    }

    public DrawCommentFragment setVideoCardPos(int mVideoCardPos) {
        this.mVideoCardPos = mVideoCardPos;
        return this;
    }

    /**
     * Read only in initData, so it must be set before that point to reach the logger.
     */
    public DrawCommentFragment setFeatureValues(String mFeatureValues) {
        this.mFeatureValues = mFeatureValues;
        return this;
    }
}
