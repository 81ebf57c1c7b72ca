/*
 * Rotates one ellipsized line of text through the titles of a copied feed list. A self-reposting
 * runnable, posted on attach and removed on detach, moves the index every three seconds. setData
 * replaces the list, resets the index to zero and shows the first title at once. A tap builds
 * native data for the shown feed and enters its detail.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.textlink;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The text chain: one line showing the title of one loaded video at a time, moving to the next
 * every few seconds; a tap opens the shown video in the draw feed.
 */
public class DPTextChainView extends TextView {

    private static final long SWITCH_INTERVAL = 3000L;

    private final List<Feed> mFeeds = new ArrayList<>();
    private DPWidgetTextChainParams mParams;
    private String mCategory;
    private int mIndex = 0;

    private final Runnable mSwitch = new Runnable() {
        @Override
        public void run() {
            if (mFeeds.size() > 1) {
                // Wraps after the last feed, so with three feeds the index goes 0, 1, 2, 0.
                mIndex = (mIndex + 1) % mFeeds.size();
                showCurrent();
            }
            // Reposts itself even with zero or one feed, so a later setData with more feeds starts
            // rotating without a new attach.
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    private DPTextChainView(@NonNull Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list a tap does nothing. The index stays below the size because
                // setData resets it and the switch uses a modulo.
                if (!mFeeds.isEmpty()) {
                    new TextChainNativeData(mFeeds.get(mIndex), mCategory, mParams).enterDetail();
                }
            }
        });
    }

    public static DPTextChainView createVideoCard(DPWidgetTextChainParams params, List<Feed> feedList, String category) {
        DPTextChainView view = new DPTextChainView(InnerManager.getContext());
        view.setData(feedList, params, category);
        return view;
    }

    public void setData(List<Feed> feedList, DPWidgetTextChainParams params, String category) {
        mParams = params;
        mCategory = category;
        mFeeds.clear();
        if (feedList != null) {
            mFeeds.addAll(feedList);
        }
        // Reset so the index never points past the end of a shorter new list.
        mIndex = 0;
        showCurrent();
    }

    private void showCurrent() {
        setText(mFeeds.isEmpty() ? "" : mFeeds.get(mIndex).getTitle());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mSwitch, SWITCH_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the rotation while detached. A new attach posts it again and continues from the
        // current index.
        removeCallbacks(mSwitch);
    }
}
