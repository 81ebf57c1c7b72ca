/*
 * Tests the states of one CodeView box by checking the drawable resource behind its first child
 * and the cursor's visibility. The box starts gray with the cursor hidden, turns yellow and shows
 * the cursor when selected, hides the cursor once it holds text, turns to the error drawable while
 * keeping its text, and returns to gray and empty when the text is deleted.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodeViewTest {

    /**
     * Reads the resource id the first child's background drawable was created from, so a state can
     * be compared with a named drawable.
     */
    private static int background(CodeView view) {
        Drawable drawable = ((ViewGroup) view.getChildAt(0)).getBackground();
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void codeBoxGoesThroughSelectedFilledErrorAndReset() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodeView view = new CodeView(activity);
        // showCursor is on, yet the cursor stays GONE until the box is selected.
        view.initCodeView(new CodeView.Parameters().setShowCursor(true).setTextSize(20));
        View cursor = CodeView.getCursorView(view);
        assertEquals(ResourceUtils.getDrawableIdByName("lg_code_view_gray"), background(view));
        assertEquals(View.GONE, cursor.getVisibility());

        view.setSelected();
        assertEquals(ResourceUtils.getDrawableIdByName("lg_code_view_yellow"), background(view));
        assertEquals(View.VISIBLE, cursor.getVisibility());

        // Entering a character hides the cursor.
        view.setText("7");
        assertEquals("7", view.getText());
        assertEquals(View.GONE, cursor.getVisibility());

        view.setError();
        assertEquals(ResourceUtils.getDrawableIdByName("lg_code_view_error"), background(view));
        assertEquals("7", view.getText());

        // Deleting clears the text and also drops the error state back to gray.
        view.deleteText();
        assertEquals("", view.getText());
        assertEquals(ResourceUtils.getDrawableIdByName("lg_code_view_gray"), background(view));
    }
}
