/*
 * Bottom-anchored dialog that shows an author's name from the given UserInfo, with a confirm text
 * and two cancel views. The build method sets the user info and listener. On first show, onCreate
 * inflates the layout and fills it, so the user info must be set before then. Tapping the confirm
 * text runs the listener and then dismisses the dialog, while the cancel views, a touch outside or
 * the back key only dismiss it.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.dp.model.UserInfo;
import com.alralin.nounsdk.noun_lite.R;

public class DPAuthorFollowDialog extends Dialog {

    private UserInfo mUserInfo;
    private View mViewCancel1;
    private View mViewCancel2;
    private TextView mTvFollow;
    private TextView mTvName;
    private View.OnClickListener mListener;

    /**
     * This constructor uses the platform's default dialog theme instead of the share style. It
     * takes cancelability from its arguments, but onCreate later sets both cancel flags to true
     * anyway.
     */
    public DPAuthorFollowDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DPAuthorFollowDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
    }

    public static DPAuthorFollowDialog build(Context context, UserInfo userInfo, View.OnClickListener listener) {
        return new DPAuthorFollowDialog(context)
                .setUserInfo(userInfo)
                .setListener(listener);
    }

    private void initView() {
        mViewCancel1 = findViewById(R.id.ttdp_author_follow_cancel1);
        mViewCancel2 = findViewById(R.id.ttdp_author_follow_cancel2);
        mViewCancel1.setOnClickListener(mClickCancel);
        mViewCancel2.setOnClickListener(mClickCancel);
        mTvFollow = (TextView) findViewById(R.id.ttdp_author_follow_no);
        mTvName = (TextView) findViewById(R.id.ttdp_author_follow_name);

        mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs with the tapped view before the dialog closes; a null listener
                // just closes it.
                if (mListener != null) {
                    mListener.onClick(v);
                }
                dismiss();
            }
        });

        // The UserInfo is read here without a null check, so build or setUserInfo must have
        // supplied one before the first show.
        mTvName.setText(mUserInfo.getName());
    }

    private final View.OnClickListener mClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_dlg_author_follow_layout);
        // If setting the animation fails, the error is swallowed so the dialog still appears
        // without it.
        if (getWindow() != null) {
            try {
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable ignore) {
            }
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    public DPAuthorFollowDialog setListener(View.OnClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public DPAuthorFollowDialog setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // These run after super.show(), once the window exists. They make the dialog full width,
        // sized to its content, pinned to the bottom and free of decor padding.
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable ignore) {
            }
        }
    }
}
