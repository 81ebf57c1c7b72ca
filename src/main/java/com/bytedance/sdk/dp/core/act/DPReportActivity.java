/*
 * Opens the full-screen report page with the same static handoff as the other pages. go parks the
 * params and starts the activity with NEW_TASK; onCreate takes them once, finishes when none are
 * waiting, and hosts a report fragment carrying those params.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.bytedance.sdk.dp.core.business.report.DPReportFragment;
import com.bytedance.sdk.dp.core.business.report.DPReportParams;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

/**
 * Full-screen report page; go keeps the params until the activity takes them in onCreate.
 */
public class DPReportActivity extends FragmentActivity {

    private static DPReportParams sParams;

    public static void go(DPReportParams params) {
        sParams = params;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_act_user_frame);
        DPReportParams params = sParams;
        // Cleared at once, so a second launch or a recreation never sees params meant for an
        // earlier report.
        sParams = null;
        if (params == null) {
            finish();
            return;
        }
        DPReportFragment fragment = DPReportFragment.build(true).setReportParams(params);
        // Runs immediately and tolerates the activity's state having already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_user_frame, fragment.getFragment())
                .commitNowAllowingStateLoss();
    }
}
