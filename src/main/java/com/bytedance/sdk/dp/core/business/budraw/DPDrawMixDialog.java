/*
 * Shows a bottom-sheet list of Feed items, titled with a name and a total count, with
 * pull-to-refresh, load-more and drag-to-dismiss. Data, name, total, initial index and flags are
 * read when onCreate runs initView, so they must be set before the first show; later rows come
 * through append. Pull down, pull up and reaching the bottom report to the listener, which answers
 * through append, setRefreshing, setLoading and setLoadMoreEnable. When refresh is off and the
 * list is at its top, drags move the whole dialog and can dismiss it.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.DPInterceptLinearLayout;
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtLoadView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPDrawMixDialog extends Dialog {

    private static final String TAG = "DPDrawMixDialog";

    private BaseAdapter mAdapter;
    /**
     * Read in initView to fill the adapter, and by the item factory to find the selected item's
     * position.
     */
    private List<Object> mDataList = new ArrayList<>();

    private int mDrawMixTotal;
    private String mDrawMixName;

    private View mDialogLayout;
    private DPInterceptLinearLayout mContentLayout;
    private DPRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private float mLastY;
    /**
     * Position of the item to mark selected and scroll near; -1 selects nothing.
     */
    private int mInitIndex = -1;
    /**
     * Both flags start true; setters called before onCreate only store them, and initView applies
     * them to the refresh layout.
     */
    private boolean mIsRefreshEnable = true;
    private boolean mIsLoadMoreEnable = true;
    /**
     * Marker row that is present only while load-more is disabled.
     */
    private DrawMixFooter mDrawMixFooter;

    private OnDrawMixDialogListener mDrawMixDialogListener;

    public DPDrawMixDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
    }

    /**
     * Drag-to-dismiss needs refresh off, because otherwise a pull at the top belongs to the
     * refresh layout, and it needs a list that cannot scroll further up.
     */
    private boolean canPullDialog() {
        return !mIsRefreshEnable && mRecyclerView.getScrollY() <= 0 && !mRecyclerView.canScrollVertically(-1);
    }

    public void append(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Adds only to the adapter; null or empty lists are ignored.
        mAdapter.addAll(list);
    }

    public void append(int index, List list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        mAdapter.addAll(index, list);
    }

    private void checkFooter() {
        if (mDrawMixFooter == null) {
            mDrawMixFooter = new DrawMixFooter();
        }

        if (mAdapter != null) {
            if (!mIsLoadMoreEnable) {
                // The indexOf guard keeps repeated calls from adding a second footer.
                if (mAdapter.indexOf(mDrawMixFooter) < 0) {
                    mAdapter.add(mDrawMixFooter);
                }
            }
            else {
                mAdapter.remove(mDrawMixFooter);
            }
        }
    }

    public void initView() {
        mDialogLayout = findViewById(R.id.ttdp_dialog_layout);

        mContentLayout = findViewById(R.id.ttdp_content_layout);
        // The content layout asks canPullDialog whether to intercept touches, so dialog drags are
        // not swallowed by the list.
        mContentLayout.setOnInterceptListener(new DPInterceptLinearLayout.OnInterceptListener() {
            @Override
            public boolean needIntercept() {
                return canPullDialog();
            }
        });

        findViewById(R.id.ttdp_view_cancel1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DPDrawMixDialog.this.dismiss();
            }
        });
        findViewById(R.id.ttdp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DPDrawMixDialog.this.dismiss();
            }
        });

        TextView titleTv = findViewById(R.id.ttdp_draw_mix_dialog_title);
        // The title joins the collection name and the total count.
        titleTv.setText(String.format("%s·更新至%d集", mDrawMixName, mDrawMixTotal));

        mRefreshLayout = findViewById(R.id.ttdp_refresh_layout);
        mRefreshLayout.setRefreshHeight(UIUtil.dp2px(50));
        mRefreshLayout.setPullToRefreshHeight(UIUtil.dp2px(55));
        mRefreshLayout.setRefreshOffset(UIUtil.dp2px(22));
        mRefreshLayout.setRefreshView(new DPDmtRefreshView(getContext()));
        mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mDrawMixDialogListener != null) {
                    mDrawMixDialogListener.onPullDown();
                }
            }
        });
        mRefreshLayout.setLoadView(new DPDmtLoadView(getContext()));
        mRefreshLayout.setLoadHeight(UIUtil.dp2px(60));
        mRefreshLayout.setLoadToRefreshHeight(UIUtil.dp2px(70));
        mRefreshLayout.setLoadOffset(UIUtil.dp2px(10));
        mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (mDrawMixDialogListener != null) {
                    mDrawMixDialogListener.onPullUp();
                }
            }
        });
        mRefreshLayout.setRefreshEnable(mIsRefreshEnable);
        mRefreshLayout.setLoadEnable(mIsLoadMoreEnable);

        mRecyclerView = (RecyclerView) findViewById(R.id.ttdp_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new BaseAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView create(@Nullable Object item) {
                ItemView itemView = null;
                if (item instanceof Feed) {
                    itemView = new DrawMixItemView((Feed) item);
                    // A Feed is shown selected when its index in mDataList equals mInitIndex;
                    // indexOf finds the first equal item.
                    if (mInitIndex == mDataList.indexOf(item)) {
                        ((DrawMixItemView) itemView).setSelected(true);
                    }
                }
                else if (item instanceof DrawMixFooter) {
                    itemView = new ItemView<DrawMixFooter>((DrawMixFooter) item) {
                        @Override
                        public int getLayoutRes() {
                            return R.layout.ttdp_draw_mix_dialog_footer_item_view;
                        }

                        @Override
                        public void bind(CommonViewHolder holder) {
                        }
                    };
                }

                return itemView;
            }
        });
        mRecyclerView.addOnScrollListener(new DPRVScrollListener() {
            @Override
            public void onBottomScrolled() {
                super.onBottomScrolled();
                // Reaching the bottom also asks for more while load-more is on, in addition to the
                // refresh layout's own pull-up.
                if (mIsLoadMoreEnable && mDrawMixDialogListener != null) {
                    mDrawMixDialogListener.onPullUp();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addAll(mDataList);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, CommonViewHolder viewHolder, int position) {
                // Only Feed rows react: the listener gets the adapter position and the dialog
                // closes. Footer clicks do nothing.
                if (item instanceof Feed) {
                    if (mDrawMixDialogListener != null) {
                        mDrawMixDialogListener.onItemClick(position);
                    }
                    DPDrawMixDialog.this.dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object item, CommonViewHolder viewHolder, int position) {
                return false;
            }
        });

        // Scrolls one row above the selected item so it does not sit at the top edge; mInitIndex 5
        // scrolls to 4, and -1 or 0 scroll to 0.
        int index = Math.max(0, mInitIndex - 1);
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(index);
        }

        // Runs after the data is added so the footer ends up below every item.
        checkFooter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_draw_mix_dialog_layout);
        if (getWindow() != null) {
            try {
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable e) {
            }
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // When the dialog cannot be pulled, touches go straight to the default handling.
        if (!canPullDialog()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Releasing more than a quarter of the content height below rest closes the
                // dialog: with 800 px of content, scrollY -250 passes -200 and dismisses. In every
                // case the layout then snaps back and the drag resets.
                if (mDialogLayout.getScrollY() < -mContentLayout.getHeight() / 4) {
                    dismiss();
                }
                mDialogLayout.scrollTo(0, 0);
                mLastY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a reset only records the point.
                if (mLastY > 0) {
                    float dy =  event.getY() - mLastY;
                    // A negative scroll moves the layout down with the finger; a positive scroll
                    // is clamped to zero so the layout cannot rise above rest.
                    mDialogLayout.scrollBy(0, -(int)dy);
                    if (mDialogLayout.getScrollY() > 0) {
                        mDialogLayout.scrollTo(0, 0);
                    }
                }
                mLastY = event.getY();
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setDataList(List dataList) {
        // Takes effect only before onCreate, which reads the list.
        mDataList = dataList;
    }

    public void setDrawMixDialogListener(OnDrawMixDialogListener listener) {
        mDrawMixDialogListener = listener;
    }

    public void setInitIndex(int initIndex) {
        mInitIndex = initIndex;
    }

    public void setLoadMoreEnable(boolean enable) {
        // An unchanged value returns early, so the footer is not rechecked.
        if (mIsLoadMoreEnable == enable) {
            return;
        }

        mIsLoadMoreEnable = enable;
        // The refresh layout is null until onCreate, and the stored flag is applied there instead.
        if (mRefreshLayout != null) {
            mRefreshLayout.setLoadEnable(enable);
        }

        checkFooter();
    }

    public void setLoading(boolean loading) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setLoading(loading);
        }
    }

    public void setMixName(String name) {
        mDrawMixName = name;
    }

    public void setMixTotal(int total) {
        mDrawMixTotal = total;
    }

    public void setRefreshEnable(boolean enable) {
        mIsRefreshEnable = enable;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshEnable(enable);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            try {
                // Runs after super.show() so the settings reach the shown window: bottom gravity,
                // full width and height, and no decor padding. Any error here is ignored.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(lp);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * onPullDown asks for a refresh, onPullUp for more rows, and onItemClick gets the tapped
     * adapter position.
     */
    public interface OnDrawMixDialogListener {
        void onPullDown();
        void onPullUp();
        void onItemClick(int index);
    }

    /**
     * Empty type whose instance only serves as the footer row's identity.
     */
    public static class DrawMixFooter {
    }
}
