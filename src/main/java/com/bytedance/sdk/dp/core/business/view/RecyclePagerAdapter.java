/*
 * Keeps the pager's data list, a pool of free holders per view type, and the holders now attached.
 * instantiateItem takes a pooled holder or makes and inflates a new one, then binds it and
 * attaches its view. destroyItem detaches it and returns it to its pool. The holder itself is the
 * page key the pager hands back to each method. After append, remove or removeAll, the pager asks
 * getItemPosition about each shown holder, which decides by item identity whether the page stays,
 * moves or goes.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * PagerAdapter over a data list whose page views are kept in holders and reused: a page leaving
 * the pager gives its holder back to the pool of its view type, and the next page of that type
 * takes it and is bound again. A change of the list rebinds the shown pages whose item moved, at
 * their new index; a page whose item stays at its place is kept as it is (a playing video goes on).
 */
public abstract class RecyclePagerAdapter extends PagerAdapter {

    /**
     * One page view and the data bound to it.
     */
    public abstract static class Holder<DT> {
        private View mItemView;
        /**
         * The page index the holder is bound to, or -1 while it sits in the pool.
         */
        private int mAdapterPosition = -1;
        /**
         * Set once, when the holder is made. It picks the pool the holder returns to.
         */
        private int mViewType;
        /**
         * The item last bound. It is compared by identity to tell whether the page's item has
         * moved.
         */
        private Object mData;

        /**
         * A View, or a layout resource id (Integer) that the adapter inflates.
         */
        public abstract Object getLayoutId();

        /**
         * The page view has just been made; looks up its views.
         */
        public abstract void createHolder(DT data, int position, @NonNull View itemView);

        /**
         * Shows data in the page; the adapter binds each page it puts up with dataChanged true.
         */
        public abstract void bindHolder(boolean dataChanged, DT data, int position, @NonNull View itemView);

        /**
         * The holder is dropped for good.
         */
        public void destroy() {
        }

        public View getItemView() {
            return mItemView;
        }

        public int getAdapterPosition() {
            return mAdapterPosition;
        }

        public View findById(int id) {
            return mItemView == null ? null : mItemView.findViewById(id);
        }
    }

    /**
     * The data behind the pages. getList hands out this live list, so a change made through it
     * shows only after notifyDataSetChanged.
     */
    private final List<Object> mList = new ArrayList<>();
    /**
     * Free holders keyed by view type. Freed holders go to the end and reuse takes from the front,
     * so the longest-idle holder is used first.
     */
    private final SparseArray<LinkedList<Holder>> mPool = new SparseArray<>();
    /**
     * Holders whose views are attached now.
     */
    private final List<Holder> mActive = new ArrayList<>();

    public abstract int getItemViewType(int position);

    public abstract Holder onCreateHolder(int viewType);

    public List<Object> getList() {
        return mList;
    }

    public Object getItemData(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    public void append(List<?> list) {
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int type = getItemViewType(position);
        LinkedList<Holder> pool = mPool.get(type);
        // A pooled holder keeps its view and its lookups, so createHolder runs only for a new
        // holder.
        Holder holder = pool == null || pool.isEmpty() ? null : pool.removeFirst();
        Object data = getItemData(position);
        if (holder == null) {
            holder = onCreateHolder(type);
            holder.mViewType = type;
            Object layout = holder.getLayoutId();
            // Anything getLayoutId returns that is not a View is cast to Integer. It is inflated
            // against the container without attaching, and the view is added below.
            holder.mItemView = layout instanceof View ? (View) layout
                    : LayoutInflater.from(container.getContext()).inflate((Integer) layout, container, false);
            holder.createHolder(data, position, holder.mItemView);
        }
        holder.mAdapterPosition = position;
        holder.mData = data;
        // The tag lets code reach the holder from its page view.
        holder.mItemView.setTag(holder);
        container.addView(holder.mItemView);
        // Every page put up is bound, a reused one included, so it never shows the item it had
        // before.
        holder.bindHolder(true, data, position, holder.mItemView);
        mActive.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Holder holder = (Holder) object;
        container.removeView(holder.mItemView);
        mActive.remove(holder);
        // The holder keeps its view and data while pooled. Only its position is cleared.
        holder.mAdapterPosition = -1;
        LinkedList<Holder> pool = mPool.get(holder.mViewType);
        if (pool == null) {
            pool = new LinkedList<>();
            mPool.put(holder.mViewType, pool);
        }
        pool.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Holder) object).mItemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        Holder holder = (Holder) object;
        // Identity check. An append leaves every shown item at its index, so all pages stay
        // untouched.
        if (getItemData(holder.mAdapterPosition) == holder.mData) {
            return POSITION_UNCHANGED;
        }
        // a moved item's page follows it to its new index, bound there; a removed one goes
        int position = mList.indexOf(holder.mData);
        // POSITION_NONE makes the pager destroy the page, which returns the holder to its pool.
        if (position < 0) {
            return POSITION_NONE;
        }
        // Example: list A, B, C with B shown at 1. remove(0) gives B, C, so index 1 now holds C
        // and indexOf(B) is 0. The page is rebound at 0 and 0 is returned. indexOf matches by
        // equals and takes the first match.
        holder.mAdapterPosition = position;
        holder.bindHolder(true, holder.mData, position, holder.mItemView);
        return position;
    }

    /**
     * Drops every holder, shown and pooled.
     */
    public void onDestroy() {
        // Each holder is ended once. The lists are emptied afterwards, so a second call finds
        // nothing to end.
        for (Holder holder : mActive) {
            holder.destroy();
        }
        mActive.clear();
        for (int i = 0; i < mPool.size(); i++) {
            for (Holder holder : mPool.valueAt(i)) {
                holder.destroy();
            }
        }
        mPool.clear();
    }
}
