/*
 * Recycler adapter for the author page; item layout and binding come entirely from BaseAdapter and
 * the ItemViewFactory passed in.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;

public class AuthorAdapter extends BaseAdapter {

    public AuthorAdapter(@NonNull ItemViewFactory factory) {
        super(factory);
    }
}
