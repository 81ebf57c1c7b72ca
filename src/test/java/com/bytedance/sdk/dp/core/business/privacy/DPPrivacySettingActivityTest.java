/*
 * Opens the privacy settings page, flips its personal recommendation switch, and checks both the
 * stored SettingData value and the first event sent on DPBus. The listener is removed right after
 * the click, and the setting is put back to 1 at the end, because SettingData and DPBus are shared
 * with later tests.
 */
package com.bytedance.sdk.dp.core.business.privacy;

import android.widget.Switch;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.ev.BEPersonalRec;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DPPrivacySettingActivityTest {

    /** Turning personal recommendation off keeps the choice and tells the open feeds. */
    @Test
    public void personalRecommendationSwitchKeepsAndTellsTheChoice() {
        final List<BusEvent> events = new ArrayList<>();
        // Records every bus event from here on, including any sent while the activity sets up.
        IBusListener listener = events::add;
        DPBus.getInstance().addListener(listener);
        DPPrivacySettingActivity activity = Robolectric.buildActivity(DPPrivacySettingActivity.class).setup().get();
        Switch personalRec = activity.findViewById(R.id.ttdp_privacy_personal_rec);
        // The switch must start on, so the stored value must be on when the test begins.
        assertTrue(personalRec.isChecked());

        personalRec.performClick();
        DPBus.getInstance().removeListener(listener);
        assertEquals(0, SettingData.getInstance().getPersonalRec());
        // Only the first recorded event is checked; anything after it is ignored.
        assertTrue(events.get(0) instanceof BEPersonalRec);
        SettingData.getInstance().setPersonalRec(1);
    }
}
