/*
 * Checks that an OperationBuilder wrapping a fragment shows it inside a MainDialog on the current
 * activity, and that the fragment's close removes that dialog again. TipFragment builds its
 * content in code and records the order of its lifecycle hooks. The test initializes the global
 * application and activity helpers and creates a running activity before anything is shown. It
 * idles the main looper after show and after close so the posted fragment work finishes before the
 * assertions run.
 */
package com.ss.union.game.sdk.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainDialogTest {

    /**
     * Test fragment whose view is a TextView made in code, so getLayoutId returns an empty string
     * and no layout resource is involved.
     */
    public static class TipFragment extends BaseFragment<Object, IPresenter> {
        /**
         * Collects one word per hook, so the test can assert both which hooks ran and in what
         * order.
         */
        final StringBuilder steps = new StringBuilder();

        @Override
        public View getContentView() {
            TextView text = new TextView(getActivity());
            text.setText("tip: " + getArguments().getString("tip"));
            return text;
        }

        @Override
        public String getLayoutId() {
            return "";
        }

        @Override
        public boolean initArgument(Bundle bundle) {
            // Refuses a null bundle or one without a "tip" key; the test sets "tip" to "hello", so
            // the fragment is accepted.
            return bundle != null && bundle.containsKey("tip");
        }

        @Override
        public void initView() {
            steps.append("view ");
        }

        @Override
        public void initData() {
            steps.append("data ");
        }

        @Override
        public void initListener() {
        }

        @Override
        public void loadData() {
            steps.append("load");
        }
    }

    @Test
    public void operationBuilderShowsTheFragmentInMainDialogAndCloseDismissesIt() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        ActivityUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipFragment fragment = new TipFragment();
        Bundle args = new Bundle();
        args.putString("tip", "hello");
        fragment.setArguments(args);

        // Non-cancelable, bottom-animated dialog; show leaves its work on the main looper, and the
        // idle call runs it.
        new OperationBuilder(fragment).cancelable(false).animation(OperationBuilder.Animation.BOTTOM).show();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is found through the activity's fragment manager under the tag "lg_dialog",
        // which shows it was attached to this activity.
        MainDialog dialog = (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(fragment.isAdded());
        View content = dialog.getDialog().findViewById(ResourceUtils.getIdByName("lg_main_dialog_content"));
        assertEquals("tip: hello", ((TextView) fragment.containerView.getChildAt(0)).getText().toString());
        // The fragment's view must sit directly inside the dialog's "lg_main_dialog_content"
        // container.
        assertTrue(content != null && fragment.getView().getParent() == content);
        // initListener appends nothing, so the expected order is initView, initData, then
        // loadData: "view data load".
        assertEquals("view data load", fragment.steps.toString());

        // close is called on the fragment, not the dialog, and must still remove the dialog once
        // the looper is idled.
        fragment.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
