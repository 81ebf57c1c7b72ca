/*
 * Settings screen that go starts from any context. It reads the category and scene from the
 * intent, wires a back button, and shows the personal recommendation switch. On each change the
 * switch stores 1 or 0, posts a BEPersonalRec event on DPBus, and logs personal_rec_change with
 * the category and scene.
 */
package com.bytedance.sdk.dp.core.business.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.ev.BEPersonalRec;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.alralin.nounsdk.noun_lite.R;

/**
 * Privacy settings: the personal recommendation switch. A change is kept in SettingData and told
 * on the bus, so open feeds reload with the new choice.
 */
public class DPPrivacySettingActivity extends FragmentActivity {

    private static final String KEY_CATEGORY = "category";
    private static final String KEY_SCENE = "scene";

    public static void go(String category, String thirdScene) {
        Context context = InnerManager.getContext();
        // The context comes from InnerManager, not from an Activity, so the NEW_TASK flag is
        // needed to start it.
        Intent intent = new Intent(context, DPPrivacySettingActivity.class);
        intent.putExtra(KEY_CATEGORY, category);
        intent.putExtra(KEY_SCENE, thirdScene);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_act_privacy_setting);
        // Read once; the listener below captures them for the log event.
        final String category = getIntent().getStringExtra(KEY_CATEGORY);
        final String scene = getIntent().getStringExtra(KEY_SCENE);
        findViewById(R.id.ttdp_privacy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Switch personalRec = (Switch) findViewById(R.id.ttdp_privacy_personal_rec);
        // The initial state is set before the listener is attached, so it is not stored, sent or
        // logged as a change.
        personalRec.setChecked(SettingData.getInstance().getPersonalRec() == 1);
        personalRec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as 1 or 0, the same encoding the setChecked line reads.
                SettingData.getInstance().setPersonalRec(isChecked ? 1 : 0);
                // Sent after the store, so anything reacting to the event already finds the new
                // value in SettingData.
                DPBus.getInstance().sendEvent(new BEPersonalRec());
                // Logged under the category and scene passed to go; either one is null when go got
                // null.
                BLogAgent.build(category, "personal_rec_change", scene, null)
                        .putInt("personal_rec", isChecked ? 1 : 0)
                        .send();
            }
        });
    }
}
