/*
 * Shows each of the draw feed's dialogs on a bare activity, with no server, and checks them
 * through their own views and listeners: the mix episode sheet, the comment delete confirm, the
 * share menu and the comment input. Every listener appends a short line to mEvents, so a test
 * checks both order and content with one toString comparison. The last test covers
 * ExpressSwitcherFactory, which picks a switcher class by style number.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.budraw.comment.ConfirmDeleteCallback;
import com.bytedance.sdk.dp.core.business.budraw.comment.DPCommentInputDialog;
import com.bytedance.sdk.dp.core.business.budraw.comment.DeleteCommentConfirmDialog;
import com.bytedance.sdk.dp.core.business.share.DPDrawShareDialog;
import com.bytedance.sdk.dp.model.AwemeMixInfo;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawDialogsTest {

    private Activity mActivity;
    /**
     * Listener events in firing order. A new test instance starts with it empty.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // InnerManager is given the application context before any dialog is built.
        InnerManager.setContext(RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds episode number cursor of mix 3001 as a video cell with group id 7000 + cursor. For
     * example, cursor 2 gives group 7002 titled "Lake walk 2".
     */
    private static Feed episode(int cursor) {
        Feed feed = new Feed();
        feed.setGroupId(7000 + cursor);
        feed.setTitle("Lake walk " + cursor);
        feed.setCellType(Feed.CELL_TYPE_VIDEO);
        feed.setMix(true);
        AwemeMixInfo info = new AwemeMixInfo();
        info.setMixId(3001);
        info.setCursor(cursor);
        feed.setAwemeMixInfo(info);
        return feed;
    }

    @Test
    public void mixDialogListsEpisodesAndOpensTheClickedOne() {
        DPDrawMixDialog dialog = new DPDrawMixDialog(mActivity);
        List<Object> episodes = new ArrayList<>();
        episodes.add(episode(1));
        episodes.add(episode(2));
        episodes.add(episode(3));
        dialog.setDataList(episodes);
        dialog.setMixName("Lake walks");
        dialog.setMixTotal(3);
        // Index 1, the second episode, is the initial one.
        dialog.setInitIndex(1);
        // With load more off the adapter appends the end footer, which is why the count below is
        // one more than the episodes.
        dialog.setLoadMoreEnable(false);
        dialog.setDrawMixDialogListener(new DPDrawMixDialog.OnDrawMixDialogListener() {
            @Override
            public void onItemClick(int position) {
                mEvents.add("open " + position);
            }

            @Override
            public void onPullDown() {
                mEvents.add("pullDown");
            }

            @Override
            public void onPullUp() {
                mEvents.add("pullUp");
            }
        });
        dialog.show();
        // Idles the main looper so that work the dialog posted while showing has run before its
        // views are read.
        ShadowLooper.idleMainLooper();

        android.widget.TextView title = dialog.findViewById(R.id.ttdp_draw_mix_dialog_title);
        // The title joins the mix name with the total set above, 3.
        assertEquals("Lake walks·更新至3集", title.getText().toString());
        RecyclerView list = dialog.findViewById(R.id.ttdp_recycler_view);
        // three episodes and, with no more to load, the end footer
        assertEquals(4, list.getAdapter().getItemCount());
        // A RecyclerView creates no holders until it is measured and laid out, so the list is
        // given a 1080 x 1920 area by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.widget.TextView second = list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.ttdp_video_title);
        // Row 1 holds the episode with cursor 2, so its title starts with that number before the
        // episode title.
        assertEquals("第2集 | Lake walk 2", second.getText().toString());

        // The click reports the adapter position, 2, and closes the sheet.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("[open 2]", mEvents.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mixDialogDragMovesTheSheetByItsOwnFingerOnly() {
        DPDrawMixDialog dialog = new DPDrawMixDialog(mActivity);
        // Refresh and load more are off and no listener is set, so the drags below act on the
        // sheet alone.
        dialog.setRefreshEnable(false);
        dialog.setLoadMoreEnable(false);
        dialog.show();
        ShadowLooper.idleMainLooper();

        // two short pulls down, the second lower on the screen: neither closes the sheet
        drag(dialog, 100f, 110f);
        assertTrue(dialog.isShowing());
        // The second pull starts at 400, not where the first ended, and moves the same 10 px. The
        // sheet must measure each drag from that gesture's own down point.
        drag(dialog, 400f, 410f);
        assertTrue(dialog.isShowing());
    }

    /**
     * Sends a down, a move at the start point, a move to toY and an up, all with one time stamp
     * and an x of 100, straight to the dialog's onTouchEvent.
     */
    private static void drag(Dialog dialog, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        dialog.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY, 0));
        dialog.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100f, fromY, 0));
        dialog.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100f, toY, 0));
        dialog.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100f, toY, 0));
    }

    @Test
    public void deleteConfirmReportsTheCommentOnlyOnDelete() {
        ConfirmDeleteCallback callback = new ConfirmDeleteCallback() {
            @Override
            public void onDelete(String commentId) {
                mEvents.add("delete " + commentId);
            }

            @Override
            public void onDismiss() {
                mEvents.add("dismiss");
            }
        };
        DeleteCommentConfirmDialog cancelled = DeleteCommentConfirmDialog.build(mActivity);
        cancelled.setCallback(callback);
        // showDeleteDialog carries the comment id that onDelete later reports.
        cancelled.showDeleteDialog("c1");
        // Cancel closes the dialog and reports only dismiss.
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertFalse(cancelled.isShowing());

        DeleteCommentConfirmDialog confirmed = DeleteCommentConfirmDialog.build(mActivity);
        confirmed.setCallback(callback);
        confirmed.showDeleteDialog("c2");
        confirmed.findViewById(R.id.tv_delete).performClick();
        assertFalse(confirmed.isShowing());
        // Delete reports its id without a dismiss, and cancel reports no delete, so exactly these
        // two events appear in this order.
        assertEquals("[dismiss, delete c2]", mEvents.toString());
    }

    @Test
    public void shareDialogShowsOnlyAllowedItemsAndReportsTheClickedOne() {
        DPDrawShareDialog dialog = DPDrawShareDialog.build(mActivity);
        dialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
            @Override
            public void onClick(String itemId) {
                mEvents.add(itemId);
            }
        });
        // Turning share and mine off sets those items to GONE, while report stays visible.
        dialog.setShowShare(false);
        dialog.setShowMine(false);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.ttdp_share_item_share).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ttdp_share_item_me).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ttdp_share_item_report).getVisibility());

        // Each item reports its id: copy link reports copy_link and then closes the menu.
        dialog.findViewById(R.id.ttdp_share_item_copy_link).performClick();
        assertEquals("[copy_link]", mEvents.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commentInputSendsOneTo500CharactersOnly() {
        DPCommentInputDialog dialog = DPCommentInputDialog.newInstance(mActivity,
                new DPCommentInputDialog.IInputFinishCallback() {
                    @Override
                    public void sendStr(String str) {
                        mEvents.add("send " + str.length());
                    }
                }, "say something");
        dialog.show();
        // Gives the dialog 100 ms of main looper time before its views are used.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.widget.EditText input = dialog.findViewById(R.id.et_input);
        View submit = dialog.findViewById(R.id.iv_submit);

        // Input of only spaces is not sent, and the dialog stays open.
        input.setText("   ");
        submit.performClick();
        assertTrue(dialog.isShowing());

        StringBuilder text = new StringBuilder();
        // 501 characters go in, but the field keeps 500, so the one send carries exactly 500.
        for (int i = 0; i < 501; i++) {
            text.append('a');
        }
        input.setText(text);
        assertEquals(500, input.getText().length());
        submit.performClick();
        assertEquals("[send 500]", mEvents.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void expressSwitcherFactoryBuildsOnlyTheThreeKnownStyles() {
        View parent = new View(mActivity);
        // Styles 1 to 3 each map to their own switcher class, and style 4 gives null.
        assertTrue(new ExpressSwitcherFactory(1, parent, null).create() instanceof DrawNativeExpress1Switcher);
        assertTrue(new ExpressSwitcherFactory(2, parent, null).create() instanceof DrawNativeExpress2Switcher);
        assertTrue(new ExpressSwitcherFactory(3, parent, null).create() instanceof DrawNativeExpress3Switcher);
        assertEquals(null, new ExpressSwitcherFactory(4, parent, null).create());
    }
}
