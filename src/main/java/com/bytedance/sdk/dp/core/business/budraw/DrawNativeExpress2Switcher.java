/*
 * Shows the second small-card style of a draw ad. When adCardExpress equals 1, it also prepares a
 * bigger pop-up card with icon, title, description, button text and a close button. switchAdCard
 * schedules that big card to fade in five seconds later on the main thread. resetView cancels any
 * pending schedule and hides both cards. The click and creative view lists depend on which views
 * switchView found, so switchView must run first.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DrawNativeExpress2Switcher extends ExpressSwitcher {

    private static final int EXPRESS_ID_1 = 1;
    private static final int EXPRESS_ID_2 = 2;

    /**
     * Main-looper handler, so the delayed reveal changes views on the UI thread; resetView clears
     * every message it holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View mRoot;
    private View mPopCard;
    private View mNativeBtn;
    private View mCloseBtn;
    private View mBtn;
    private ImageView mPic;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mBtnTxt;
    private Animation mAdCardAnimation;

    public DrawNativeExpress2Switcher(View parent, IDPAd ad) {
        super(parent, ad);
    }

    @Override
    public void switchView() {
        //style 2
        mRoot = parent.findViewById(R.id.ttdp_draw_item_video_ad_small_card2_layout);
        TextView author = (TextView) mRoot.findViewById(R.id.ttdp_draw_item_video_ad_source);
        author.setText(String.format("@%s", ad.getTitle()));
        TextView title = (TextView) mRoot.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        title.setText(appendAdLogo(mRoot.getContext(), ad.getDescription(), ad.getAdLogo()));

        mNativeBtn = mRoot.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        TextView goBtn = (TextView) mRoot.findViewById(R.id.ttdp_enter_live_room_tv);
        goBtn.setText(ad.getButtonText());
        mRoot.setVisibility(View.VISIBLE);


        // The pop-up card is wired only for express id 1; for other values mPopCard and its child
        // views stay unset.
        if (adCardExpress == EXPRESS_ID_1) {
            //style 1
            mPopCard = parent.findViewById(R.id.ttdp_draw_item_video_ad_big_card1_layout);
            mPic = (ImageView) mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_icon);
            mTitle = (TextView) mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_title);
            mDesc = (TextView) mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_desc);
            mBtn = mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_btn);
            mBtnTxt = (TextView) mPopCard.findViewById(R.id.ttdp_enter_live_room_tv);

            mCloseBtn = mPopCard.findViewById(R.id.ttdp_draw_item_video_ad_close);
            // The icon is cropped to a 30dp square, converted to pixels for the device density.
            Picasso.with(mPic.getContext()).
                    load(ad.getIcon())
                    .centerCrop()
                    .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                    .into(mPic);
            mTitle.setText(ad.getTitle());
            mDesc.setText(ad.getDescription());
            mBtnTxt.setText(ad.getButtonText());

            // Closing hides only the pop-up card; the small card stays visible.
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopCard.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void resetView() {
        // Cancelling callbacks first keeps a pending reveal from showing the pop-up again after
        // the reset.
        handler.removeCallbacksAndMessages(null);
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
        if (mPopCard != null) {
            mPopCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchAdCard(final long videoDuration, final long current) {
        // A pop-up that is already visible is not scheduled again.
        if (mPopCard.getVisibility() == View.VISIBLE) {
            return;
        }
        // 延迟 5 秒后弹出大卡片
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopCard.startAnimation(getAdCardAnimation());
                mPopCard.setVisibility(View.VISIBLE);
            }
        }, 5000L);
    }

    /**
     * A single 500 ms fade from fully transparent to opaque, built on first use and reused for
     * every reveal.
     */
    private Animation getAdCardAnimation() {
        if (mAdCardAnimation == null) {
            mAdCardAnimation = new AlphaAnimation(0.0f, 1.0f);
            mAdCardAnimation.setDuration(500);
            mAdCardAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return mAdCardAnimation;
    }

    @Override
    public List<View> getClickViewList() {
        // Both the small card and the pop-up card are registered as clickable areas.
        List<View> list = new ArrayList<>();
        list.add(mRoot);
        list.add(mPopCard);
        return list;
    }

    @Override
    public List<View> getCreativeViewList() {
        // The small card's button is always a creative view; the pop-up's icon, title, description
        // and button join only for express id 1.
        List<View> list = new ArrayList<>();
        list.add(mNativeBtn);
        if (adCardExpress == EXPRESS_ID_1) {
            list.add(mPic);
            list.add(mTitle);
            list.add(mDesc);
            list.add(mBtn);
        }
        return list;
    }
}
