/*
 * Adapter for the block-author row. Its factory turns any data into an ItemAuthorBlockView, and
 * the constructor adds one placeholder Object so the adapter starts with that single row.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;

public class BlockAuthorAdapter extends BaseAdapter {

    public BlockAuthorAdapter() {
        super(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<?> create(@Nullable Object data) {
                return new ItemAuthorBlockView(data);
            }
        });
        add(new Object());
    }
}
