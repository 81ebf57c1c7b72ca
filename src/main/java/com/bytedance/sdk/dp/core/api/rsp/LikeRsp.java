/*
 * Holds an action string and two counts on top of a BaseRsp with an Object payload. The values are
 * stored exactly as set, with no link between them.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

public class LikeRsp extends BaseRsp<Object> {

    private String mAction;
    private int mLikeCount;
    private int mUnLikeCount;

    public void setAction(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setUnLikeCount(int unLikeCount) {
        mUnLikeCount = unLikeCount;
    }

    public int getUnLikeCount() {
        return mUnLikeCount;
    }
}
