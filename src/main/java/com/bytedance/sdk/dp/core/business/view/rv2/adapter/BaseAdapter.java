/*
 * Keeps two lists in step, the data objects and the ItemView the factory made for each, the same
 * index meaning the same row; every edit changes both and then notifies RecyclerView. Before an
 * insert or removal, an optional DataChangedCallback hears of it while the old rows still stand.
 * getItemViewType uses the row's layout id as the view type and remembers one ItemView per layout,
 * which onCreateViewHolder uses to size new views. Binding records on the row view which ItemView
 * owns it, so the previous owner is unbound when the view is reused or recycled.
 */
package com.bytedance.sdk.dp.core.business.view.rv2.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter whose rows are ItemViews made by a factory, one per data object (objects
 * the factory gives no row are left out). The view type is the row's layout.
 */
public class BaseAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Object data, CommonViewHolder holder, int position);

        boolean onItemLongClick(View view, Object data, CommonViewHolder holder, int position);
    }

    /**
     * Told before rows are inserted or removed, while the old rows still stand.
     */
    public interface DataChangedCallback {
        void onPreChanged();

        void onItemRangePreInserted(int positionStart, int itemCount);

        void onItemRangePreRemoved(int positionStart, int itemCount);
    }

    private final ItemViewFactory mFactory;
    private final List<Object> mDatas = new ArrayList<>();
    /**
     * Same size and order as mDatas at all times; getItemCount is taken from this list.
     */
    private final List<ItemView> mItemViews = new ArrayList<>();
    /**
     * One row per layout, used to size new row views of that layout.
     */
    private final SparseArray<ItemView> mLayoutItemViews = new SparseArray<>();
    private OnItemClickListener mOnItemClickListener;
    private DataChangedCallback mDataChangedCallback;

    public BaseAdapter(@NonNull ItemViewFactory factory) {
        mFactory = factory;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDataChangedCallBack(DataChangedCallback callback) {
        mDataChangedCallback = callback;
    }

    public List<Object> getDatas() {
        return mDatas;
    }

    public List<ItemView> getItemViews() {
        return mItemViews;
    }

    public int indexOf(Object data) {
        return mDatas.indexOf(data);
    }

    public void add(Object data) {
        addAll(mDatas.size(), Collections.singletonList(data));
    }

    public void addAll(List<?> list) {
        addAll(mDatas.size(), list);
    }

    public void addAll(int index, List<?> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Clamped into range: index 10 on 4 rows inserts at 4, and -2 inserts at 0.
        index = Math.max(0, Math.min(index, mDatas.size()));
        List<Object> datas = new ArrayList<>();
        List<ItemView> views = new ArrayList<>();
        for (Object data : list) {
            // Data the factory returns null for is dropped here, so the inserted range counts only
            // accepted rows.
            ItemView view = mFactory.create(data);
            if (view != null) {
                datas.add(data);
                views.add(view);
            }
        }
        if (datas.isEmpty()) {
            return;
        }
        // Called before the lists change, with the clamped index and the accepted count.
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onPreChanged();
            mDataChangedCallback.onItemRangePreInserted(index, datas.size());
        }
        mDatas.addAll(index, datas);
        mItemViews.addAll(index, views);
        notifyItemRangeInserted(index, datas.size());
    }

    public void remove(Object data) {
        // Finds the first row whose data equals the argument; only that one row is removed.
        int index = mDatas.indexOf(data);
        if (index < 0) {
            return;
        }
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onPreChanged();
            mDataChangedCallback.onItemRangePreRemoved(index, 1);
        }
        mDatas.remove(index);
        mItemViews.remove(index);
        notifyItemRemoved(index);
        // Later rows are rebound to pick up their shifted positions.
        notifyItemRangeChanged(index, mDatas.size() - index);
    }

    public void removeAll() {
        if (mDatas.isEmpty()) {
            return;
        }
        if (mDataChangedCallback != null) {
            mDataChangedCallback.onPreChanged();
            mDataChangedCallback.onItemRangePreRemoved(0, mDatas.size());
        }
        mDatas.clear();
        mItemViews.clear();
        notifyDataSetChanged();
    }

    /**
     * Puts list in place of all rows.
     */
    public void replace(List<?> list) {
        // Only the removal is announced; the new rows come without a pre-insert call.
        if (mDataChangedCallback != null && !mDatas.isEmpty()) {
            mDataChangedCallback.onPreChanged();
            mDataChangedCallback.onItemRangePreRemoved(0, mDatas.size());
        }
        mDatas.clear();
        mItemViews.clear();
        if (list != null) {
            for (Object data : list) {
                ItemView view = mFactory.create(data);
                if (view != null) {
                    mDatas.add(data);
                    mItemViews.add(view);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        ItemView view = mItemViews.get(position);
        int layout = view.getLayoutRes();
        // Remembered because onCreateViewHolder receives only the layout id; when several
        // ItemViews share a layout, the one last asked about is used for sizing.
        mLayoutItemViews.put(layout, view);
        return layout;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout resource id, inflated without attaching so the parent's layout
        // params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ItemView itemView = mLayoutItemViews.get(viewType);
        if (itemView != null) {
            itemView.resizeView(view);
        }
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommonViewHolder holder, int position) {
        ItemView old = (ItemView) holder.itemView.getTag(TAG_KEY);
        ItemView itemView = mItemViews.get(position);
        // A reused view still bound to another ItemView is unbound first; rebinding the same
        // ItemView skips unbind.
        if (old != null && old != itemView) {
            old.unbind(holder);
        }
        holder.itemView.setTag(TAG_KEY, itemView);
        itemView.bind(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at tap time because rows may have shifted since binding; -1
                // fails the range check.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= mItemViews.size()) {
                    return;
                }
                // The row's own click handler runs before the adapter-wide listener.
                mItemViews.get(pos).onItemClick(holder, pos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, mDatas.get(pos), holder, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener == null || pos < 0 || pos >= mItemViews.size()) {
                    return false;
                }
                return mOnItemClickListener.onItemLongClick(v, mDatas.get(pos), holder, pos);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
        super.onViewRecycled(holder);
        ItemView old = (ItemView) holder.itemView.getTag(TAG_KEY);
        if (old != null) {
            // Tag cleared so the next bind doesn't unbind this ItemView a second time.
            old.unbind(holder);
            holder.itemView.setTag(TAG_KEY, null);
        }
    }

    /**
     * A resource-id key keeps this tag apart from the plain setTag(Object) tag of the row view.
     */
    private static final int TAG_KEY = com.alralin.nounsdk.noun_lite.R.id.ttdp_rv2_item_view;
}
