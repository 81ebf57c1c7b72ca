/*
 * Carries a user id and type captured at obtain time, and writes them into an event's params when
 * BLogAgent sends it.
 */
package com.bytedance.sdk.dp.core.log.replaceimpl;

import com.bytedance.sdk.dp.core.log.BLogAgent;

import org.json.JSONObject;

/**
 * Puts the source user of an api stream item in place of the event's user fields.
 */
public class ApiUserReplace implements BLogAgent.IReplace {

    private final String mUserId;
    private final int mUserType;

    private ApiUserReplace(String userId, int userType) {
        mUserId = userId;
        mUserType = userType;
    }

    public static ApiUserReplace obtain(String userId, int userType) {
        return new ApiUserReplace(userId, userType);
    }

    @Override
    public void replace(JSONObject params) {
        // Both keys are overwritten unconditionally, and a put failure is swallowed so sending
        // continues.
        try {
            params.put("user_id", mUserId);
            params.put("user_type", mUserType);
        } catch (Throwable ignore) {
        }
    }
}
