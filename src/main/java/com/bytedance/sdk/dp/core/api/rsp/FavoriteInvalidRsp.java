/*
 * Records two counts and a growing list of Long group ids on top of a BaseRsp with an Object
 * payload. The counts are set directly, while ids are appended one at a time.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.ArrayList;
import java.util.List;

public class FavoriteInvalidRsp extends BaseRsp<Object> {

    private int mCleanCount;
    private int mFailCount;
    /**
     * Stays null until the first addFailGroupId call, so getFailGroupId returns null when no id
     * was added.
     */
    private List<Long> mFailGroupId;

    public void setCleanCount(int cleanCount) {
        mCleanCount = cleanCount;
    }

    public int getCleanCount() {
        return mCleanCount;
    }

    public void setFailCount(int failCount) {
        mFailCount = failCount;
    }

    public int getFailCount() {
        return mFailCount;
    }

    public void addFailGroupId(Long groupId) {
        if (mFailGroupId == null) {
            mFailGroupId = new ArrayList<>();
        }
        mFailGroupId.add(groupId);
    }

    public List<Long> getFailGroupId() {
        return mFailGroupId;
    }

}
