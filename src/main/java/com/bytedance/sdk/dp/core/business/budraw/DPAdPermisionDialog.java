/*
 * Shows a bottom sheet listing permission names with their descriptions, which the user can resize
 * or close by dragging its title bar. setPermissionMap must be called before the dialog is first
 * created, because onCreate builds the views and fills the text once from the map. Title drags
 * turn into addContentHeight calls that reweight the content area, and releasing while it is short
 * dismisses the dialog.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

import java.util.Map;
import java.util.Set;

public class DPAdPermisionDialog extends Dialog {
    private static final String TAG = "DPDrawMixDialog";
    private Map<String, String> mPermissionMap;
    private View mTitleLayout;
    private View mDialogLayout;
    private ScrollView mScrollView;
    private LinearLayout mContentLayout;
    private TextView mPermissionTv;
    private float mDownY;
    /**
     * Last raw Y of the title drag; 0 means there is no earlier point to measure from.
     */
    private float mLastY;

    public DPAdPermisionDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
    }

    private void addContentHeight(int dy) {
        if (dy == 0) {
            return;
        }

        // 设置内容区域高度
        int oldContentHeight = mContentLayout.getHeight();
        float totalHeight = mDialogLayout.getHeight();
        // Growth is capped at the larger of 30% of the dialog or the height at which the whole
        // text fits the scroll view's padded viewport.
        float maxHeight = Math.max((int)(totalHeight * 0.3f), mPermissionTv.getHeight() - (mScrollView.getHeight() - mScrollView.getPaddingBottom() - mScrollView.getPaddingTop()) + oldContentHeight);
        // Target share of the dialog height, never above 90%.
        float heightTargetPercent = Math.min(Math.min(oldContentHeight + dy, maxHeight) / totalHeight, 0.9f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        // Solving w/(w+7)=p for w gives this weight. Example: dialog 1000, content 300, text 800,
        // viewport 500, dy 50 gives a cap of max(300,600)=600, a share of 350/1000=0.35, and a
        // weight of 7·0.35/0.65≈3.77.
        layoutParams.weight = (7 * heightTargetPercent) / (1 - heightTargetPercent);
        mContentLayout.setLayoutParams(layoutParams);
    }

    private String getPermissionText() {
        StringBuilder textBuilder = new StringBuilder();
        if (mPermissionMap != null) {
            Set<String> keySet = mPermissionMap.keySet();
            for (String key : keySet) {
                // Adds one "key：value" line per entry, in the map's iteration order; a null map
                // gives empty text.
                textBuilder.append(key).append("：").append(mPermissionMap.get(key)).append("\n");
            }
        }
        return textBuilder.toString();
    }

    public void initView() {
        mDialogLayout = findViewById(R.id.ttdp_dialog_layout);
        mTitleLayout = findViewById(R.id.ttdp_permission_title_layout);
        mContentLayout = findViewById(R.id.ttdp_content_layout);
        mScrollView = findViewById(R.id.ttdp_permission_sv);
        findViewById(R.id.ttdp_view_cancel1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        findViewById(R.id.ttdp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DPAdPermisionDialog.this.dismiss();
            }
        });

        mTitleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Skips the move when no earlier point is recorded, so the height does not
                        // jump by a distance measured from 0.
                        if (mLastY > 0) {
                            // Upward finger movement gives a positive dy, which grows the content.
                            float dy = mLastY - event.getRawY();
                            addContentHeight((int)dy);
                        }
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 过程拖动小于阈值，直接关闭
                        if (mContentLayout.getHeight() < mDialogLayout.getHeight() * 0.75 * 0.3) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                // Every title event is consumed so the drag keeps receiving move and up events.
                return true;
            }
        });

        mPermissionTv = findViewById(R.id.ttdp_permission_tv);
        mPermissionTv.setText(getPermissionText());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_draw_ad_permission_dialog_layout);
        if (getWindow() != null) {
            try {
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable e) {
            }
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    public void setPermissionMap(Map<String, String> map) {
        mPermissionMap = map;
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Runs after super.show() so the settings reach the shown window: bottom gravity,
                // full width and height, and no decor padding. Any error here is ignored.
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(lp);
            } catch (Throwable e) {
            }
        }
    }
}
