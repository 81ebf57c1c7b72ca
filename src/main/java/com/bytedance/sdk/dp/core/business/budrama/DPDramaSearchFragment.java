/*
 * Lets the user search dramas by keyword and shows the matches in a paged list. A query is sent
 * from the search button or the keyboard's search action, and searchDrama asks the view model for
 * the first page and empties the list. The result observer set up in processLogic appends each
 * page and updates mHasMore. Scrolling down at the bottom of the scroller layout then fetches the
 * next page. mQuery and mHasMore are shared by the search, scroll and observer paths, so paging
 * always reuses the last submitted query.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDramaSearchParams;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.view.DPClearableEditText;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPDramaSearchFragment extends FragMVVMProxy<DPDramaSearchViewModel, DPWidgetDramaSearchParams> {
    private static final String TAG = "DPDramaSearchFragment";

    private ImageView mBackBtn;
    private TextView mSearchBtn;
    private DPClearableEditText mSearchEditor;

    private RecyclerView mRecyclerView;
    private BaseAdapter mAdapter;

    private TextView mNoMoreHint;

    private DPScrollerLayout mScrollerLayout;

    private DPDmtLoadingLayout mLoadingLayout;

    /**
     * Last submitted keyword, set only by searchDrama. Paging on scroll reuses it, so editing the
     * box without submitting does not change what later pages match.
     */
    private String mQuery = "";
    /**
     * Copied from the widget params once in initData and passed unchanged with every request from
     * this fragment.
     */
    private boolean mIsFuzzy = false;

    /**
     * Starts false, so no scroll-triggered load can happen before the first successful response
     * reports that more pages exist.
     */
    private boolean mHasMore = false;

    public DPDramaSearchFragment(DPWidgetDramaSearchParams params) {
        this.mParam = params;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_drama_search;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mIsFuzzy = mParam.mIsFuzzy;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        mBackBtn = (ImageView) findById(R.id.ttdp_drama_search_back_btn);
        mSearchBtn = (TextView) findById(R.id.ttdp_drama_search_btn);
        mSearchEditor = (DPClearableEditText) findById(R.id.ttdp_drama_search_input);

        mRecyclerView = (RecyclerView) findById(R.id.ttdp_grid_drama_recycler_view);

        mNoMoreHint = (TextView) findById(R.id.ttdp_no_more_hint_tv);
        mScrollerLayout = (DPScrollerLayout) findById(R.id.ttdp_scroll_layout);

        mLoadingLayout = (DPDmtLoadingLayout) findById(R.id.ttdp_loading_layout);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDrama();
            }
        });

        mSearchEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchDrama();
                    return true;
                }
                return false;
            }
        });

        // Clearing the input only empties the list. mQuery and mHasMore keep their values.
        mSearchEditor.setClearListener(new DPClearableEditText.IClearCallback() {
            @Override
            public void onClear() {
                mAdapter.removeAll();
            }
        });

        // Only Drama objects get an item view. Any other object yields null from the factory.
        mAdapter = new BaseAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<Drama> create(@Nullable Object object) {
                if (object instanceof Drama) {
                    return new DramaSearchItemView((Drama) object);
                }
                return null;
            }
        });

        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, Object data, CommonViewHolder holder, int position) {
                if (data instanceof Drama) {
                    Drama requestedDrama = (Drama) data;
                    // A history copy stored for the same id is opened in preference to the search
                    // result, so the detail page starts from that copy's data rather than the bare
                    // search item.
                    Drama historyDrama = DPDramaManager.getInstance().getHistoryDrama(requestedDrama.id);
                    Drama targetDrama = (historyDrama == null ? requestedDrama : historyDrama);

                    DramaDetailHelper.getInstance().start(
                            targetDrama, 0,
                            null, null,
                            mParam.mDetailConfig
                    );
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object data, CommonViewHolder holder, int position) {
                return false;
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        mScrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollY, int oldScrollY, int height) {
                // Loads only when the layout is at its bottom and the move was downward (scrollY
                // grew). For example, scrollY 800 after 760 qualifies, while 760 after 800 does
                // not.
                if (mScrollerLayout.isScrollBottom() && scrollY - oldScrollY > 0) {
                    if (!mQuery.isEmpty() && mHasMore) {
                        // Passing false keeps the view model's page index, so this requests the
                        // page after the last one loaded.
                        mViewModel.loadDramaSearch(mQuery, mIsFuzzy, false);
                    }
                }
            }
        });

    }

    @Override
    public void processLogic() {
        super.processLogic();

        mViewModel.getResultList().observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<List<Drama>>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<List<Drama>> dataWrapper) {
                if (dataWrapper == null) {
                    return;
                }
                // On failure the list and mHasMore are left as they were, and only a warning is
                // logged.
                if (dataWrapper.getResult() == BaseViewModel.NetworkResult.FAILED) {
                    LG.w(TAG, "搜索失败");
                } else {
                    Object hasMore = dataWrapper.getExtra();
                    // The extra is used as the has-more flag only when it is a Boolean. Otherwise
                    // the previous value is kept.
                    if (hasMore instanceof Boolean) {
                        mHasMore = (Boolean) hasMore;
                    }
                    // 如果没有更多的数据，则弹出提示语
                    mNoMoreHint.setVisibility(mHasMore ? View.GONE : View.VISIBLE);
                    // Each page is copied and appended, so successive pages accumulate until
                    // searchDrama or the clear button empties the adapter.
                    List<Drama> resultList = new ArrayList<>(dataWrapper.getData());
                    mAdapter.addAll(resultList);
                    // Lets the scroller layout account for the list's new height after items were
                    // added.
                    mScrollerLayout.checkLayoutChange();
                }
            }
        });
    }

    private void searchDrama() {
        // 关闭键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mSearchEditor.getWindowToken(), 0);
        // request search
        mQuery = mSearchEditor.getText().toString();
        if (mQuery.isEmpty()) {
            ToastUtil.show(InnerManager.getContext(), "请输入搜索关键字");
        } else {
            // Passing true resets paging to the first page. The adapter is emptied next so the new
            // results are not appended after the previous query's items.
            mViewModel.loadDramaSearch(mQuery, mIsFuzzy, true);
            // 更换新key作为搜索词，清空旧结果
            mAdapter.removeAll();
        }

    }

    @Override
    public void showLoadingProgress() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingProgress() {
        // INVISIBLE rather than GONE keeps the loading layout's space in the layout.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }
}
