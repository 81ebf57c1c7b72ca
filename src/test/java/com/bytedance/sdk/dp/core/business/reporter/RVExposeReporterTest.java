/*
 * Puts two Feed rows into a RecyclerView and checks what RVExposeReporter passes to
 * onSendClientShow, using Robolectric's paused main looper as the clock. setShowTime(1000) sets
 * the time a row must be on screen before it is sent. flushItemDuration sends what has been
 * collected so far, and reset starts a new span.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RVExposeReporterTest {

    @Test
    public void rowsOnScreenLongEnoughAreSentWhenThePageHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each row binds a plain text layout showing its group id; the reporter only needs the
        // rows laid out on screen.
        BaseAdapter adapter = new BaseAdapter(data -> new ItemView<Object>(data) {
            @Override
            public int getLayoutRes() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void bind(CommonViewHolder holder) {
                ((TextView) holder.itemView).setText("row " + ((Feed) getData()).getGroupId());
            }
        });
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);

        final List<String> shows = new ArrayList<>();
        RVExposeReporter reporter = new RVExposeReporter();
        reporter.setShowTime(1000);
        reporter.init(recyclerView, new RVExposeReporter.IClientShowListener() {
            @Override
            public void onSendClientShow(Feed feed, long duration, long maxDuration) {
                // Recorded as groupId:duration/maxDuration, so the final string comparison checks
                // order and values together.
                shows.add(feed.getGroupId() + ":" + duration + "/" + maxDuration);
            }

            @Override
            public void onItemVisible(Object data, int position) {
            }

            @Override
            public void onItemInVisible(Object data, int position) {
            }
        });
        adapter.addAll(Arrays.asList(feed(1), feed(2)));
        // Runs the layout, so both rows are on screen before any time is advanced.
        ShadowLooper.idleMainLooper();

        // Shorter than the show time: nothing is sent.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        reporter.flushItemDuration();
        assertEquals("[]", shows.toString());

        // Starts a new span, so the 500 ms that was too short is not added to the next one.
        reporter.reset();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        reporter.flushItemDuration();
        reporter.reset();
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        reporter.flushItemDuration();
        // Durations count from each reset, while maxDuration stays 1500 in the last pair: the
        // longest span is kept across reset, and 1200 still passes the 1000 show time.
        assertEquals("[1:1500/1500, 2:1500/1500, 1:1200/1500, 2:1200/1500]", shows.toString());
    }

    /**
     * Builds a feed carrying only a group id.
     */
    private static Feed feed(long groupId) {
        Feed feed = new Feed();
        feed.setGroupId(groupId);
        return feed;
    }
}
