/*
 * Builds a centered bubble view with white text from bubble params and a category. A tap opens the
 * draw feed in mix mode with the bubble as source, then reports a component click and an active
 * event, both with the params' scene. The click path reads the params without a null check, so
 * they must be present when the bubble is created.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.bubble;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.budraw.DPDrawFragment;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

/**
 * The bubble: a small round entry that opens the draw feed when tapped.
 */
public class DPBubbleView extends TextView {

    private DPWidgetBubbleParams mParams;
    private ActiveLog mActiveLog;

    /**
     * Private, so every instance comes from createBubble, which sets the params and the active log
     * that the click path reads.
     */
    private DPBubbleView(@NonNull Context context) {
        super(context);
    }

    public static DPBubbleView createBubble(DPWidgetBubbleParams params, String category) {
        // Built on the SDK's stored context rather than a caller's activity context.
        final DPBubbleView view = new DPBubbleView(InnerManager.getContext());
        view.mParams = params;
        // One active log per bubble, built with the caller's category and the fixed bubble tag,
        // and reused on every tap.
        view.mActiveLog = new ActiveLog(null, category, "bubble", null);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.ttdp_feeds_bubble_bg);
        view.setTextColor(0xFFFFFFFF);
        view.setText(R.string.ttdp_bubble_text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.openDraw();
            }
        });
        return view;
    }

    private void openDraw() {
        // The small-card draw code IDs, standard and native, are read from the dynamic config at
        // tap time, not at creation.
        DPDrawPlayActivity.go4DrawMix(null, DPDrawFragment.FROM_BUBBLE,
                DynamicManager.getInstance().getSmallCardDrawCodeId(),
                DynamicManager.getInstance().getSmallCardDrawNativeCodeId(), mParams.mScene, null, null, false);
        ComponentReporter.reportComponentClick("video_bubble", mParams.mComponentPosition, mParams.mScene, null, null);
        mActiveLog.active(mParams.mScene);
    }
}
