/*
 * Extends the common envelope with Token data and the registered device id, which is set and read
 * separately from the data.
 */
package com.bytedance.sdk.dp.net.api;

import com.bytedance.sdk.dp.net.token.Token;

/**
 * The answer of the token registration, with the device id that was registered.
 */
public class TokenRsp extends BaseRsp<Token> {

    private String mDid;

    public String getDid() {
        return mDid;
    }

    public void setDid(String did) {
        mDid = did;
    }
}
