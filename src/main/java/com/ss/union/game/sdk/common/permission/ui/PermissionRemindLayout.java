/*
 * A horizontally centered LinearLayout that inflates the lg_permission_reminder resource and
 * styles its text view for the current orientation. The constructor picks the landscape or
 * portrait variant, and onConfigurationChanged applies it again when the orientation changes.
 * setTips is the only way text reaches the view. Failures while inflating or restyling are
 * swallowed, which can leave tipsView null; setTips tolerates that.
 */
package com.ss.union.game.sdk.common.permission.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.common.util.UIUtils;

public class PermissionRemindLayout extends LinearLayout {
    /**
     * Stays null if inflating the layout or looking up its id fails.
     */
    private TextView tipsView;

    public PermissionRemindLayout(Context context) {
        this(context, null);
    }

    public PermissionRemindLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionRemindLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        try {
            // The layout and id are resolved by name at runtime; attachToRoot true makes the
            // inflated views children of this layout.
            LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName("lg_permission_reminder"), this, true);
            setGravity(Gravity.CENTER_HORIZONTAL);
            tipsView = (TextView) findViewById(ResourceUtils.getIdByName("lg_permission_reminder_tv"));

            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyLandscapeLayout();
            } else {
                applyPortraitLayout();

            }
        } catch (Exception e) {

        }

    }

    private void applyLandscapeLayout() {
        // Landscape: wraps the text width, uses a top margin equal to the status bar height, and
        // sets 12sp text with 3dp vertical and 5dp horizontal padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = StatusBarUtils.getStatusBarHeight();
        params.leftMargin = UIUtils.dip2Px(20);
        params.rightMargin = UIUtils.dip2Px(20);
        int verticalPadding = UIUtils.dip2Px(3); //上下
        int horizontalPadding = UIUtils.dip2Px(5); //左右
        tipsView.setTextSize(12);
        tipsView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        tipsView.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If construction left tipsView null, restyling throws here and the exception is ignored.
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyLandscapeLayout();
            } else {
                applyPortraitLayout();
            }
        } catch (Exception e) {

        }
    }

    private void applyPortraitLayout() {
        // Portrait: spans the parent width minus 20dp on each side, sits 60dp from the top, and
        // sets 14sp text with 10dp vertical and 16dp horizontal padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtils.dip2Px(60);
        params.leftMargin = UIUtils.dip2Px(20);
        params.rightMargin = UIUtils.dip2Px(20);
        int verticalPadding = UIUtils.dip2Px(10); //上下
        int horizontalPadding = UIUtils.dip2Px(16); //左右
        tipsView.setTextSize(14);
        tipsView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        tipsView.setLayoutParams(params);
    }


    /**
     * Does nothing when tipsView could not be found, so callers need not check.
     */
    public void setTips(String tips) {
        if (tipsView != null) {
            tipsView.setText(tips);
        }
    }
}
