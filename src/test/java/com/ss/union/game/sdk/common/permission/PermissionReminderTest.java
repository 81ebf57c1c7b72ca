/*
 * Tests the permission reminder flow: the manager walks a queue of permissions, requests only
 * those not yet granted, and calls back once when the queue is done. A second test shows a
 * reminder layout over the activity content and removes it on dismiss. setUp initializes the
 * global application helper and creates a running activity for both tests.
 */
package com.ss.union.game.sdk.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;
import com.ss.union.game.sdk.common.permission.impl.PermissionReminderImpl;
import com.ss.union.game.sdk.common.permission.impl.PermissionReminderManagerImpl;
import com.ss.union.game.sdk.common.permission.ui.PermissionRemindLayout;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class PermissionReminderTest {
    private Activity activity;

    @Before
    public void setUp() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void asksOnlyTheNotGrantedOnesInOrderThenCallsBack() {
        // CAMERA is granted beforehand, so the manager has to skip it and request only the other
        // two.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Queue<LGPermissionEntity> queue = new LinkedList<>();
        queue.add(new LGPermissionEntity(Manifest.permission.CAMERA, "camera"));
        queue.add(new LGPermissionEntity(Manifest.permission.RECORD_AUDIO, "mic"));
        // An empty description still gets requested.
        queue.add(new LGPermissionEntity(Manifest.permission.READ_CONTACTS, ""));
        // One-element array so the lambda can count how many times the callback runs.
        final int[] calls = {0};
        PermissionReminderManagerImpl.getInstance().requestAndRemind(activity, queue, () -> calls[0]++);

        // Only RECORD_AUDIO is in the first request, so permissions are asked one at a time in
        // queue order, skipping granted ones.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // After the looper is idled, the next request is for READ_CONTACTS.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(Looper.getMainLooper()).idle();
        // The done callback runs exactly once, after the last queued permission.
        assertEquals(1, calls[0]);
    }

    @Test
    public void reminderShowsTheTipOverTheContentUntilDismissed() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child count before showing, so the reminder is expected as the next child index.
        int before = content.getChildCount();
        PermissionReminderImpl reminder = new PermissionReminderImpl();
        reminder.show(activity, new LGPermissionEntity(Manifest.permission.CAMERA, "for scanning"));
        PermissionRemindLayout layout = (PermissionRemindLayout) content.getChildAt(before);
        TextView tip = layout.findViewById(ResourceUtils.getIdByName("lg_permission_reminder_tv"));
        // The reminder's text view shows the entity's description.
        assertEquals("for scanning", tip.getText().toString());

        reminder.dismiss();
        // dismiss takes the layout out of the content, leaving the child count as it was and the
        // layout with no parent.
        assertEquals(before, content.getChildCount());
        assertNull(layout.getParent());
    }
}
