/*
 * Variant of the delete confirmation with a single cancel text and a centered, full-screen window.
 * Back and outside touches are disabled. A user can leave only through delete, which passes the
 * stored id to the callback, or through cancel, which reports onDismiss.
 */
package com.bytedance.sdk.dp.core.business.budraw.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

public class DeleteCommentConfirmDialogV2 extends Dialog {

    private String mCommentId;
    private ConfirmDeleteCallback mCallback;

    private TextView mViewCancel2;
    private TextView mDeleteView;

    public DeleteCommentConfirmDialogV2(@NonNull Context context) {
        super(context);
    }

    public static DeleteCommentConfirmDialogV2 build(Context context) {
        return new DeleteCommentConfirmDialogV2(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_delete_commemt_confirm_layout2);

        if (getWindow() != null) {
            try {
                // Exceptions from setting the background are swallowed and setup continues.
                getWindow().setBackgroundDrawableResource(R.color.ttdp_comment_dialog_background);
            } catch (Throwable throwable) {
            }
        }

        // Turning off both cancel routes means every user close goes through one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        mViewCancel2 = findViewById(R.id.tv_cancel);
        mDeleteView = findViewById(R.id.tv_delete);
        mViewCancel2.setOnClickListener(mClickCancel);
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing callback or id makes delete only close the dialog, with no onDelete
                // call.
                if (mCallback != null && mCommentId != null) {
                    mCallback.onDelete(mCommentId);
                }
                dismiss();
            }
        });
    }

    private final View.OnClickListener mClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                mCallback.onDismiss();
            }
            dismiss();
        }
    };

    public void setCallback(ConfirmDeleteCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void show() {
        super.show();

        // Applied after super.show(): full-screen size, centered gravity, no dim and no decor
        // padding. Any exception is ignored.
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                params.dimAmount = 0;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable throwable) {
            }
        }
    }


    public void showDeleteDialog(String commentId) {
        // Stores the id for the delete button, replacing any id from an earlier showing.
        mCommentId = commentId;
        show();
    }
}
