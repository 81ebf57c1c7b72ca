/*
 * Variant of DPErrorView that only changes its look for the news lists: a fixed tip text colour
 * and an opaque background, both set in the constructor.
 */
package com.bytedance.sdk.dp.core.business.view.news;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.sdk.dp.core.business.view.DPErrorView;

/**
 * Error state of the news lists: tip and retry, in the news lists' colours.
 */
public class DPNewsErrorView extends DPErrorView {

    public DPNewsErrorView(Context context) {
        this(context, null);
    }

    public DPNewsErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTipColor(0xFF505050);
        setBackgroundColor(0xFFFFFFFF);
    }
}
