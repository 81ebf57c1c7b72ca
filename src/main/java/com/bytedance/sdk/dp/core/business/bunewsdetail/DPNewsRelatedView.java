/*
 * Vertical RecyclerView that passes every data, listener and limit call on to a RelatedAdapter it
 * creates and owns.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

/**
 * The related list under a news detail: feeds and ads in one column, optionally cut to a number
 * of feeds.
 */
public class DPNewsRelatedView extends RecyclerView {

    private final RelatedAdapter mAdapter;

    public DPNewsRelatedView(Context context) {
        this(context, null);
    }

    public DPNewsRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is off, so the list moves with the detail page around it rather than
        // scrolling on its own.
        setNestedScrollingEnabled(false);
        mAdapter = new RelatedAdapter(context);
        setAdapter(mAdapter);
    }

    public void setListener(RelatedAdapter.IRelatedListener listener) {
        mAdapter.setListener(listener);
    }

    public void setMaxShow(int max) {
        mAdapter.setMaxShow(max);
    }

    /**
     * Answered by the adapter: whether the max-show cut left rows out.
     */
    public boolean hasHideData() {
        return mAdapter.hasHideData();
    }

    /**
     * Replaces the whole content: the adapter is cleared first, so a null list leaves the view
     * empty. The list is raw and may mix feeds and ads.
     */
    public void refresh(List list) {
        mAdapter.clear();
        if (list != null) {
            mAdapter.addAll(list);
        }
    }

    public void remove(int position) {
        mAdapter.remove(position);
    }
}
