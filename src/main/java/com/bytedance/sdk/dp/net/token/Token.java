/*
 * Plain holder for one access token and its user id and type, built by RegisterApi.parse and read
 * by TokenHelper.saveToken.
 */
package com.bytedance.sdk.dp.net.token;

public class Token {

    private String mToken;

    /**
     * Lifetime in seconds from expires_in, not a timestamp; TokenHelper.saveToken turns it into an
     * absolute millisecond deadline.
     */
    private long mExpire;

    private String mUserId;

    private int mUserType;

    public Token(String token, long expire, String userId, int userType) {
        mToken = token;
        mExpire = expire;
        mUserId = userId;
        mUserType = userType;
    }

    public long getExpire() {
        return mExpire;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setExpire(long expire) {
        this.mExpire = expire;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUserType(int userType) {
        this.mUserType = userType;
    }
}
