/*
 * Wraps a Follow payload and tightens success, because isOk also requires the separate status
 * field to be 0.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Follow;
import com.bytedance.sdk.dp.net.api.BaseRsp;

public class FollowRsp extends BaseRsp<Follow> {

    private int mStatus;

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public boolean isOk() {
        // A status that was never set stays 0, so only a nonzero status turns a passing base check
        // into failure.
        return super.isOk() && mStatus == 0;
    }
}
