/*
 * Opens the home page activity from the draw feed by parking the profile params and common params
 * in static fields rather than in the intent. onCreate takes them once, clears them and hosts a
 * DPHomePageFragment in the frame. When nothing is waiting, the activity closes at once.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.business.buhomepage.DPHomePageFragment;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

import java.util.Map;

/**
 * The user's home page opened from the draw feed's "me" entry: the page takes the feed's scene,
 * listener, luck view choice and drama config (the drama history tab shows when one is given).
 */
public class DPHomePageActivity extends FragmentActivity {

    /**
     * Handoff slots that only one pending launch can use: a second call before onCreate replaces
     * the first call's params.
     */
    private static DPWidgetUserProfileParam sParam;
    private static Map<String, Object> sCommonParams;

    public static void enterFromDrawFragment(Map<String, Object> commonParams, DPWidgetDrawParams widgetParams) {
        DPWidgetUserProfileParam param = DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_HOME_PAGE);
        // With no widget params, the page gets only its page type; no scene, listener or drama
        // config, and no history tab.
        if (widgetParams != null) {
            param.scene(widgetParams.mScene)
                    .listener(widgetParams.mListener)
                    .setDisableLuckView(widgetParams.mDisableLuckView)
                    .dramaDetailConfig(widgetParams.mDramaDetailConfig);
            // The history tab depends only on whether a drama config was passed, not on any of its
            // content.
            param.mShowDramaHistory = widgetParams.mDramaDetailConfig != null;
        }
        // Set before startActivity, so the params are already in place when onCreate reads them.
        sParam = param;
        sCommonParams = commonParams;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPHomePageActivity.class);
        // Needed because the SDK context may not be an activity, and starting an activity from a
        // non-activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_act_user_frame);
        DPWidgetUserProfileParam param = sParam;
        Map<String, Object> commonParams = sCommonParams;
        // Cleared right after reading, so the statics stop holding the listener. A later
        // recreation of this activity finds null and finishes.
        sParam = null;
        sCommonParams = null;
        if (param == null) {
            finish();
            return;
        }
        DPHomePageFragment fragment = new DPHomePageFragment();
        fragment.setFrom(DPHomePageFragment.FROM_DRAW_FRAGMENT);
        fragment.setParam(param, commonParams);
        // Runs the transaction at once, and doesn't throw if the activity's state has already been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_user_frame, fragment.getFragment())
                .commitNowAllowingStateLoss();
    }
}
