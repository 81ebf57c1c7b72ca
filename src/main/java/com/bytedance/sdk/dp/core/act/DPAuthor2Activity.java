/*
 * Started through go, which parks its arguments in static fields rather than intent extras.
 * onCreate copies them into instance fields and clears the statics at once. It then configures
 * AuthorPresenter and attaches it; the presenter reports back through the AuthorContract.View
 * methods (onLoadRefresh, onLoadMix, setLoadMoreEnable, setWorksVideoCount). The activity asks the
 * presenter for the next page when the video grid is scrolled to its end. Follow state stays in
 * sync through DPBus BEFollow events, and blocking flips mUserInfo and re-renders through
 * showContent.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.buauthor.AuthorAdapter;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorContract;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorLog;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorMixItemView;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorParams;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorPresenter;
import com.bytedance.sdk.dp.core.business.buauthor.BlockAuthorAdapter;
import com.bytedance.sdk.dp.core.business.buauthor.DPAuthorBlockHintDialog;
import com.bytedance.sdk.dp.core.business.buauthor.DPAuthorFollowDialog;
import com.bytedance.sdk.dp.core.business.buauthor.ItemAuthorVideo;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.AuthorMixInfo;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEAuthorRelationEvent;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * An author's page: profile, follow button, the author's mixes and a grid of the author's videos
 * paged by AuthorPresenter; a tapped video opens the draw feed among the author's videos, a tapped
 * mix opens that mix. A blocked author shows the block hint instead of the videos; the more
 * button blocks or unblocks the author.
 */
public class DPAuthor2Activity extends FragmentActivity implements AuthorContract.View {

    /**
     * Hand-off from go to the next onCreate. There is one slot per argument, so two go calls
     * before the activity is created keep only the second call's arguments.
     */
    private static Feed sFeed;
    private static UserInfo sUserInfo;
    private static String sCategory;
    private static String sThirdScene;
    private static AuthorParams sParams;
    private static Map<String, Object> sCommonParams;

    private UserInfo mUserInfo;
    private String mCategory;
    private AuthorParams mParams;
    /**
     * Created with the activity, attached in onCreate and detached in onDestroy.
     */
    private final AuthorPresenter mPresenter = new AuthorPresenter();
    private RecyclerView mVideoList;
    private AuthorAdapter mVideoAdapter;
    private AuthorAdapter mMixAdapter;
    private RecyclerView mMixList;
    private TextView mFollowText;
    private TextView mWorksText;
    /**
     * Set only by the presenter through setLoadMoreEnable; the scroll listener requests another
     * page only while it is true.
     */
    private boolean mLoadMore;

