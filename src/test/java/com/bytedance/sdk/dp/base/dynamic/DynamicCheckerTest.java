/*
 * Gives the dynamic manager the settings object from the local server's dp.json, then checks how
 * DynamicChecker rewrites ad slot ids on grid and draw params. The manager is reached through
 * getInstance, so the settings given at the start apply to every check after them.
 */
package com.bytedance.sdk.dp.base.dynamic;

import android.app.Application;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;

/**
 * The dynamic config's ids from the server's settings: grids keep a caller's id where the config
 * has none, the drama draw feed takes the drama id for both slots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicCheckerTest {

    @Test
    public void configIdsReplaceOnlyWhereTheyAreGiven() throws Exception {
        // Only the file's settings object is passed on, the form onSettingsUpdate takes.
        DynamicManager.getInstance().onSettingsUpdate(
                new JSONObject(LocalServer.data("dp.json")).getJSONObject("settings"));

        DPWidgetGridParams grid = DPWidgetGridParams.obtain().adGridCodeId("own_grid").adDrawCodeId("own_draw");
        DynamicChecker.checkGrid(grid);
        // The caller's grid id is overwritten because the config has one, while the draw id is
        // left as the caller set it.
        assertEquals("local_grid_slot", grid.mGridAdCodeId);
        assertEquals("own_draw", grid.mDrawAdCodeId);

        DPWidgetGridParams staggered = DPWidgetGridParams.obtain().adGridCodeId("own_grid");
        // With card style 2 the grid id is not replaced, so "own_grid" stays.
        staggered.mCardStyle = 2;
        DynamicChecker.checkGrid(staggered);
        assertEquals("own_grid", staggered.mGridAdCodeId);

        DPWidgetDrawParams drama = DPWidgetDrawParams.obtain();
        // Content type 4 picks the drama id, and both slots get it although the caller set
        // neither.
        drama.mDrawContentType = 4;
        DynamicChecker.checkDraw(drama);
        assertEquals("local_drama_draw_slot", drama.mAdCodeId);
        assertEquals("local_drama_draw_slot", drama.mNativeAdCodeId);
    }
}
