/*
 * Shows the user's drama watch history as a scrolling list, and shows a tappable network-error
 * hint instead when a load fails with nothing yet listed. processLogic observes the view model's
 * history LiveData and starts the load. Each result either shows the error layout, or appends
 * items to the adapter and records in mHasMore whether more pages exist, which the adapter's
 * footer reads when it binds. The constructor's home-page flag and from tag decide what the empty
 * item and the footer offer. An exposure reporter bound to the RecyclerView logs client-show
 * events for Drama items; it is reset when the fragment is shown and flushed when it is hidden.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.BaseHomePageAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.DramaHistoryAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.HomePageImageTag;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

/**
 * 短剧历史列表
 */
public class DPDramaHistoryFragment extends FragMVVMProxy<DPHomePageViewModel, DPWidgetUserProfileParam> {

    private DPDmtLoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private FrameLayout mNetworkErrorHintLayout;
    private DramaHistoryAdapter mAdapter;

    /**
     * Whether the last loaded page reported more data. It starts false and changes only when a
     * result carries a Boolean extra, so the footer shows an end-of-list state until then.
     */
    private boolean mHasMore;
    // 是否从首页创建
    private boolean mCreateFromHomePage = false;
    // 是否不需要统计埋点
    private boolean mUnnecessaryLog = false;
    /**
     * Caller tag compared against "fromDrawFragment". When it is null, as with the no-arg
     * constructor, the empty item hides its go-watch view and its button opens the draw player
     * instead of finishing the activity.
     */
    private String mFrom = null;

    /**
     * Tracks how long each list item stays visible. initView binds it to the RecyclerView, and the
     * show and hide callbacks reset and flush it.
     */
    private final RVExposeReporter mExposeReporter = new RVExposeReporter();