    public static void go(Feed feed, UserInfo userInfo, String category, String thirdScene,
                          AuthorParams params, Map<String, Object> commonParams) {
        // With no user nothing is stored or started, because the page cannot render without an
        // author.
        if (userInfo == null) {
            return;
        }
        sFeed = feed;
        sUserInfo = userInfo;
        sCategory = category;
        sThirdScene = thirdScene;
        sParams = params;
        sCommonParams = commonParams;
        // Starts from the SDK's stored context, which need not be an activity;
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPAuthor2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private final IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            // Reacts only to follow events for this page's author. mUserInfo is non-null here
            // because the listener is added only after the null check in onCreate.
            if (event instanceof BEFollow && TextUtils.equals(((BEFollow) event).getUserId(), mUserInfo.getUserId())) {
                DPToolUtil.updateUserByFollow(mUserInfo, (BEFollow) event);
                updateFollow();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Feed feed = sFeed;
        mUserInfo = sUserInfo;
        mCategory = sCategory;
        String thirdScene = sThirdScene;
        // Missing params fall back to the defaults of AuthorParams.build, so later reads of
        // mParams never see null.
        mParams = sParams != null ? sParams : AuthorParams.build();
        Map<String, Object> commonParams = sCommonParams;
        sFeed = null;
        sUserInfo = null;
        sCategory = null;
        sThirdScene = null;
        sParams = null;
        sCommonParams = null;
        // A later onCreate for the same instance, such as after a recreation, finds the statics
        // already cleared and closes the page.
        if (mUserInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.ttdp_act_author2);
        // initView creates the views and adapters that the presenter's callbacks write into, so it
        // must run before attach.
        initView();

        // The presenter receives every setting before attach, so its first load already knows the
        // author, category and feed.
        mPresenter.setCommonParams(commonParams);
        mPresenter.setCategory(mCategory);
        mPresenter.setThirdScene(thirdScene);
        mPresenter.setAuthorId(mUserInfo.getUserId());
        mPresenter.setAuthorInfo(mUserInfo);
        mPresenter.setAuthorFeed(feed);
        mPresenter.attach(this);
        DPBus.getInstance().addListener(mBusListener);
        // Sends the enter event with position 0 and the click type taken from mParams.
        AuthorLog.sendEnter(feed, 0, mParams.mClickType, thirdScene, mCategory, commonParams);
        // Runs after attach, so the loads it may trigger have an attached view to report to.
        showContent();
    }

    private void initView() {
        findViewById(R.id.ttdp_author2_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ttdp_author2_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the action it offers: setBlock(true) when the author is not
                // blocked, setBlock(false) when blocked. Its button runs toggleBlock.
                DPAuthorBlockHintDialog.build(DPAuthor2Activity.this, mUserInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleBlock();
                    }
                }).setBlock(!mUserInfo.getBlock()).show();
            }
        });
        DPCircleImage avatar = (DPCircleImage) findViewById(R.id.ttdp_author2_avatar);
        // With no avatar URL, Picasso is not called and the layout's own image stays.
        if (!TextUtils.isEmpty(mUserInfo.getAvatarUrl())) {
            Picasso.with(this).load(mUserInfo.getAvatarUrl()).placeholder(R.drawable.ttdp_head).into(avatar);
        }
        ((TextView) findViewById(R.id.ttdp_author2_name)).setText(mUserInfo.getName());
        ((TextView) findViewById(R.id.ttdp_author2_desc)).setText(mUserInfo.getDescription());
        mWorksText = (TextView) findViewById(R.id.ttdp_author2_works);
        mFollowText = (TextView) findViewById(R.id.ttdp_author2_follow);
        // Hiding only affects visibility; the click listener and follow state are still set up.
        mFollowText.setVisibility(mParams.getIsHideFollow() ? View.GONE : View.VISIBLE);
        mFollowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFollow();
            }
        });
        updateFollow();

        mMixList = (RecyclerView) findViewById(R.id.ttdp_author2_mix_list);
        mMixList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMixAdapter = new AuthorAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<?> create(@Nullable Object data) {
                // Only AuthorMixInfo items get a view; any other data makes the factory return
                // null.
                return data instanceof AuthorMixInfo ? new AuthorMixItemView((AuthorMixInfo) data) : null;
            }
        });
        mMixList.setAdapter(mMixAdapter);

        mVideoList = (RecyclerView) findViewById(R.id.ttdp_author2_video_list);
        // A three-column grid.
        mVideoList.setLayoutManager(new GridLayoutManager(this, 3));
        mVideoAdapter = new AuthorAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<?> create(@Nullable Object data) {
                // The grid is passed to each video item along with its feed.
                return data instanceof Feed ? new ItemAuthorVideo((Feed) data, mVideoList) : null;
            }
        });
        // One listener for both lists. A mix item opens that mix; any other item is treated as a
        // video, and its position indexes into the video adapter's list.
        BaseAdapter.OnItemClickListener openDraw = new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, CommonViewHolder holder, int position) {
                if (data instanceof AuthorMixInfo) {
                    DPDrawPlayActivity.go4AuthorMix((AuthorMixInfo) data, mParams);
                } else {
                    // Passes the whole loaded video list, so the draw feed opens at the tapped
                    // position with the others around it.
                    DPDrawPlayActivity.go4Author((List) mVideoAdapter.getDatas(), position, mUserInfo.getUserId(), mParams);
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object data, CommonViewHolder holder, int position) {
                return false;
            }
        };
        mMixAdapter.setOnItemClickListener(openDraw);
        mVideoAdapter.setOnItemClickListener(openDraw);
        mVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Asks for the next page only when scrolling stops, the presenter allows more, and
                // the last item is visible. For example, with 12 items loaded and a last visible
                // position of 11, 11 >= 11 triggers loadVideo.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLoadMore && manager != null
                        && manager.findLastVisibleItemPosition() >= mVideoAdapter.getItemCount() - 1) {
                    mPresenter.loadVideo();
                }
            }
        });
    }

    /**
     * The videos and mixes, or the block hint while the author is blocked.
     */
    private void showContent() {
        // When blocked, the grid shows BlockAuthorAdapter and the mix row is hidden. mVideoAdapter
        // keeps its items, so unblocking shows them again without a reload.
        if (mUserInfo.getBlock()) {
            mMixList.setVisibility(View.GONE);
            mVideoList.setAdapter(new BlockAuthorAdapter());
            return;
        }
        mVideoList.setAdapter(mVideoAdapter);
        // The first showing with nothing loaded requests both videos and mixes. The mix row
        // becomes visible later, in onLoadMix, once mix data arrives.
        if (mVideoAdapter.getItemCount() == 0) {
            mPresenter.loadVideo();
            mPresenter.loadAuthorMix();
        } else if (mMixAdapter.getItemCount() > 0) {
            mMixList.setVisibility(View.VISIBLE);
        }
    }

    private void toggleBlock() {
        // Flips the local flag, broadcasts the new state on the bus, then re-renders from the
        // updated flag.
        mUserInfo.setBlock(!mUserInfo.getBlock());
        BEAuthorRelationEvent event = new BEAuthorRelationEvent();
        event.mAuthorId = mUserInfo.getUserId();
        event.mIsBlocked = mUserInfo.getBlock();
        event.send();
        showContent();
    }

    /**
     * Follows at once; unfollowing asks first in the follow dialog.
     */
    private void onClickFollow() {
        final boolean isFollow = DPToolUtil.isFollow(mUserInfo);
        // Stops when FollowManager.showToast returns true for the intended action (!isFollow), or
        // when isHasReq reports a request for this author, so repeated taps don't add requests.
        if (FollowManager.getInstance().showToast(this, !isFollow)
                || FollowManager.getInstance().isHasReq(mUserInfo.getUserId())) {
            return;
        }
        if (!isFollow) {
            // The button and the saved user info change before the add call, without waiting for
            // its outcome.
            mUserInfo.setFollow(true);
            updateFollow();
            FollowManager.getInstance().saveUserInfo(mUserInfo);
            FollowManager.getInstance().add(0L, mUserInfo.getUserId(), FollowManager.SOURCE_PROFILE, mCategory);
            return;
        }
        DPAuthorFollowDialog.build(this, mUserInfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmed in the dialog: the same sequence as following, with remove in place of
                // add.
                mUserInfo.setFollow(false);
                updateFollow();
                FollowManager.getInstance().saveUserInfo(mUserInfo);
                FollowManager.getInstance().remove(0L, mUserInfo.getUserId(), FollowManager.SOURCE_PROFILE, mCategory);
            }
        }).show();
    }

    private void updateFollow() {
        boolean isFollow = DPToolUtil.isFollow(mUserInfo);
        // The text and background both derive from DPToolUtil.isFollow, so the label and style
        // always agree.
        mFollowText.setText(isFollow ? R.string.ttdp_home_page_focused_text : R.string.ttdp_home_page_focus_text);
        mFollowText.setBackgroundResource(isFollow ? R.drawable.ttdp_shape_author2_follow_yes : R.drawable.ttdp_shape_author2_follow);
    }

    @Override
    public void onLoadRefresh(int from, List<?> data) {
        // Only results with from == 0 are used. Each call appends, so successive pages accumulate
        // in the adapter.
        if (from == 0 && data != null) {
            mVideoAdapter.addAll(data);
        }
    }

    @Override
    public void onLoadMix(int from, List data) {
        // An empty mix list leaves the row hidden. If the author was blocked while the mixes were
        // loading, the row stays hidden.
        if (from == 0 && data != null && !data.isEmpty()) {
            mMixAdapter.addAll(data);
            mMixList.setVisibility(mUserInfo.getBlock() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setLoadMoreEnable(boolean loadMore) {
        mLoadMore = loadMore;
    }

    @Override
    public void setWorksVideoCount(int count) {
        // Fills the count into the works label's format string.
        mWorksText.setText(getString(R.string.ttdp_author_works_count, count));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and removes the bus listener, so neither calls into this activity
        // after it is destroyed.
        mPresenter.detach();
        DPBus.getInstance().removeListener(mBusListener);
    }
}
