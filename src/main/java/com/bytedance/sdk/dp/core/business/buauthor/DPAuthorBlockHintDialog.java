/*
 * Bottom-anchored confirmation dialog for blocking or unblocking an author. The caller builds it,
 * calls setBlock and then shows it. On first show, onCreate inflates the layout and initView picks
 * the texts from mBlock, so setBlock must be called before the first show. Tapping the confirm
 * text runs the caller's listener and then dismisses the dialog. Either cancel view, a touch
 * outside or the back key only dismisses it.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.dp.model.UserInfo;
import com.alralin.nounsdk.noun_lite.R;

public class DPAuthorBlockHintDialog extends Dialog {

    private UserInfo mUserInfo;
    private View mViewCancel1;
    private View mViewCancel2;
    private TextView mTvFollow;
    private TextView mTvName;
    private View.OnClickListener mListener;
    /**
     * Picks which pair of texts is shown. It defaults to false, which selects the hint2 and hint3
     * strings.
     */
    private boolean mBlock;

    public DPAuthorBlockHintDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
    }

    public static DPAuthorBlockHintDialog build(Context context, UserInfo userInfo, View.OnClickListener listener) {
        return new DPAuthorBlockHintDialog(context)
                .setUserInfo(userInfo)
                .setListener(listener);
    }

    private void initView() {
        mViewCancel1 = findViewById(R.id.ttdp_author_follow_cancel1);
        mViewCancel2 = findViewById(R.id.ttdp_author_follow_cancel2);
        mViewCancel1.setOnClickListener(mClickCancel);
        mViewCancel2.setOnClickListener(mClickCancel);
        mTvFollow = (TextView) findViewById(R.id.ttdp_author_follow_no);
        // The texts are set only here, during creation, so changing mBlock after the dialog has
        // been created does not update them.
        mTvFollow.setText(mBlock ? R.string.ttdp_block_author_dialog_hint1 : R.string.ttdp_block_author_dialog_hint3);
        mTvName = (TextView) findViewById(R.id.ttdp_author_follow_name);

        mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss and receives the tapped confirm view; with no
                // listener, the tap just closes the dialog.
                if (mListener != null) {
                    mListener.onClick(v);
                }
                dismiss();
            }
        });
        mTvName.setText(mBlock ? R.string.ttdp_block_author_dialog_hint : R.string.ttdp_block_author_dialog_hint2);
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
        setContentView(R.layout.ttdp_author_block_dialog_layout);
        // If setting the animation fails, the error is swallowed so the dialog still opens without
        // it.
        if (getWindow() != null) {
            try {
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable ignore) {
            }
        }
        // Touches outside and the back key close the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    public DPAuthorBlockHintDialog setBlock(boolean block) {
        this.mBlock = block;
        return this;
    }

    public DPAuthorBlockHintDialog setListener(View.OnClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public DPAuthorBlockHintDialog setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        return this;
    }

    @Override
    public void show() {
        // The window params are applied after super.show(), which has run onCreate by then. They
        // make the dialog full width, sized to its content and pinned to the bottom, with the
        // decor padding removed so it reaches both edges.
        super.show();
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
