/*
 * Holds the rows as a flat list of objects beside an ordered list of IMultiItemView kinds. A row's
 * view type is the index of the first kind that claims it, and that index later picks the kind
 * that creates and binds its view. The editing methods change the data and send the matching
 * notify call, so RecyclerView updates just the touched range. A tap on a row goes first to its
 * kind, then to the adapter-wide listener, both with the position the row holds at tap time.
 */
package com.bytedance.sdk.dp.core.business.view.rv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of mixed data: each row goes to the first item view (in the
 * order given) whose isForViewType accepts it, and the view type is that item view's index.
 */
public abstract class MultiItemTypeAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    private final List<Object> mDataList = new ArrayList<>();
    /**
     * Order matters: a kind earlier in the list wins over later ones that would also accept the
     * same data.
     */
    private final List<IMultiItemView> mItemViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, BaseViewHolder holder, int position);

        boolean onItemLongClick(View view, Object item, BaseViewHolder holder, int position);
    }

    /**
     * Adds no kinds; addItemViews must be called before the list lays out, or getItemViewType
     * throws.
     */
    public MultiItemTypeAdapter() {
    }

    /**
     * Builds the item views at once, so subclass fields set in buildMultiItemViews are ready when
     * this constructor returns.
     */
    public MultiItemTypeAdapter(Context context) {
        mContext = context;
        // buildMultiItemViews runs before the subclass's own field initializers and constructor
        // body.
        addItemViews(buildMultiItemViews());
    }

    public abstract List<IMultiItemView> buildMultiItemViews();

    public void addItemViews(List<IMultiItemView> itemViews) {
        if (itemViews != null) {
            mItemViews.addAll(itemViews);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public List<Object> getDataList() {
        return mDataList;
    }

    /**
     * Appends and notifies only the new range: with 5 rows, adding 3 reports an insert of 3 rows
     * at 5.
     */
    public void addAll(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void insert(int position, Object item) {
        // position may equal the size, which appends; anything outside 0..size is ignored without
        // notice.
        if (position < 0 || position > mDataList.size()) {
            return;
        }
        mDataList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift down, so they are rebound to get their new position in
        // bindViewHolder.
        notifyItemRangeChanged(position, mDataList.size() - position);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object data = mDataList.get(position);
        for (int i = 0; i < mItemViews.size(); i++) {
            if (mItemViews.get(i).isForViewType(data, position)) {
                return i;
            }
        }
        // Data that no kind accepts makes the layout fail here rather than show a blank row.
        throw new IllegalArgumentException("no item view for the data at position " + position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A View is used as the row directly; any other value is cast to Integer as a layout id,
        // so another type throws ClassCastException.
        Object layout = mItemViews.get(viewType).getItemViewLayoutId();
        View itemView;
        if (layout instanceof View) {
            itemView = (View) layout;
        } else {
            // Falls back to the parent's context when the no-argument constructor left mContext
            // null.
            Context context = mContext != null ? mContext : parent.getContext();
            itemView = LayoutInflater.from(context).inflate((Integer) layout, parent, false);
        }
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        final Object data = mDataList.get(position);
        mItemViews.get(getItemViewType(position)).bindViewHolder(holder, data, position);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, since rows may have moved since binding; -1 (no position) is
                // caught by the range check.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= mDataList.size()) {
                    return;
                }
                mItemViews.get(getItemViewType(pos)).onItemClick(holder, mDataList.get(pos), pos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, mDataList.get(pos), holder, pos);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                // Without a listener the long press is not consumed and is left to other handlers.
                if (mOnItemClickListener != null && pos >= 0 && pos < mDataList.size()) {
                    return mOnItemClickListener.onItemLongClick(v, mDataList.get(pos), holder, pos);
                }
                return false;
            }
        });
    }
}
