/*
 * Keeps the process-wide access token, caching it in memory and in the SPUtils store under short
 * keys. init registers a listener, reloads the stored values, and then either reports success at
 * once from the local copy or calls update, which asks RegisterApi for a fresh token. saveToken
 * persists a successful reply before listeners hear the result. Each listener is notified once and
 * the list is then cleared, so a caller needs another init call to get a later result. init resets
 * the retry counter that update uses.
 */
package com.bytedance.sdk.dp.net.token;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.api.TokenRsp;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SP;
import com.bytedance.sdk.dp.utils.SPUtils;

import java.util.ArrayList;
import java.util.Locale;

public class TokenHelper {

    private static final String TAG = "TokenHelper";

    /**
     * update retries once, and only when the server answers with code 1.
     */
    private static final int MAX_RETRY_WHEN_ERR1 = 1;

    /**
     * Seven days in milliseconds is 604,800,000, which still fits in an int.
     */
    private static final int TIME_7_DAYS = 7 * 1000 * 3600 * 24;

    private static final String KEY_TOKEN = "tk";
    private static final String KEY_TIME = "ti";
    private static final String KEY_UID = "uid";
    private static final String KEY_UT = "ut";
    private static final String KEY_DID = "did";

    /**
     * Listeners from init calls wait here until onTokenResult notifies them and clears the list.
     */
    private ArrayList<OnTokenResultListener> listeners = new ArrayList<>();
    private int mCurrentRetry = 0;
    private boolean getTokenFromServer = false;
    private String mToken;
    /**
     * Absolute expiry in epoch milliseconds, as written by saveToken.
     */
    private long mTime;
    private String mUserId;
    private int mUserType;
    private SPUtils mSPUtils;

    private volatile static TokenHelper sInstance;

    private TokenHelper() {
        mSPUtils = SP.token();
    }

    public static TokenHelper getInstance() {
        if (sInstance == null) {
            synchronized (TokenHelper.class) {
                if (sInstance == null) {
                    sInstance = new TokenHelper();
                }
            }
        }
        return sInstance;
    }

    private void onTokenResult(boolean success) {
        for (OnTokenResultListener listener : listeners) {
            listener.onTokenResult(success);
        }
        listeners.clear();
    }

    public String getToken() {
        // Lazily fills from the store when the in-memory token is empty, and still returns null if
        // nothing was saved.
        if (TextUtils.isEmpty(mToken)) {
            mToken = mSPUtils.getString(KEY_TOKEN, null);
        }
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getUserType() {
        return mUserType;
    }

    public String getUtUid() {

        // Joins type and id with an underscore, so type 2 and id "abc" give "2_abc"; with nothing
        // loaded yet the result is "0_null".
        return String.format(Locale.getDefault(), "%s_%s", mUserType, mUserId);
    }

    /**
     * 注册监听；本地token仍有效时直接回调，否则向服务端请求
     */
    public void init(OnTokenResultListener onTokenResultListener) {
        listeners.add(onTokenResultListener);
        mCurrentRetry = 0;
        String token = mSPUtils.getString(KEY_TOKEN, null);
        long time = mSPUtils.getLong(KEY_TIME, 0);
        mUserId = mSPUtils.getString(KEY_UID);
        mUserType = mSPUtils.getInt(KEY_UT);
        String did = mSPUtils.getString(KEY_DID);
        // Only an unexpired stored token is copied into memory, so getToken can return it even
        // while a refresh runs.
        if (!TextUtils.isEmpty(token) && time >= System.currentTimeMillis()) {
            mToken = token;
            mTime = time;
        }
        // Local success needs more than seven days left: a token expiring in ten days is used as
        // is, while one expiring in three days triggers a refresh.
        if (!TextUtils.isEmpty(token) && time - TIME_7_DAYS > System.currentTimeMillis()) {
            // A missing device id, or one starting with ouid_ or uuid_, forces a server refresh
            // even when the token has plenty of time left.
            if (did == null || did.startsWith("ouid_") || did.startsWith("uuid_")) {
                getTokenFromServer = true;
                update();
            } else {
                getTokenFromServer = false;
                LG.d(TAG, "token success from local");
                onTokenResult(true);
            }
        } else {
            getTokenFromServer = true;
            update();
        }
    }

    public boolean isGetTokenFromServer() {
        return getTokenFromServer;
    }

    public void saveToken(TokenRsp tokenRest) {
        if (tokenRest == null) {
            return;
        }
        Token data = tokenRest.getData();
        mToken = data.getToken();
        // expires_in is in seconds, so 86400 gives now plus 86,400,000 ms; the multiply is done in
        // long because getExpire returns a long.
        mTime = System.currentTimeMillis() + data.getExpire() * 1000;
        mUserId = data.getUserId();
        mUserType = data.getUserType();
        mSPUtils.put(KEY_TOKEN, mToken);
        mSPUtils.put(KEY_TIME, mTime);
        mSPUtils.put(KEY_UID, mUserId);
        mSPUtils.put(KEY_UT, mUserType);
        mSPUtils.put(KEY_DID, tokenRest.getDid());
    }

    public void update() {
        RegisterApi.register(new IApiCallback<TokenRsp>() {
            @Override
            public void onApiFailure(int code, String msg, @Nullable TokenRsp tokenRest) {
                LG.d(TAG, "token failure: " + code + ", " + msg);
                // Code 1 gets one extra attempt as mCurrentRetry goes from 0 to 1; any other code,
                // or a second code 1, reports failure to the listeners.
                if (code == 1 && mCurrentRetry < MAX_RETRY_WHEN_ERR1) {
                    mCurrentRetry++;
                    update();
                    return;
                }
                onTokenResult(false);
            }

            @Override
            public void onApiSuccess(TokenRsp tokenRest) {
                LG.d(TAG, "token success from server");
                // Persist first so that getToken and the stored values are already current when
                // the listeners run.
                saveToken(tokenRest);
                onTokenResult(true);
            }
        });
    }
}
