/*
 * Holds the paging and ordering options for a follow-list request, set through chainable setters
 * that return this. Fields that are never set stay 0 or null, and createFollowListRequestParam
 * reads them when building the request, raising any count below 1 to 1.
 */
package com.bytedance.sdk.dp.core.api.req;

public class FollowListParam {
    private int mCount;
    private int mLastCursor;
    private String mOrderMethod;
    private String mScene;

    public FollowListParam() {
    }

    public int getCount() {
        return mCount;
    }

    public int getLastCursor() {
        return mLastCursor;
    }

    public String getOrderMethod() {
        return mOrderMethod;
    }

    public String getScene() {
        return mScene;
    }

    public FollowListParam setCount(int count) {
        this.mCount = count;
        return this;
    }

    public FollowListParam setLastCursor(int lastCursor) {
        this.mLastCursor = lastCursor;
        return this;
    }

    public FollowListParam setOrderMethod(String orderMethod) {
        this.mOrderMethod = orderMethod;
        return this;
    }

    public FollowListParam setScene(String scene) {
        this.mScene = scene;
        return this;
    }
}
