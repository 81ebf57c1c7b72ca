/*
 * Shows a feed item's comments in a web view inside a panel that slides in and can be dismissed.
 * The chained setters fill in the state first. build then calls getFragment or getFragment2, and
 * go attaches the result under F_TAG. initView wires the views and every dismissal path, and
 * processLogic then loads mUrl or shows the error view when offline. Every close path (close icon,
 * tap outside, drag release, swipe back) ends in closeMe, which removes the tagged fragment and
 * tells mListener.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.view.DPDrawDragView;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewTweaker;
import com.bytedance.sdk.dp.core.business.web.news.INewsClientListener;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebChromeClient;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 沉浸式信息流评论页
 */
public class DrawComment2Fragment extends FragProxy {
    
    private static final String TAG = "DrawComment2Fragment";
    
    /**
     * The same tag is used by go when adding and by closeMe when looking the fragment up to remove
     * it, so both must stay in step.
     */
    public static final String F_TAG = "dp_draw_comment2_tag";
    
    private DPDrawDragView mDragView;
    private DPSwipeBackLayout mSwipeBackLayout;
    private DPWebView mWebView;
    private TextView mTvTitle;
    private ImageView mIvClose;
    private View mViewLine;
    private String mUrl;
    private Feed mFeed;
    private int mCount;
    private String mCategory;
    private String mThirdScene;
    
    /**
     * Read only in initView, so setDraw must be called before the view is created to change the
     * header and outside-area layout.
     */
    private boolean mIsDraw = false;
    private boolean mIsSwipeBack = false;
    /**
     * Set once by the first close click and never reset, so repeated taps on close or outside
     * start the out animation only once.
     */
    private AtomicBoolean mIsOut = new AtomicBoolean(false);
    // 监听
    private DrawCommentFragment.OnCommentFragmentListener mListener;
    private DPErrorView mErrorView;
    
    /**
     * Setters run before getFragment or getFragment2, so the values are already stored when the
     * view is later built; sup true picks getFragment, false picks getFragment2.
     */
    public static DrawComment2Fragment build(boolean sup, Feed feed, String category, String url,
            int total) {
        DrawComment2Fragment f = new DrawComment2Fragment();
        f.setFeed(feed).setCategory(category).setUrl(url).setCount(total);
        if (sup) {
            f.getFragment();
        } else {
            f.getFragment2();
        }
        return f;
    }
    
    /**
     * The fragment may sit in either the parent or the child manager, so both are searched by
     * F_TAG. commitAllowingStateLoss lets removal go ahead even after state is saved. The listener
     * is told of the close even when no tagged fragment is found.
     */
    private void closeMe() {
        if (mFragment != null) {
            if (mFragment.getFragmentManager() != null) {
                Fragment f = mFragment.getFragmentManager().findFragmentByTag(F_TAG);
                if (f != null) {
                    mFragment.getFragmentManager().beginTransaction().remove(f)
                            .commitAllowingStateLoss();
                }
            }
            if (mFragment.getChildFragmentManager() != null) {
                Fragment f = mFragment.getChildFragmentManager().findFragmentByTag(F_TAG);
                if (f != null) {
                    mFragment.getChildFragmentManager().beginTransaction().remove(f)
                            .commitAllowingStateLoss();
                }
            }
        } else if (mFragmentApp != null) {
            if (mFragmentApp.getFragmentManager() != null) {
                android.app.Fragment f = mFragmentApp.getFragmentManager().findFragmentByTag(F_TAG);
                if (f != null) {
                    mFragmentApp.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
            // Framework fragments only gained getChildFragmentManager in API 17 (JELLY_BEAN_MR1),
            // hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (mFragmentApp.getChildFragmentManager() != null) {
                    android.app.Fragment f = mFragmentApp.getChildFragmentManager().findFragmentByTag(F_TAG);
                    if (f != null) {
                        mFragmentApp.getChildFragmentManager().beginTransaction().remove(f)
                                .commitAllowingStateLoss();
                    }
                }
            }
        }
        if (mListener != null) {
            mListener.onClose(this);
        }
    }
    
