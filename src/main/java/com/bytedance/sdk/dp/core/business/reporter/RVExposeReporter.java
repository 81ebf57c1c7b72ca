/*
 * Tracks which adapter positions are at least half on screen, keyed by position in mShowing
 * together with the data and start time seen when the row appeared. check() runs on every scroll
 * and global layout; it compares the visible set with mShowing, ends rows that left and starts
 * rows that arrived. Ending a row calls onItemInVisible and then send, which drops spans shorter
 * than the show time and keeps the longest span per data object in mMaxDuration. Nothing happens
 * until init is called, because check does nothing without a list and a listener.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.model.Feed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Watches a list's rows: a row counts as on screen while at least half of it is visible. When it
 * leaves the screen (or the page hides, flushItemDuration) after at least the show time, its
 * client show is sent with how long it was on screen and the longest such span of that item so far.
 */
public class RVExposeReporter {

    public interface IClientShowListener {

        /** A shown feed row: time on screen and the item's longest time on screen (ms). */
        default void onSendClientShow(@Nullable Feed feed, long duration, long maxDuration) {
        }

        /** A shown row of any item; a feed goes on to the Feed form. */
        default void onSendClientShow(@Nullable Object data, long duration, long maxDuration) {
            // Callers pass the row's data as Object, so this overload is the one chosen; only Feed
            // data reaches the Feed form.
            if (data instanceof Feed) {
                onSendClientShow((Feed) data, duration, maxDuration);
            }
        }

        void onItemVisible(@Nullable Object data, int position);

        void onItemInVisible(@Nullable Object data, int position);
    }

    /**
     * One row on screen: the data bound when it appeared and the elapsedRealtime at that moment.
     */
    private static final class Showing {
        final Object data;
        final long start;

        Showing(Object data, long start) {
            this.data = data;
            this.start = start;
        }
    }

    private RecyclerView mRecyclerView;
    private IClientShowListener mListener;
    private long mShowTime;
    /**
     * Maps an adapter position to its open span. A position stays here until check sees it off
     * screen or a flush or reset clears it.
     */
    private final Map<Integer, Showing> mShowing = new HashMap<>();
    /**
     * Keyed by the data object's equals and hashCode, so the same item at another position shares
     * its longest span. Entries are never removed.
     */
    private final Map<Object, Long> mMaxDuration = new HashMap<>();

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            check();
        }
    };

    /** The least time on screen (ms) that counts as a show. */
    public void setShowTime(long showTime) {
        mShowTime = showTime;
    }

    public void init(RecyclerView recyclerView, IClientShowListener listener) {
        mRecyclerView = recyclerView;
        mListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                check();
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps the listener from being added twice when the view is
                // attached again, since the observer may differ after re-attach.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
                v.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
        });
    }

    /** Sends the show of every row on screen now and starts them over (the page is hiding). */
    public void flushItemDuration() {
        long now = SystemClock.elapsedRealtime();
        // Rows flushed here get no onItemInVisible. Because mShowing is emptied, the next check
        // starts them again with a new onItemVisible.
        for (Map.Entry<Integer, Showing> entry : mShowing.entrySet()) {
            send(entry.getValue(), now);
        }
        mShowing.clear();
    }

    /** Forgets the rows on screen without sending them and looks again (the page is showing). */
    public void reset() {
        // Spans in progress are dropped rather than sent, and rows on screen restart from now.
        mShowing.clear();
        check();
    }

    private void check() {
        if (mRecyclerView == null || mListener == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        Set<Integer> visible = new HashSet<>();
        // A hidden list leaves the visible set empty, so every open row ends on this check.
        if (mRecyclerView.isShown()) {
            Rect rect = new Rect();
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                View child = mRecyclerView.getChildAt(i);
                int position = mRecyclerView.getChildAdapterPosition(child);
                // A row counts when its visible height is at least half its own: a 300 px row with
                // 150 px showing counts (150 * 2 >= 300), but with 149 px it does not.
                if (position != RecyclerView.NO_POSITION && child.getHeight() > 0
                        && child.getGlobalVisibleRect(rect) && rect.height() * 2 >= child.getHeight()) {
                    visible.add(position);
                }
            }
        }
        // Iterates over a copy because entries are removed inside the loop.
        for (Integer position : new HashSet<>(mShowing.keySet())) {
            if (!visible.contains(position)) {
                Showing showing = mShowing.remove(position);
                mListener.onItemInVisible(showing.data, position);
                send(showing, now);
            }
        }
        for (Integer position : visible) {
            if (!mShowing.containsKey(position)) {
                Object data = getData(position);
                // The data is read once here, so later changes to the list at this position do not
                // change what is sent for this span.
                mShowing.put(position, new Showing(data, now));
                mListener.onItemVisible(data, position);
            }
        }
    }

    private void send(Showing showing, long now) {
        long duration = now - showing.start;
        // Spans under the show time are not sent and do not touch the max: with a show time of
        // 1000, a row seen for 800 ms is dropped.
        if (duration <= 0 || duration < mShowTime) {
            return;
        }
        long max = duration;
        if (showing.data != null) {
            Long previous = mMaxDuration.get(showing.data);
            // Example: a previous best of 2000 and a new span of 1500 send max 2000, while a span
            // of 2500 sends and stores 2500.
            max = previous == null ? duration : Math.max(previous, duration);
            mMaxDuration.put(showing.data, max);
        }
        // Rows with null data are still sent, with max equal to the span.
        mListener.onSendClientShow(showing.data, duration, max);
    }

    private Object getData(int position) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        List<?> list = null;
        if (adapter instanceof MultiItemTypeAdapter) {
            list = ((MultiItemTypeAdapter) adapter).getDataList();
        } else if (adapter instanceof BaseAdapter) {
            list = ((BaseAdapter) adapter).getDatas();
        }
        // Data comes only from the two known adapter kinds. Any other adapter, or a position past
        // the list's end, gives null.
        return list != null && position < list.size() ? list.get(position) : null;
    }
}
