/*
 * Describes one row kind for MultiItemTypeAdapter: isForViewType is asked, in the adapter's order,
 * to claim data, getItemViewLayoutId supplies the view, bindViewHolder fills it, and onItemClick
 * does nothing unless overridden.
 */
package com.bytedance.sdk.dp.core.business.view.rv.base;

/**
 * One kind of row of a MultiItemTypeAdapter: says which data it shows, makes its view and binds
 * the data to it.
 */
public abstract class IMultiItemView {

    /**
     * A View, or a layout resource id (Integer) that the adapter inflates.
     */
    public abstract Object getItemViewLayoutId();

    public abstract boolean isForViewType(Object data, int position);

    public abstract void bindViewHolder(BaseViewHolder holder, Object data, int position);

    /**
     * A tap on a row of this kind.
     */
    public void onItemClick(BaseViewHolder holder, Object item, int position) {
    }
}
