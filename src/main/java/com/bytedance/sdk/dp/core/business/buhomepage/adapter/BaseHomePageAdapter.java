/*
 * Backs one home page tab. Subclasses supply the item rows, and this class adds a trailing footer
 * row, or a single empty row when the list is empty; the empty row's hint depends on the page
 * type. Row kinds are told apart by position, so the data list and the row count must agree. Every
 * change made here ends in notifyDataSetChanged, but subclasses that change mDataList directly
 * must notify on their own.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of one home page tab: its rows, then a footer row; an empty list shows one empty row (its
 * hint names the tab's page type) instead.
 */
public abstract class BaseHomePageAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds. A subclass's createItemViewHolder receives TYPE_ITEM as its viewType.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_FOOTER = 2;

    protected final List<T> mDataList = new ArrayList<>();
    protected final DPHomePageViewModel mViewModel;
    private final DPWidgetUserProfileParam.PageType mPageType;
    /**
     * Applied to each empty row as it binds, so a listener set later takes effect on the next
     * bind.
     */
    private View.OnClickListener mEmptyItemButtonClickListener;
    /**
     * Read only when an empty row is created, so setFromHomePage must be called before the list
     * first shows an empty row.
     */
    private boolean mFromHomePage;

    public BaseHomePageAdapter(DPHomePageViewModel viewModel, DPWidgetUserProfileParam.PageType pageType) {
        mViewModel = viewModel;
        mPageType = pageType;
    }

    public abstract void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Sets the empty row's hint for the tab's page type.
     */
    public void bindEmptyItemContent(EmptyItemHolder holder) {
        int hint;
        // Page types other than follows and drama history fall to the video hint.
        switch (mPageType) {
            case USER_FOCUS_PAGE:
                hint = R.string.ttdp_home_page_empty_follow;
                break;
            case USER_DRAMA_HISTORY_PAGE:
                hint = R.string.ttdp_home_page_empty_drama;
                break;
            default:
                hint = R.string.ttdp_home_page_empty_video;
                break;
        }
        holder.mTextView.setText(hint);
    }

    public void bindFooterViewHolder(FooterItemHolder holder) {
        holder.mTextView.setText(R.string.ttdp_no_more_video_hint1);
        // The base footer always hides its arrow; this method is public and not final, so
        // subclasses can override it.
        holder.mArrowImage.setVisibility(View.GONE);
    }

    public void setEmptyItemButtonClickListener(View.OnClickListener listener) {
        mEmptyItemButtonClickListener = listener;
    }

    /**
     * Inside the home page the empty row keeps its own height instead of filling the list.
     */
    public void setFromHomePage() {
        mFromHomePage = true;
    }

    /**
     * Returns the live list, not a copy, so changes made through it send no notification.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Out-of-range positions, including RecyclerView.NO_POSITION (-1), give null instead of
     * throwing.
     */
    public T getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    public boolean isEmptyDataList() {
        return mDataList.isEmpty();
    }

    public void appendData(List<T> list) {
        // A null or empty page still notifies, so the list redraws even when nothing was added.
        if (list == null || list.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void appendData(T item) {
        // A null item is ignored and nothing redraws.
        if (item == null) {
            return;
        }
        mDataList.add(item);
        notifyDataSetChanged();
    }

    public void appendToHead(T item) {
        if (item == null) {
            return;
        }
        mDataList.add(0, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 5 items give 6 rows, with positions 0 to 4 as items and 5 as the footer. No
        // items give 1 row, the empty one.
        return mDataList.isEmpty() ? 1 : mDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList.isEmpty()) {
            return TYPE_EMPTY;
        }
        // Only the last position, equal to the list size, is the footer.
        return position == mDataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.ttdp_item_home_page_empty, parent, false);
            // Outside the home page the empty row stretches to the list's height. The height is
            // set only here at creation, so a recycled holder keeps whatever it had.
            if (!mFromHomePage) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            return new EmptyItemHolder(view);
        }
        if (viewType == TYPE_FOOTER) {
            return new FooterItemHolder(inflater.inflate(R.layout.ttdp_item_home_page_footer, parent, false));
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not by view type. Any other holder is an item, so its
        // position is always below mDataList.size().
        if (holder instanceof EmptyItemHolder) {
            EmptyItemHolder emptyHolder = (EmptyItemHolder) holder;
            // Set on every bind so a reused empty row picks up the current listener, even if that
            // is null.
            emptyHolder.mGotoWatchVideo.setOnClickListener(mEmptyItemButtonClickListener);
            bindEmptyItemContent(emptyHolder);
        } else if (holder instanceof FooterItemHolder) {
            bindFooterViewHolder((FooterItemHolder) holder);
        } else {
            bindItemViewHolder(holder, position);
        }
    }

    public static class EmptyItemHolder extends RecyclerView.ViewHolder {
        public final TextView mTextView;
        public final View mGotoWatchVideo;

        public EmptyItemHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.ttdp_home_page_empty_text);
            mGotoWatchVideo = itemView.findViewById(R.id.ttdp_home_page_goto_watch);
        }
    }

    public static class FooterItemHolder extends RecyclerView.ViewHolder {
        public final TextView mTextView;
        public final ImageView mArrowImage;

        public FooterItemHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.ttdp_home_page_footer_text);
            mArrowImage = itemView.findViewById(R.id.ttdp_home_page_footer_arrow);
        }
    }
}
