/*
 * Opens the dislike dialog from its manager against an anchor view, then checks where the dialog
 * placed itself, which arrow it shows, and what happens when a reason is picked. The manager keeps
 * the last dialog it made, and DPDialogShowHelper tracks whether a dialog is up. The test reads
 * both before and after the choice.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.utils.InnerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dislike dialog opens beside its anchor, shows its reasons page and reports the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class DPDislikeDialogTest {

    /**
     * The number of times the dislike callback ran. It must go from 0 to 1 exactly when the item
     * is clicked.
     */
    private int mCalls;

    @Test
    public void opensBesideAnchorAndReportsChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InnerManager.setContext(activity.getApplicationContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        View anchor = new View(activity);
        // A 40×40 anchor at left 200 and top 60 sits near the top of the content, so far more room
        // lies below it than above.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(40, 40);
        lp.topMargin = 60;
        lp.leftMargin = 200;
        content.addView(anchor, lp);
        // Lays out the anchor before the dialog reads its position.
        ShadowLooper.idleMainLooper();

        // The callback only counts calls, so the asserts can see whether a choice was reported.
        DPDislikeDialogManager.getInstance().showDislikeDialog(activity, anchor, new DPDislikeRelativeLayout.DislikeCallback() {
            @Override
            public void call() {
                mCalls++;
            }
        });
        ShadowLooper.idleMainLooper();
        // The manager holds its last dialog by reference. get() can be null, which the next assert
        // rules out.
        DPDislikeDialog dialog = DPDislikeDialogManager.getInstance().lastNewDialogRef.get();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The show helper now records that a dialog is up. Once the dialog is dismissed, it must
        // read false.
        assertTrue(DPDialogShowHelper.getInst().isDlgShow());

        // Gives the dialog window focus by hand and then idles. The placement asserts read state
        // after this step.
        dialog.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        View contentView = dialog.findViewById(R.id.ttdp_dislike_content_view);
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        // More room below the anchor: the dialog hangs under it with the top arrow showing.
        assertFalse(dialog.getState().top);
        // The content view's top is at or below the anchor's bottom edge in window coordinates, 60
        // + 40 = 100 or lower.
        assertTrue(contentView.getY() >= anchorLocation[1] + anchor.getHeight());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ttdp_dislike_top_arrow).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ttdp_dislike_bottom_arrow).getVisibility());

        TextView reason = dialog.findViewById(R.id.ttdp_dislike_no_dislike_text);
        assertTrue(reason.isShown());
        // The callback has not run before any choice is made.
        assertEquals(0, mCalls);
        // Clicking the item runs the callback once and dismisses the dialog.
        dialog.findViewById(R.id.ttdp_dislike_no_dislike_item).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, mCalls);
        // Dismissal also clears the helper's shown flag, checked next.
        assertFalse(dialog.isShowing());
        assertFalse(DPDialogShowHelper.getInst().isDlgShow());
    }
}
