/*
 * Shows one dislike popup at a time and positions it above or below the view that opened it.
 * showDislikeDialog builds a client and a focus listener and passes them to showDislikeDialogNew,
 * which dismisses any earlier popup that is still showing before it shows the new one. When the
 * window focus changes, the listener runs adjustDialogPosition: it measures the anchor's window
 * position against vertical bounds from the client, picks the side with more room, and moves the
 * dialog when that side is too small. Each dialog's State carries firstShow, top, fit and yOffset
 * from one call to the next. measureDialogPositionSecond does the same vertical calculation in
 * screen coordinates with a height given by the caller, but it only records the offset.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.lang.ref.WeakReference;

public class DPDislikeDialogManager {
    /**
     * Created by the first getInstance call and reused after that.
     */
    public static DPDislikeDialogManager sDPDislikeDialogManager = null;
    /**
     * A weak reference, so the manager does not keep a dismissed dialog in memory; it is used only
     * to dismiss the previous dialog when a new one is shown.
     */
    public WeakReference<DPDislikeDialog> lastNewDialogRef;

    private DPDislikeDialogManager() {
    }

    public static DPDislikeDialogManager getInstance() {
        if (sDPDislikeDialogManager == null) {
            sDPDislikeDialogManager = new DPDislikeDialogManager();
        }
        return sDPDislikeDialogManager;
    }

    /**
     * Default vertical bounds that keep the popup clear of a bar at each edge, e.g. status bar 60,
     * bar 120, screen 2000 gives upBound 180 and bottomBound 1880. Only the bounds are set here,
     * not the list fields.
     */
    private DPDislikeDialog.NewDislikeDialogClient.ReturnValue dialogChangePosition() {
        DPDislikeDialog.NewDislikeDialogClient.ReturnValue returnValue = new DPDislikeDialog.NewDislikeDialogClient.ReturnValue();
        int barHeight = InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_detail_default_bar_height);
        int screenHeight = UIUtil.getScreenHeight(InnerManager.getContext());
        int statusBarHeight = UIUtil.getStatusBarHeight(InnerManager.getContext());
        returnValue.upBound = statusBarHeight + barHeight;
        returnValue.bottomBound = screenHeight - barHeight;
        return returnValue;
    }


    /**
     * Dialog弹窗适配，解决遮挡问题
     *
     * @param context       上下文
     * @param dislikeDialog dialog
     * @param dislikeView   弹出dialog的view
     */
    public void adjustDialogPosition(Context context, IDPDislikeDialog dislikeDialog, View dislikeView) {
        // Dialogs of any other IDPDislikeDialog type are left where they are.
        if (dislikeDialog instanceof DPDislikeDialog) {
            //当前的Dialog为new dislike
            DPDislikeDialog newDislikeDislog = (DPDislikeDialog) dislikeDialog;
            adjustDialogPositionFirst(context, newDislikeDislog, dislikeView);
        }
    }

    /**
     * Dialog弹窗适配，解决遮挡问题
     *
     * @param context       上下文
     * @param dislikeDialog dialog
     * @param dislikeView   弹出dialog的view
     */
    public void adjustDialogPositionFirst(Context context, DPDislikeDialog dislikeDialog, View dislikeView) {
        if (dislikeDialog == null || dislikeView == null || context == null) {
            return;
        }
        DPDislikeDialog.NewDislikeDialogClient client = dislikeDialog.getNewDislikeDialogClient();
        if (client == null) {
            return;
        }

        DPDislikeDialog.NewDislikeDialogClient.ReturnValue returnValue = client.onDialogChangePosition();
        if (returnValue == null) {
            return;
        }

        DPDislikeDialogManager.State status = dislikeDialog.getState();
        if (status == null) {
            return;
        }
        // Clears the focus listener set in showDislikeDialogNew, so later focus changes do not run
        // this adjustment again.
        dislikeDialog.setCallback(null);

        //上下调整适配
        int[] location = new int[2];
        dislikeView.getLocationInWindow(location);
        int screenWidth = UIUtil.getScreenWidth(context);
        int screenHeight = UIUtil.getScreenHeight(context);
        int statusBarHeight = UIUtil.getStatusBarHeight(context);
        //5.0 及以上不计算状态栏高度
        if (Build.VERSION.SDK_INT >= 21) {
            statusBarHeight = 0;
        }
        // Finds the x of the anchor's centre and the arrow's distance from the right screen edge.
        // E.g. width 100 with 10 padding on each side gives 50; at x 900 the centre is 950; with
        // screen 1080 and shift 12, displayRight is 142.
        int paddingHorizontal = (dislikeView.getWidth() + dislikeView.getPaddingLeft() - dislikeView.getPaddingRight()) / 2;
        int listWindowX = location[0];
        int dislikeViewCenterX = listWindowX + paddingHorizontal;
        int rightOffset = (int) context.getResources().getDimension(R.dimen.ttdp_dislike_dialog_arrow_shift);
        int displayRight = screenWidth - dislikeViewCenterX + rightOffset;
        //根据dislikeView的位置，偏移offset
        int dislikeViewWindowY = location[1];
        int dislikeViewHeight = dislikeView.getHeight();
        int upwardSpace;
        int downwardSpace;
        // When the client reports a list's top and height, space is measured inside that list.
        // Otherwise the bounds are clamped to the screen, and if clamping leaves no range, the
        // whole screen below the status bar is used.
        if (returnValue.listLocalY > 0 && returnValue.listHeight > 0) {
            //listView中偏移位置准确
            upwardSpace = dislikeViewWindowY - returnValue.listLocalY;
            downwardSpace = returnValue.listLocalY + returnValue.listHeight - dislikeViewWindowY - dislikeViewHeight;
        } else {
            // Example: upBound 180, bottomBound min(2000, 1880) = 1880, anchor at y 1500 and 60
            // tall gives 1320 above and 320 below, so the dialog goes above.
            int upBound = Math.max(returnValue.upBound, statusBarHeight);
            int bottomBound = Math.min(screenHeight, returnValue.bottomBound);
            if (upBound < bottomBound) {
                upwardSpace = dislikeViewWindowY - upBound;
                downwardSpace = bottomBound - dislikeViewWindowY - dislikeViewHeight;
            } else {
                upBound = statusBarHeight;
                bottomBound = screenHeight;
                upwardSpace = dislikeViewWindowY - upBound;
                downwardSpace = bottomBound - dislikeViewWindowY - dislikeViewHeight;
            }
        }
        int anchorTopBottomSpace = context.getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_tobar_space);
        int offset;
        //展示在view的下方
        if (downwardSpace > upwardSpace) {
            dislikeDialog.toggle(true);
            //y轴展示位置调整
            offset = dislikeViewWindowY + dislikeViewHeight - statusBarHeight;
            //x轴展示位置调整, 距离屏幕右边边距
            dislikeDialog.setIndicatorRightMarginForUp(displayRight);
            int indicatorHeight;
            if (dislikeDialog.getTopArrowHeight() > 0) {
                indicatorHeight = dislikeDialog.getTopArrowHeight();
            } else {
                indicatorHeight = dislikeDialog.getBottomHeight();
            }
            // The dialog fits only when the room is strictly larger than its height plus the
            // anchor gap.
            if (downwardSpace > dislikeDialog.getHeight() + anchorTopBottomSpace) {
                status.fit = true;
            } else {
                //空间不足，直接隐藏箭头。
                dislikeDialog.setArrowGone();
                // Moves the dialog up by the shortfall plus the arrow height. E.g. dialog 400, gap
                // 20, room 300 gives a shortfall of 120; with an arrow of 30, the offset drops by
                // 150.
                offset -= dislikeDialog.getHeight() + anchorTopBottomSpace - downwardSpace + indicatorHeight;
                status.fit = false;
            }
            dislikeDialog.setBottom(true);
            status.top = false;
        } else {
            //x轴展示位置调整
            dislikeDialog.setIndicatorRightMarginForDown(displayRight);
            dislikeDialog.toggle(false);
            dislikeDialog.setBottom(false);
            int dialogHeight = dislikeDialog.getHeight();
            int indicatorHeight;
            if (dislikeDialog.getTopArrowHeight() > 0) {
                indicatorHeight = dislikeDialog.getTopArrowHeight();
            } else {
                indicatorHeight = dislikeDialog.getBottomHeight();
            }
            // Places the dialog's bottom edge at the anchor's top edge.
            offset = dislikeViewWindowY - dialogHeight - statusBarHeight;
            int minNeedHeight = dialogHeight + anchorTopBottomSpace;
            if (upwardSpace > minNeedHeight) {
                status.fit = true;
            } else {
                //空间不足，直接隐藏箭头。
                status.fit = false;
                dislikeDialog.setArrowGone();
                // Moves the dialog down by the shortfall plus the arrow height, so it does not run
                // past the upper bound.
                offset += minNeedHeight - upwardSpace + indicatorHeight;
            }
            status.top = true;
        }
        dislikeDialog.initDislikeDialog(); //view的大小调整
        //当前还未show出来，那么直接进行show
        if (status.firstShow) {
            dislikeDialog.showAt(0, offset); //弹窗展示位置调整
        } else if (status.top) {
            dislikeDialog.showAt(0, offset, status.yOffset); //弹窗展示位置调整
        }
        // Saved so the next call can pass it as the previous offset and skip the first-show path.
        status.yOffset = offset;
        status.firstShow = false;
    }


    /**
     * 计算Dialog弹出位置
     */
    public void measureDialogPosition(Context context, IDPDislikeDialog dislikeDialog, View dislikeView, boolean isFirst, int dialogHeight) {
        if (!(dislikeDialog instanceof DPDislikeDialog)) {
            return;
        }
        if (isFirst) {
            measureDialogPositionSecond(context, dislikeDialog, dislikeView, isFirst, dialogHeight);
        } else {
            measureDialogPositionSecond(context, dislikeDialog, dislikeView, isFirst, dialogHeight);
        }
    }

    /**
     * 计算Dialog弹出位置
     */
    public void measureDialogPositionSecond(Context context, IDPDislikeDialog dislikeDialog, View dislikeView, boolean isFirst, int dialogHeight) {
        if (dislikeDialog == null || dislikeView == null || context == null) {
            return;
        }
        if (!(dislikeDialog instanceof DPDislikeDialog)) {
            return;
        }
        DPDislikeDialog newDislikeDialog = (DPDislikeDialog) dislikeDialog;
        DPDislikeDialog.NewDislikeDialogClient client = newDislikeDialog.getNewDislikeDialogClient();
        if (client == null) {
            return;
        }
        DPDislikeDialog.NewDislikeDialogClient.ReturnValue returnValue = client.onDialogChangePosition();
        if (returnValue == null) {
            return;
        }

        DPDislikeDialogManager.State state = newDislikeDialog.getState();
        if (state == null) {
            return;
        }
        dislikeDialog.setCallback(null);

        //上下调整适配
        int[] location = new int[2];
        dislikeView.getLocationOnScreen(location);
        UIUtil.getScreenWidth(context);
        int screenHeight = UIUtil.getScreenHeight(context);
        int statusBarHeight = UIUtil.getStatusBarHeight(context);
        //5.0 及以上不计算状态栏高度
        if (Build.VERSION.SDK_INT >= 21) {
            statusBarHeight = 0;
        }
        context.getResources().getDimension(R.dimen.ttdp_dislike_dialog_arrow_shift);
        //根据dislikeView的位置，偏移offset
        int dislikeViewWindowY;
        int upwardSpace;
        int downwardSpace;
        int yOffset;

        //获取列表容器指定控件的位置
        dislikeViewWindowY = location[1];
        int dislikeViewHeight = dislikeView.getHeight();
        if (returnValue.listLocalY > 0 && returnValue.listHeight > 0) {
            //listView中偏移位置准确
            upwardSpace = dislikeViewWindowY - returnValue.listLocalY;
            downwardSpace = returnValue.listLocalY + returnValue.listHeight - dislikeViewWindowY - dislikeViewHeight;
        } else {
            int upBound = Math.max(returnValue.upBound, statusBarHeight);
            int bottomBound = Math.min(screenHeight, returnValue.bottomBound);
            if (upBound < bottomBound) {
                upwardSpace = dislikeViewWindowY - upBound;
                downwardSpace = bottomBound - dislikeViewWindowY - dislikeViewHeight;
            } else {
                upBound = statusBarHeight;
                bottomBound = screenHeight;
                upwardSpace = dislikeViewWindowY - upBound;
                downwardSpace = bottomBound - dislikeViewWindowY - dislikeViewHeight;
            }
        }


        int anchorTopBottomSpace = context.getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_tobar_space);
        //展示在view的下方
        if (downwardSpace > upwardSpace || (!state.firstShow && !state.top)) {
            //y轴展示位置调整
            yOffset = dislikeViewWindowY + dislikeViewHeight;
            int indicatorHeight;
            if (newDislikeDialog.getTopArrowHeight() > 0) {
                indicatorHeight = newDislikeDialog.getTopArrowHeight();
            } else {
                indicatorHeight = newDislikeDialog.getBottomHeight();
            }
            int minNeedHeight = dialogHeight + anchorTopBottomSpace;
            // fit is only cleared here when space is short; it is never set to true in this
            // method.
            if (downwardSpace <= minNeedHeight) {
                //空间不足，修正偏移
                yOffset -= minNeedHeight - downwardSpace + indicatorHeight;
                state.fit = false;
            }
            newDislikeDialog.setBottom(true);
            state.top = false;
        } else {
            newDislikeDialog.setBottom(false);
            int indicatorHeight;
            if (newDislikeDialog.getTopArrowHeight() > 0) {
                indicatorHeight = newDislikeDialog.getTopArrowHeight();
            } else {
                indicatorHeight = newDislikeDialog.getBottomHeight();
            }
            yOffset = dislikeViewWindowY - dialogHeight;
            int minNeedHeight = dialogHeight + anchorTopBottomSpace;
            if (upwardSpace <= minNeedHeight) {
                //空间不足，修正偏移
                state.fit = false;
                yOffset += minNeedHeight - upwardSpace + indicatorHeight;
            }
            state.top = true;
        }
        state.yOffset = yOffset;
    }


    //显示dislike弹窗
    public void showDislikeDialog(final Activity activity, final View view, final DPDislikeRelativeLayout.DislikeCallback callback) {
        getInstance().showDislikeDialogNew(activity, view, new IDPDislikeDialog.WindowFocusChangeListener() {
            @Override
            public void onFocusChange(Object dislikeDialog) {
                getInstance().adjustDialogPosition(view.getContext(), (IDPDislikeDialog) dislikeDialog, view);
            }
        }, new DPDislikeDialog.NewDislikeDialogClient() {
            @Override
            public DPDislikeDialog.NewDislikeDialogClient.ReturnValue onDialogChangePosition() {
                //不喜欢列表位置偏移
                return dialogChangePosition();
            }

            @Override
            public void onDislikeClick() {
                //不喜欢按钮点击回调
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Order matters: the old popup is dismissed first, then the new dialog is recorded, its
     * listener attached and the dialog shown, so at most one dialog tracked here is showing.
     */
    public void showDislikeDialogNew(Activity activity, View anchorView, IDPDislikeDialog.WindowFocusChangeListener listener, DPDislikeDialog.NewDislikeDialogClient client) {
        if (lastNewDialogRef != null) {
            DPDislikeDialog last = lastNewDialogRef.get();
            if (last != null && last.isShowing()) {
                last.dismiss();
            }
        }
        DPDislikeDialog dialog = new DPDislikeDialog(activity, client, anchorView);
        lastNewDialogRef = new WeakReference<>(dialog);
        dialog.setCallback(listener);
        dialog.show();
    }


    /**
     * Position memory for one dialog. firstShow starts true and is cleared after the first
     * adjustment; yOffset holds the last computed vertical offset.
     */
    public static class State {
        public boolean firstShow = true;
        public boolean top;
        public boolean fit;
        public int yOffset;
    }
}
