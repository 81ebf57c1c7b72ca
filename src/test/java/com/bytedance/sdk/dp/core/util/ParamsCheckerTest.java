/*
 * Checks ParamsChecker's rules for draw and drama home widget params. Null draw params fail and
 * default draw params pass. Once mDrawContentType is 4, draw params fail until a drama detail
 * config is attached. Drama home params likewise fail until detailConfig supplies one.
 */
package com.bytedance.sdk.dp.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamsCheckerTest {

    @Test
    public void dramaContentAndDramaHomeNeedADetailConfig() {
        assertFalse(ParamsChecker.checkDraw(null));
        DPWidgetDrawParams draw = DPWidgetDrawParams.obtain();
        assertTrue(ParamsChecker.checkDraw(draw));
        draw.mDrawContentType = 4;
        assertFalse(ParamsChecker.checkDraw(draw));
        draw.mDramaDetailConfig = DPDramaDetailConfig.obtain("common");
        assertTrue(ParamsChecker.checkDraw(draw));

        assertFalse(ParamsChecker.checkDramaHome(DPWidgetDramaHomeParams.obtain()));
        assertTrue(ParamsChecker.checkDramaHome(DPWidgetDramaHomeParams.obtain()
                .detailConfig(DPDramaDetailConfig.obtain("common"))));
    }
}
