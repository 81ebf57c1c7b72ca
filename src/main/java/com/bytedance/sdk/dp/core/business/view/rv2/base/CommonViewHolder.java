/*
 * Adds to the shared row holder a lookup of a child view's tag by its id.
 */
package com.bytedance.sdk.dp.core.business.view.rv2.base;

import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;

/**
 * Row holder of BaseAdapter: the rv holder's view cache and setters, and a view's tag by id.
 */
public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Returns null both when no view with that id is found and when the view has no tag set.
     */
    public Object getTag(int viewId) {
        View view = getView(viewId);
        return view != null ? view.getTag() : null;
    }
}
