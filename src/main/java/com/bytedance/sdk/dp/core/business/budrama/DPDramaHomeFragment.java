/*
 * Shows all dramas in a three-column grid and loads them page by page from the drama list API. The
 * first page is requested in processLogic. Each later page is requested when scrolling stops with
 * the last item visible. mLoading and mHasMore gate loadMore, so only one request runs at a time
 * and none runs after the server reports the end. A tap opens the history copy of a drama when one
 * exists.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.core.api.req.DramaApi;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

/**
 * Drama home (the theater): a grid of all dramas, paged from the drama list while the server has
 * more; a tap enters the drama through the params' detail config.
 */
public class DPDramaHomeFragment extends FragProxy {

    private static final String TAG = "DPDramaHomeFragment";
    private static final int PAGE_SIZE = 20;

    private final DPWidgetDramaHomeParams mParams;
    private RecyclerView mRecyclerView;
    private DramaGridAdapter mAdapter;
    /**
     * Pages start at 1 and advance only on a successful response, so a failed page is requested
     * again on the next trigger.
     */
    private int mPage = 1;
    private boolean mHasMore = true;
    private boolean mLoading;

    public DPDramaHomeFragment(DPWidgetDramaHomeParams params) {
        mParams = params;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_drama_home;
    }

    @Override
    public void initView(View rootView) {
        // The top offset is given in dp and converted to pixels for the root padding.
        rootView.setPadding(0, UIUtil.dp2px(mParams.mTopOffset), 0, 0);
        findById(R.id.ttdp_drama_home_title).setVisibility(mParams.mShowPageTitle ? View.VISIBLE : View.GONE);
        mRecyclerView = findById(R.id.ttdp_drama_home_recycler_view);
        final GridLayoutManager manager = new GridLayoutManager(rootView.getContext(), 3);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new DramaGridAdapter(rootView.getContext(), mRecyclerView);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, BaseViewHolder holder, int position) {
                if (item instanceof Drama) {
                    Drama drama = (Drama) item;
                    // A drama already in the history opens as its stored copy, which carries the
                    // episode index the user reached. Otherwise the grid item itself is opened.
                    Drama historyDrama = DPDramaManager.getInstance().getHistoryDrama(drama.id);
                    DramaDetailHelper.getInstance().start(historyDrama == null ? drama : historyDrama, 0,
                            view.getContext(), null, mParams.mDetailConfig);
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object item, BaseViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Loads once scrolling stops with the last item visible. An empty adapter also
                // passes: the last visible position, -1, is at least the count minus 1, which is
                // also -1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void processLogic() {
        loadMore();
    }

    private void loadMore() {
        // Ignores calls while a request is in flight or after the server said there is no more, so
        // repeated scroll events cannot send duplicate page requests.
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        DramaApi.dramaList(mPage, PAGE_SIZE, new IApiCallback<DramaRsp>() {
            @Override
            public void onApiSuccess(DramaRsp response) {
                mLoading = false;
                mPage++;
                // The response's hasMore flag decides whether later scrolls request anything at
                // all.
                mHasMore = response.isHasMore();
                mAdapter.addAll(response.getData());
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaRsp response) {
                // A failure only clears the loading flag. The page number and hasMore stay as they
                // were, so the next idle scroll to the end retries the same page.
                mLoading = false;
                LG.e(TAG, "drama list failed: " + code + " " + msg);
            }
        });
    }
}
