/*
 * Shows a guide dialog inflated from a fixed layout, where one button dismisses it. All setup
 * happens in onCreate, so the button field stays null until the dialog is created. The
 * pointer-capture and keyboard-shortcut hooks are overridden with empty bodies.
 */
package com.bytedance.sdk.dp.core.business.report;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.dislike.DPDialog;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

public class ReportOriginLinkGuideDialog extends DPDialog {

    private TextView mBtnKnown;

    public ReportOriginLinkGuideDialog(Activity activity) {
        super(activity);
    }

    public ReportOriginLinkGuideDialog(Activity activity, int style) {
        super(activity, style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_report_dialog_link_guide);

        // findViewById only finds the button after setContentView has inflated the layout, hence
        // this order.
        mBtnKnown = findViewById(R.id.ttdp_report_link_guide_btn_known);
        mBtnKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Enlarges the button's touch target by 10 dp, converted to pixels for the current screen
        // density.
        UIUtil.expandViewTouchDelegate(mBtnKnown, UIUtil.dp2px(10));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
    }
}
