/*
 * Tests of the video card element loaded through loadElement, after the server and host are set
 * once for the class. The card's first child is a RecyclerView whose adapter holds a header, the
 * server's videos as Feed rows, and a footer. The tests cover four cases: clicking the first video
 * must start the draw play activity, and disliking it through the dialog must leave one row fewer.
 * Rebinding all rows must leave a host-supplied dislike view in its row once, and destroying the
 * activity must take the footer's bus listener out of DPBus.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPVideoCardDislikeView;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPVideoCardListener;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.RVFooter;
import com.bytedance.sdk.dp.model.RVHeader;
import com.bytedance.sdk.dp.utils.bus.DPBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static com.bytedance.sdk.dp.DPTestSupport.assertNextStartedActivity;
import static com.bytedance.sdk.dp.DPTestSupport.awaitAdvancingClock;
import static com.bytedance.sdk.dp.DPTestSupport.loadElement;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The video card loaded from the factory: a row of the server's videos between header and footer;
 * a click on a video opens the draw feed; a video disliked for a reason leaves the row.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void videoCardShowsVideosAndOpensDrawFeed() throws Exception {
        ViewGroup card = (ViewGroup) loadElement(DPWidgetVideoCardParams.obtain()).getView();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(card);
        RecyclerView list = (RecyclerView) card.getChildAt(0);
        // getDataList returns every row, header and footer included; only Feed entries count as
        // videos.
        List<Object> rows = ((VideoCardAdapter) list.getAdapter()).getDataList();
        int videos = 0;
        for (Object row : rows) {
            videos += row instanceof Feed ? 1 : 0;
        }
        // the page of six videos between header and footer
        assertEquals(6, videos);
        assertTrue(rows.get(0) instanceof RVHeader && rows.get(rows.size() - 1) instanceof RVFooter);
        // Waits until at least two rows are laid out, so getChildAt(1), the first video, exists.
        assertTrue(awaitAdvancingClock(() -> list.getChildCount() > 1));

        // the first row after the header is a video
        list.getChildAt(1).performClick();
        // The click must start DPDrawPlayActivity as the next started activity.
        assertNextStartedActivity(DPDrawPlayActivity.class);
    }

    @Test
    public void dislikedVideoLeavesTheCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup card = (ViewGroup) loadElement(DPWidgetVideoCardParams.obtain().dislikeListener(activity, null)).getView();
        activity.setContentView(card);
        RecyclerView list = (RecyclerView) card.getChildAt(0);
        assertTrue(awaitAdvancingClock(() -> list.getChildCount() > 1));

        // The count is taken before the dislike, so the assert below expects exactly one row
        // fewer.
        int count = list.getAdapter().getItemCount();
        list.getChildAt(1).findViewById(R.id.ttdp_item_dislike).performClick();
        // The dislike dialog is read from the manager's reference to the dialog it last created,
        // and clicking this item of it removes the video's row.
        DPDislikeDialogManager.getInstance().lastNewDialogRef.get().findViewById(R.id.ttdp_dislike_no_dislike_item).performClick();
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void hostDislikeViewIsInItsRowOnceAfterARebind() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPWidgetVideoCardParams params = DPWidgetVideoCardParams.obtain();
        // Each call returns a new dislike view that holds its own View and tags it "host" when
        // asked, so the tag marks host views in the row.
        params.mListener = new IDPVideoCardListener() {
            @Override
            public DPVideoCardDislikeView getVideoCardDislikeView() {
                return new DPVideoCardDislikeView() {
                    final View view = new View(activity);

                    @Override
                    public View getDislikeView() {
                        view.setTag("host");
                        return view;
                    }

                    @Override
                    public boolean showDislikeWindow(View anchor, DislikeCallback callback) {
                        return true;
                    }
                };
            }
        };
        ViewGroup card = (ViewGroup) loadElement(params).getView();
        activity.setContentView(card);
        RecyclerView list = (RecyclerView) card.getChildAt(0);
        assertTrue(awaitAdvancingClock(() -> list.getChildCount() > 1));

        // Rebinding every row gives the adapter a second pass in which it could add the host view
        // to the same container again.
        list.getAdapter().notifyDataSetChanged();
        // Waits until the rebind's layout has run before reading row 1.
        assertTrue(awaitAdvancingClock(() -> !list.isLayoutRequested()));
        ViewGroup container = list.getChildAt(1).findViewById(R.id.ttdp_rl_dislike_container);
        int hostViews = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            hostViews += "host".equals(container.getChildAt(i).getTag()) ? 1 : 0;
        }
        // Exactly one tagged view is allowed: a rebind must not leave a second host view beside
        // the first.
        assertEquals(1, hostViews);
    }

    @Test
    public void footerLeavesTheBusWhenItsScreenIsDestroyed() throws Exception {
        // The controller keeps hold of the activity's lifecycle, so it can later be paused,
        // stopped and destroyed.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ViewGroup card = (ViewGroup) loadElement(DPWidgetVideoCardParams.obtain()).getView();
        controller.get().setContentView(card);
        RecyclerView list = (RecyclerView) card.getChildAt(0);
        int last = list.getAdapter().getItemCount() - 1;
        // The footer is the last row; scrolling there binds it, and the wait checks its view
        // holder exists before the destroy.
        list.scrollToPosition(last);
        assertTrue(awaitAdvancingClock(() -> list.findViewHolderForAdapterPosition(last) != null));

        controller.pause().stop().destroy();
        // Reads the adapter's footer view by reflection and, from it, the listener object it
        // registered.
        Object footerListener = field(field(list.getAdapter(), "mVideoCardFooterView"), "mBusListener");
        // After destroy, DPBus's listener list must no longer hold that object.
        assertFalse(((List<?>) field(DPBus.getInstance(), "mListeners")).contains(footerListener));
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so a field
     * declared in a parent class throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
