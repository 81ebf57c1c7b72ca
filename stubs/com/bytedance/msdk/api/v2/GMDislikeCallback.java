/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the answers of a native ad's dislike dialog.
 */
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