    private void inAnim() {
        if (mContentView != null) {
            mContentView.clearAnimation();
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_in);
            // Fill-after keeps the panel at the animation's last frame instead of snapping back.
            a.setFillAfter(true);
            mContentView.startAnimation(a);
        }
    }
    
    /**
     * Both clients share mCommentClientListener, so page-start and error events from either reach
     * the one handler that toggles the error view.
     */
    private void initWebView() {
        DPWebSettings.with(getMyActivity()).enableHardwareAcceleration(false).setSupportZoom(false)
                .apply(mWebView);
        mWebView.setWebViewClient(new NewsWebClient(mCommentClientListener));
        mWebView.setWebChromeClient(new NewsWebChromeClient(mCommentClientListener));
    }
    
    /**
     * closeMe runs only from onAnimationEnd, so the panel finishes sliding out before the fragment
     * is removed.
     */
    private void outAnim() {
        mContentView.clearAnimation();
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_out);
        a.setFillAfter(true);
        a.setAnimationListener(new Animation.AnimationListener() {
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
        mContentView.startAnimation(a);
    }
    
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    
    }
    
    /**
     * Goes through the same click listener as the icon, so the mIsOut guard and out animation
     * apply. It does nothing before initView or after onDestroyView, when mIvClose is null.
     */
    public void close() {
        if (mIvClose != null) {
            mIvClose.performClick();
        }
    }
    
    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_draw_comment2;
    }
    
    /**
     * When both managers are given, the support manager wins. replace clears whatever already sits
     * in container id.
     */
    public void go(FragmentManager fm, android.app.FragmentManager sup, @IdRes int id) {
        if (fm != null) {
            fm.beginTransaction().replace(id, getFragment(), F_TAG).commitAllowingStateLoss();
        } else if (sup != null) {
            sup.beginTransaction().replace(id, getFragment2(), F_TAG).commitAllowingStateLoss();
        }
    }
    
    @Override
    public void initView(View rootView) {
        inAnim();
        mDragView = findById(R.id.ttdp_draw_comment_container);
        mSwipeBackLayout = findById(R.id.ttdp_draw_comment_swipeback);
        mWebView = findById(R.id.ttdp_draw_comment_web);
        mErrorView = findById(R.id.ttdp_draw_comment_error_view);
        mTvTitle = findById(R.id.ttdp_draw_comment_title);
        mIvClose = findById(R.id.ttdp_draw_comment_close);
        mViewLine = findById(R.id.ttdp_draw_comment_line);
        // The title shows mCount as set by build or setCount, e.g. total 12 is formatted into the
        // comment-count string.
        String commentCountStr = getResources()
                .getString(R.string.ttdp_str_comment_count2, String.valueOf(mCount));
        mTvTitle.setText(commentCountStr);

        // Uses the stored flag; setSwipeBack after this point updates the layout directly.
        mSwipeBackLayout.setEnableGesture(mIsSwipeBack);
        mSwipeBackLayout.setContentView(mDragView);
        mSwipeBackLayout.setEnableShadow(false);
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
            
            // A finished swipe calls closeMe directly, skipping the out animation and leaving
            // mIsOut untouched.
            @Override
            public void onContentViewSwipedBack() {
                closeMe();
            }
        });
        // Releasing a drag also closes immediately, without the out animation.
        mDragView.setListener(new DPDrawDragView.onDragListener() {
            @Override
            public void onRelease() {
                closeMe();
            }
        });
        mIvClose.setOnClickListener(mOnClickClose);

        // Draw mode hides the divider and uses a 13sp title in a 43dp header; otherwise the
        // divider shows with a 17sp title in a 54dp header. Both branches cast the title's parent
        // to FrameLayout.
        if (mIsDraw) {
            mViewLine.setVisibility(View.GONE);
            mTvTitle.setTextSize(13);
            FrameLayout frameLayout = (FrameLayout) mTvTitle.getParent();
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = UIUtil.dp2px(43);
            frameLayout.setLayoutParams(layoutParams);
        } else {
            mViewLine.setVisibility(View.VISIBLE);
            mTvTitle.setTextSize(17);
            FrameLayout frameLayout = (FrameLayout) mTvTitle.getParent();
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = UIUtil.dp2px(54);
            frameLayout.setLayoutParams(layoutParams);
        }
        // The area outside the panel closes it through the same guarded listener as the close
        // icon.
        View vOut = findById(R.id.ttdp_draw_comment_out);
        vOut.setOnClickListener(mOnClickClose);
        // A weight of 230 in draw mode gives the outside area a share of the LinearLayout next to
        // its siblings' weights, while 0 collapses it. The catch leaves the layout as inflated if
        // the params are not LinearLayout params.
        try {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vOut.getLayoutParams();
            if (mIsDraw) {
                lp.weight = 230;
            } else {
                lp.weight = 0;
            }
            vOut.setLayoutParams(lp);
        } catch (Throwable e) {
        }
        
        mErrorView
                .setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        mErrorView.setTipText(getResources().getString(R.string.ttdp_str_draw_comment_error));
        mErrorView
                .setTipColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        mErrorView.setBtnTvColor(
                getResources().getColor(R.color.ttdp_draw_comment_error_btn_color));
        mErrorView.setBtnBackground(R.drawable.ttdp_shape_draw_error_btn_white_bg);
        // Retry reloads mUrl only when the network is active; otherwise it just shows a toast and
        // the error view stays up.
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(getContext())) {
                    mWebView.loadUrl(mUrl);
                } else {
                    ToastUtil.show(getContext(),
                            getResources().getString(R.string.ttdp_report_no_network_tip));
                }
            }
        });
        // Runs after the lookups because it configures mWebView.
        initWebView();
    }
    
    @Override
    public void onDestroyView() {
        // The web view is paused and cleared before its reference is dropped. After this, close
        // does nothing because mIvClose is null.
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
        // Offline, the web view is hidden behind the error view and onOpen is not sent. The retry
        // button can load later.
        if (!NetworkUtils.isActive(getContext())) {
            mWebView.setVisibility(View.GONE);
            mErrorView.show(true);
            return;
        }
        // onOpen is reported once loading starts, not when the page finishes.
        mWebView.loadUrl(mUrl);
        if (mListener != null) {
            mListener.onOpen(this);
        }
    }
    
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
    
    private INewsClientListener mCommentClientListener = new INewsClientListener() {
        @Override
        public void onPageStarted(String url) {
            // A new page load hides the error view and shows the web view, so a successful retry
            // returns to the content.
            super.onPageStarted(url);
            mErrorView.show(false);
            mWebView.setVisibility(View.VISIBLE);
        }
        
        @Override
        public void onError(String errorUrl, int errorCode, String description) {
            super.onError(errorUrl, errorCode, description);
            LG.d(TAG, "comment2 load error: " + errorCode + ", " + description);
            // Only an error for exactly mUrl shows the error view. Errors for other URLs, such as
            // sub-resources, are only logged.
            if (errorUrl != null && errorUrl.equals(mUrl)) {
                if (mErrorView != null) {
                    mErrorView.show(true);
                }
            }
        }
    };
    
    public DrawComment2Fragment setCategory(String category) {
        mCategory = category;
        return this;
    }
    
    public DrawComment2Fragment setCount(int count) {
        mCount = count;
        return this;
    }
    
    /**
     * One-way switch with no reset; it has effect only if called before initView.
     */
    public DrawComment2Fragment setDraw() {
        mIsDraw = true;
        return this;
    }
    
    public DrawComment2Fragment setFeed(Feed feed) {
        mFeed = feed;
        return this;
    }
    
    public DrawComment2Fragment setListener(DrawCommentFragment.OnCommentFragmentListener listener) {
        mListener = listener;
        return this;
    }
    
    /**
     * Applied at once if the layout already exists, otherwise stored for initView to apply.
     */
    public DrawComment2Fragment setSwipeBack(boolean swipeBack) {
        mIsSwipeBack = swipeBack;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(swipeBack);
        }
        return this;
    }
    
    public DrawComment2Fragment setThirdScene(String thirdScene) {
        mThirdScene = thirdScene;
        return this;
    }
    
    public DrawComment2Fragment setUrl(String url) {
        mUrl = url;
        return this;
    }
    
}
