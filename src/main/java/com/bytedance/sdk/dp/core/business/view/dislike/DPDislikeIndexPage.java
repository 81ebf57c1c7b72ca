/*
 * First page of the dislike popup: it inflates a layout chosen by the article font style and hides
 * the divider of the last visible item. Tapping the "no dislike" item notifies the dialog's
 * client, marks the dialog disposed and dismisses it with an animation.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

public class DPDislikeIndexPage implements DPDislikeDialogPage {
    public IDPPageFlipper pageFlipper;
    public DPDislikeDialog dislikeDialog;
    public DPDislikeDialog.NewDislikeParam param;
    public View noDislikeItem;
    public TextView dislikeText;
    public TextView dislikeHint;
    public Context mContext;
    /**
     * Set by createView; initView and hideLastDivider read it, so createView must run before them.
     */
    private ViewGroup contentView;

    public DPDislikeIndexPage(IDPPageFlipper pageFlipper, DPDislikeDialog dislikeDialog, DPDislikeDialog.NewDislikeParam param) {
        mContext = InnerManager.getContext();
        this.pageFlipper = pageFlipper;
        this.dislikeDialog = dislikeDialog;
        this.param = param;
        initData();
    }

    private void initData() {
    }

    @Override
    public View createView() {
        int layoutId;
        // The extra-large font style gets its own layout; every other style uses the standard one.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            layoutId = R.layout.ttdp_dislike_dialog_index_layout_xl_font;
        } else {
            layoutId = R.layout.ttdp_dislike_dialog_index_layout;
        }
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutId, null);
        initView();// 初始化控件
        return contentView;
    }

    @Override
    public void initView() {
        noDislikeItem = contentView.findViewById(R.id.ttdp_dislike_no_dislike_item);
        noDislikeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoDislikeItemClick();
            }
        });
        // Both text views are looked up inside the item, not in the whole page.
        dislikeText = noDislikeItem.findViewById(R.id.ttdp_dislike_no_dislike_text);
        dislikeHint = noDislikeItem.findViewById(R.id.ttdp_dislike_no_dislike_description);

        //屏蔽最后一个有效item的分割线
        hideLastDivider();
    }

    /**
     * 隐藏最后一个有效items的分割线
     */
    private void hideLastDivider() {
        // Scans children from the last one back, skipping views that are not ViewGroups or not
        // visible. The first visible group has its "divider" child made INVISIBLE, which keeps its
        // space. The scan stops there even if that group has no divider.
        for (int i = contentView.getChildCount() - 1; i >= 0; i--) {
            View view = contentView.getChildAt(i);
            if (view != null && view instanceof ViewGroup) {
                if (view.getVisibility() != View.VISIBLE) {
                    continue;
                }
                ViewGroup grounpItem = (ViewGroup) view;
                View dividerView = grounpItem.findViewWithTag("divider");
                if (dividerView != null) {
                    dividerView.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    }

    //不感兴趣点击操作
    private void onNoDislikeItemClick() {
        // When param or its client is null, the tap does nothing and the dialog stays open.
        if (param != null) {
            DPDislikeDialog.NewDislikeDialogClient client = param.client;
            if (client != null) {
                client.onDislikeClick();
                // Marked disposed before the animated dismiss starts.
                dislikeDialog.setDisposed(true);
                dislikeDialog.dismissWithAnim();
            }
        }
    }

    /**
     * No work is done before or after a page flip.
     */
    @Override
    public void beforePage() {
    }

    @Override
    public void afterPage() {
    }
}
