/*
 * Builds a dialog from its layout and wires each menu item to pass a fixed item id to the listener
 * and then dismiss. The show flags are applied only in show(), so a setter must run before show to
 * affect that showing. Once the dialog is showing, its window is pinned to the bottom and
 * stretched to full width.
 */
package com.bytedance.sdk.dp.core.business.share;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alralin.nounsdk.noun_lite.R;

/**
 * The feed's share menu: share, copy link, dislike, report, privacy setting and "me". A click
 * tells the listener the item's id and closes the menu; the setters choose which items show.
 */
public class DPDrawShareDialog extends Dialog {

    public interface OnShareDialogListener {
        void onClick(String itemId);
    }

    private OnShareDialogListener mListener;
    /**
     * All flags start true, so every item shows unless a setter hides it.
     */
    private boolean mShowShare = true;
    private boolean mShowCopy = true;
    private boolean mShowDislike = true;
    private boolean mShowReport = true;
    private boolean mShowMine = true;

    public static DPDrawShareDialog build(Context context) {
        return new DPDrawShareDialog(context);
    }

    /**
     * Protected so subclasses can reuse the menu; other callers go through build.
     */
    protected DPDrawShareDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
        setContentView(R.layout.ttdp_draw_share_dialog_layout);
        bind(R.id.ttdp_share_item_share, "share");
        bind(R.id.ttdp_share_item_copy_link, "copy_link");
        bind(R.id.ttdp_share_item_dislike, "dislike");
        bind(R.id.ttdp_share_item_report, "report");
        bind(R.id.ttdp_share_item_privacy, "privacy_setting");
        bind(R.id.ttdp_share_item_me, "me");
        // Cancel only dismisses; the listener hears nothing.
        findViewById(R.id.ttdp_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bind(int id, final String itemId) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap still closes the menu.
                if (mListener != null) {
                    mListener.onClick(itemId);
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });
    }

    public void setListener(OnShareDialogListener listener) {
        mListener = listener;
    }

    public void setShowShare(boolean show) {
        mShowShare = show;
    }

    public void setShowCopy(boolean show) {
        mShowCopy = show;
    }

    public void setShowDislike(boolean show) {
        mShowDislike = show;
    }

    public void setShowReport(boolean show) {
        mShowReport = show;
    }

    public void setShowMine(boolean show) {
        mShowMine = show;
    }

    @Override
    public void show() {
        // The privacy item has no flag and is never hidden here.
        findViewById(R.id.ttdp_share_item_share).setVisibility(mShowShare ? View.VISIBLE : View.GONE);
        findViewById(R.id.ttdp_share_item_copy_link).setVisibility(mShowCopy ? View.VISIBLE : View.GONE);
        findViewById(R.id.ttdp_share_item_dislike).setVisibility(mShowDislike ? View.VISIBLE : View.GONE);
        findViewById(R.id.ttdp_share_item_report).setVisibility(mShowReport ? View.VISIBLE : View.GONE);
        findViewById(R.id.ttdp_share_item_me).setVisibility(mShowMine ? View.VISIBLE : View.GONE);
        // Window attributes are set after super.show(), once the window is showing.
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
        }
    }
}
