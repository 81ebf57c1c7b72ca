/*
 * Implemented by whoever opens the delete dialog, to receive its outcome.
 */
package com.bytedance.sdk.dp.core.business.budraw.comment;

/**
 * Answer of the delete-comment confirm dialog: the confirmed comment id, or a dismiss.
 */
public interface ConfirmDeleteCallback {

    void onDelete(String commentId);

    void onDismiss();
}
