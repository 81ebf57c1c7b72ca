/*
 * Deprecated adapter whose only item type is SearchWordItemView, so every entry it renders is a
 * SearchWord.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;

import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SearchWordsAdapter extends MultiItemTypeAdapter {

    private SearchWordItemView mSearchWordItemView;

    public SearchWordsAdapter(Context context) {
        super(context);
    }

    @Override
    public List<IMultiItemView> buildMultiItemViews() {
        List<IMultiItemView> views = new ArrayList<>();
        mSearchWordItemView = new SearchWordItemView();
        views.add(mSearchWordItemView);
        return views;
    }
}
