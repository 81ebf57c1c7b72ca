/*
 * Tests for two list adapters. The first test feeds mixed data to a BaseAdapter whose factory only
 * makes rows for Strings, then checks the remaining data, the row count and the order of the
 * pre-change callbacks. The second test gives a MultiItemTypeAdapter three item views and checks
 * that each item's view type is the index of the first view that accepts it. It also checks that
 * an item nothing accepts fails when asked for its type, and that an out-of-range remove is
 * ignored.
 */
package com.bytedance.sdk.dp.core.business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list adapters' rules: rows only for data that has a row, changes told before they happen,
 * and a row's kind picked by the first item view that takes the data.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    @Test
    public void baseAdapterKeepsOnlyRowsTheFactoryMakesAndTellsChangesFirst() {
        // The factory returns null for anything that isn't a String. That is how the adapter is
        // told an item has no row.
        BaseAdapter adapter = new BaseAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<?> create(@Nullable Object object) {
                // The Integer 1 in the first batch lands here. No item view is made for it, so it
                // must not show up in the data or in the insert count.
                if (!(object instanceof String)) {
                    return null;
                }
                return new ItemView<String>((String) object) {
                    @Override
                    public int getLayoutRes() {
                        return android.R.layout.simple_list_item_1;
                    }

                    @Override
                    public void bind(CommonViewHolder holder) {
                    }
                };
            }
        });
        // Records each pre-change notice as text, so the final assert can check both the values
        // and the order in which they came.
        final List<String> told = new ArrayList<>();
        // onPreChanged records nothing, so only the range notices are compared.
        adapter.setDataChangedCallBack(new BaseAdapter.DataChangedCallback() {
            @Override
            public void onPreChanged() {
            }

            @Override
            public void onItemRangePreInserted(int positionStart, int itemCount) {
                told.add("insert " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangePreRemoved(int positionStart, int itemCount) {
                told.add("remove " + positionStart + "+" + itemCount);
            }
        });
        // Only "a" and "b" get rows, so the notice reads insert 0+2, not 0+3.
        adapter.addAll(Arrays.asList("a", 1, "b"));
        // Inserting at index 0 gives the order z, a, b, which puts "a" at position 1 for the next
        // remove.
        adapter.addAll(0, Arrays.asList("z"));
        // "a" sits at index 1, so this yields remove 1+1.
        adapter.remove("a");
        // The value is absent, so no remove notice is recorded and the data stays as it is.
        adapter.remove("missing");
        // The Integer never became data, and "a" is gone. Only the two String rows remain.
        assertEquals(Arrays.<Object>asList("z", "b"), adapter.getDatas());
        // Item views stay one-to-one with the kept data.
        assertEquals(2, adapter.getItemViews().size());
        // Two inserts and one remove, in call order. The missing remove added nothing.
        assertEquals(Arrays.asList("insert 0+2", "insert 0+1", "remove 1+1"), told);
    }

    /**
     * An item view that accepts any data that is an instance of the given class. The list order
     * decides which Kind wins when several accept the same data.
     */
    static class Kind extends IMultiItemView {
        private final Class<?> mType;

        Kind(Class<?> type) {
            mType = type;
        }

        @Override
        public Object getItemViewLayoutId() {
            // Returns a ready View instead of a layout id. The return type is Object, and
            // onCreateViewHolder below accepts it.
            return new View(RuntimeEnvironment.getApplication());
        }

        @Override
        public boolean isForViewType(Object data, int position) {
            // isInstance is false for null, so a null item would match no Kind.
            return mType.isInstance(data);
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, Object data, int position) {
        }
    }

    @Test
    public void multiItemTypeAdapterPicksFirstItemViewThatTakesTheData() {
        // The first constructor argument is the application context. The item views come from
        // buildMultiItemViews.
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(RuntimeEnvironment.getApplication()) {
            @Override
            public List<IMultiItemView> buildMultiItemViews() {
                // The index in this list becomes the view type: String is 0, CharSequence is 1,
                // Integer is 2.
                return Arrays.<IMultiItemView>asList(new Kind(String.class), new Kind(CharSequence.class), new Kind(Integer.class));
            }
        };
        // All four items are kept as data, including the Double that no view accepts. The item
        // count is 4 before the removes.
        adapter.addAll(Arrays.asList("s", new StringBuilder("c"), 3, 2.5));
        assertEquals(0, adapter.getItemViewType(0));
        // StringBuilder is a CharSequence but not a String, so it skips index 0 and matches index
        // 1. "s" also matches index 1, but index 0 wins because it comes first.
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
        // Creates and binds a holder for view type 2, the Integer at position 2, through the Kind
        // that returns a View.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 2);
        adapter.onBindViewHolder(holder, 2);
        // The Double at position 3 matches no Kind, so asking for its type must throw
        // IllegalArgumentException.
        try {
            adapter.getItemViewType(3);
            fail("a Double has no item view");
        } catch (IllegalArgumentException expected) {
        }
        // Removes "s", which takes the count from 4 to 3.
        adapter.remove(0);
        // Position 9 is past the end. It is ignored without throwing, and the count stays at 3.
        adapter.remove(9);
        assertEquals(3, adapter.getItemCount());
    }
}
