/*
 * Base for one row's model: it keeps the row's data and names the layout to inflate, and bind
 * fills a holder from it. The remaining hooks do nothing unless a subclass overrides them.
 */
package com.bytedance.sdk.dp.core.business.view.rv2.base;

import android.view.View;

/**
 * One row of a BaseAdapter with its data: the layout it shows, how the data is bound into it, and
 * what a tap on it does.
 */
public abstract class ItemView<T> {

    /**
     * Set only by the constructor and returned unchanged by getData.
     */
    protected T mData;

    public ItemView(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public abstract int getLayoutRes();

    public abstract void bind(CommonViewHolder holder);

    /**
     * The holder is leaving this row (recycled or rebound to other data).
     */
    public void unbind(CommonViewHolder holder) {
    }

    public void onItemClick(CommonViewHolder holder, int position) {
    }

    /**
     * Called once on a new row view before it is first bound, to size it.
     */
    public void resizeView(View view) {
    }
}