    /**
     * Builds the error hint text with a clickable tail that retries the same history load
     * processLogic starts. It requires mNetworkErrorHintLayout to be bound already, with a
     * TextView as its first child.
     */
    private void setNetworkHintSpan() {
        //网络错误截取hint文字串，设置点击事件
        SpannableString spannableString = new SpannableString(getGlobalContext().getResources().getString(R.string.ttdp_network_error_hint));
        int length = spannableString.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mViewModel.loadAllDramaHistory(true, mParam.mDramaDetailConfig.mode);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline and forces white text, so the tappable part
                // keeps the hint's look instead of the theme's link style.
                ds.setUnderlineText(false);
                ds.setColor(getGlobalContext().getResources().getColor(R.color.ttdp_white_color));
            }
        };
        // The span runs from character offset 5 to the end, so only that tail is tappable. The
        // localized hint must be at least five characters long, otherwise setSpan throws.
        spannableString.setSpan(clickableSpan, 5, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        final TextView view = (TextView) mNetworkErrorHintLayout.getChildAt(0);
        view.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
        // the retry would never fire.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void dismissLoadingProgress() {
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_basic_recycler_view;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mRecyclerView = (RecyclerView) findById(R.id.ttdp_favorite_video_recycler_view);
        // The adapter is subclassed anonymously so its empty item and footer read this fragment's
        // mFrom and mHasMore each time they bind, not once at construction.
        mAdapter = new DramaHistoryAdapter(mViewModel, mParam, mRecyclerView) {
            @Override
            public void bindEmptyItemContent(BaseHomePageAdapter.EmptyItemHolder holder) {
                super.bindEmptyItemContent(holder);
                holder.mGotoWatchVideo.setVisibility(TextUtils.equals(DPDramaHistoryFragment.this.mFrom, "fromDrawFragment") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void bindFooterViewHolder(BaseHomePageAdapter.FooterItemHolder holder) {
                // There are three footer states. While more pages are pending it shows the
                // load-more text. At the end of the list it shows a tappable go-to-drama span with
                // an arrow when the fragment was created from the home page and opened from the
                // draw fragment. Any other end of list shows a plain no-more hint.
                if (!DPDramaHistoryFragment.this.mHasMore) {
                    if (DPDramaHistoryFragment.this.mCreateFromHomePage && TextUtils.equals(DPDramaHistoryFragment.this.mFrom, "fromDrawFragment")) {
                        SpanUtil.setHistoryGoDrama(holder.mTextView, new SpanUtil.ISpanClick() {
                            @Override
                            public void onClick(View view) {
                                if (TextUtils.equals(DPDramaHistoryFragment.this.mFrom, "fromDrawFragment")) {
                                    DPDramaHistoryFragment.this.finishActivity();
                                } else {
                                    DPDrawPlayActivity.go4UniversalInterface(null, null, null, DPDramaHistoryFragment.this.mParam.mScene,
                                            DPDramaHistoryFragment.this.mParam.mIDPDrawListener, null, DPDramaHistoryFragment.this.mParam.mDisableLuckView);
                                }
                            }
                        });
                        holder.mArrowImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTextView.setText(R.string.ttdp_no_more_drama_history_hint1);
                        holder.mArrowImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.mTextView.setText(R.string.ttdp_author_loadmore_yes);
                    holder.mArrowImage.setVisibility(View.GONE);
                }
            }
        };
        // From the draw fragment, finishing the activity returns the user to the player. Otherwise
        // a new draw play activity opens with the param's scene, listener and luck-view flag.
        mAdapter.setEmptyItemButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(mFrom, "fromDrawFragment")) {
                    finishActivity();
                } else {
                    DPDrawPlayActivity.go4UniversalInterface(null, null, null, mParam.mScene,
                            mParam.mIDPDrawListener, null, mParam.mDisableLuckView);
                }
            }
        });
        if (mCreateFromHomePage) {
            mAdapter.setFromHomePage();
        }
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);

        // Pauses the shared home-page image loading while the list is dragged or settling, and
        // resumes it once the list is idle, so images are not loaded while the list moves.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomePageImageTag.resumeHomePageImageLoad(getGlobalContext());
                } else {
                    HomePageImageTag.pauseHomePageImageLoad(getGlobalContext());
                }
            }
        });
        mLoadingLayout = (DPDmtLoadingLayout) findById(R.id.ttdp_loading_layout);
        mNetworkErrorHintLayout = (FrameLayout) findById(R.id.ttdp_network_error_hint);

        // 上报 clientShow 事件
        mExposeReporter.init(mRecyclerView, new RVExposeReporter.IClientShowListener() {
            @Override
            public void onSendClientShow(@Nullable Object data, long duration, long maxDuration) {
                // Any non-Drama data, including null, is skipped and produces no clientShow event.
                if (data instanceof Drama) {
                    EventLog.clientShow(mParam, ((Drama) (data)), duration, maxDuration, mCommonParams);
                }
            }

            @Override
            public void onItemVisible(@Nullable Object data, int itemPosition) {

            }

            @Override
            public void onItemInVisible(@Nullable Object data, int itemPosition) {

            }
        });
        // Runs last because it needs mNetworkErrorHintLayout, which is looked up just above.
        setNetworkHintSpan();
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        // Flushing on hide reports the visible time already counted before the list leaves the
        // screen; the matching reset on show starts the timing afresh.
        mExposeReporter.flushItemDuration();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        mExposeReporter.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the adapter to refresh each time the fragment resumes, such as after the user
        // returns from another activity.
        mAdapter.refreshData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // unnecessaryLog() must be called before the view is created, or the enter-page event is
        // still sent.
        if (!mUnnecessaryLog) {
            EventLog.enterPage(mParam, TextUtils.equals(mFrom, "fromDrawFragment"), "my_follow", mCommonParams);
        }
    }

    @Override
    public void processLogic() {
        super.processLogic();
        // Observed with the view lifecycle owner, so callbacks stop when the view is destroyed and
        // a recreated view registers afresh.
        mViewModel.mDramaHistoryData.observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<List<Drama>>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<List<Drama>> dataWrapper) {
                if (dataWrapper == null) {
                    return;
                }

                // A failure replaces the list only when nothing is listed yet. A failure on a
                // later page falls through: visibility is restored and whatever data the wrapper
                // carries is appended.
                if (dataWrapper.getResult() == BaseViewModel.NetworkResult.FAILED && mAdapter != null && mAdapter.isEmptyDataList()) {
                    //列表为空且网络请求失败，显示网络请求失败 占位布局
                    mRecyclerView.setVisibility(View.GONE);
                    mNetworkErrorHintLayout.setVisibility(View.VISIBLE);
                    return;
                }

                if (mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                if (mNetworkErrorHintLayout.getVisibility() != View.GONE) {
                    mNetworkErrorHintLayout.setVisibility(View.GONE);
                }

                List<Drama> data = dataWrapper.getData();
                Object extra = dataWrapper.getExtra();
                // For example, an extra of Boolean.FALSE sets mHasMore to false, so the next
                // footer bind shows an end-of-list state. A missing or non-Boolean extra keeps the
                // previous value.
                if (extra instanceof Boolean) {
                    mHasMore = (boolean) extra;
                }
                mAdapter.appendData(data);
            }
        });
        // Same call as the retry span, using the drama detail mode from the widget param.
        mViewModel.loadAllDramaHistory(true, mParam.mDramaDetailConfig.mode);
    }

    @Override
    public void showLoadingProgress() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    // 不需要产生统计事件
    public void unnecessaryLog() {
        mUnnecessaryLog = true;
    }

    public DPDramaHistoryFragment() {
    }

    /**
     * createByHomePage turns on the adapter's home-page mode in initView and lets the footer show
     * its go-to-drama span. from is the caller tag checked against "fromDrawFragment".
     */
    public DPDramaHistoryFragment(boolean createByHomePage, String from) {
        mCreateFromHomePage = createByHomePage;
        mFrom = from;
    }
}
