/*
 * Builds and reads an encrypted, versioned request string. getApiParams gathers common API
 * parameters into a query string and AES-encrypts it with a key derived from a random nonce. The
 * ciphertext is prefixed with a plain header of length, version, nonce, partner id and Unix
 * seconds. decode reverses this: it reads the version, checks the header time and decrypts the
 * body, and parse turns the decrypted JSON into Feed items flagged as API data. Only version 0
 * exists, and every failure path returns null rather than throwing.
 */
package com.bytedance.sdk.dp.core.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.AES;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ApiParamsUtil {
    private static final String TAG = "ApiParamsUtil";
    private static final int VERSION_0 = 0;
    private static final int VERSION_CURRENT = VERSION_0;

    private ApiParamsUtil() {
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ApiParamsUtil sInstance;

    public static ApiParamsUtil getInstance() {
        if (sInstance == null) {
            synchronized (ApiParamsUtil.class) {
                if (sInstance == null) {
                    sInstance = new ApiParamsUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Left-pads n with zeros to width digits, with Locale.US keeping the digits ASCII; change(0,
     * 2) yields "00".
     */
    private String change(int n, int width) {
        return String.format(Locale.US, "%0" + width + "d", n);
    }

    private String params4V0(DPApiScene apiScene) {
        try {
            Map<String, String> apiParams = ApiManager.getInstance().buildApiParams(null);
            // Only API_STREAM adds awake_type; the WINDOW default from getApiParams adds nothing.
            if (apiScene == DPApiScene.API_STREAM) {
                apiParams.put("awake_type", apiScene.getScene());
            }
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> next : apiParams.entrySet()) {
                String key = next.getKey();
                // Entries with empty keys are skipped, and every appended pair ends with '&', so
                // the builder always ends with a trailing '&'.
                if (!TextUtils.isEmpty(key)) {
                    builder.append(key).append("=")
                            .append(next.getValue()).append("&");
                }
            }
            // No usable pairs means nothing to encrypt, so null is returned; otherwise the
            // trailing '&' is removed.
            if (builder.length() <= 0) {
                LG.d(TAG, "params v" + VERSION_0 + " is null");
                return null;
            } else {
                builder.deleteCharAt(builder.length() - 1);
            }
            String version = change(VERSION_0, 2);
            // The six nonce characters go into the plain header and also seed the AES key, so
            // decode can rebuild the same key from the header.
            String nonce = Encrypt.nonce().substring(0, 6);
            String appId = DevInfo.sPartner;
            long timestamp = System.currentTimeMillis() / 1000;
            String data = version + nonce + appId + timestamp;
            // Measured before the ciphertext is appended, so it covers only version, nonce, appId
            // and timestamp; for example 2 + 6 + an 8-character appId + 10 digits of seconds = 26.
            int paramsLength = data.length();
            String encrypted = Base64.encodeToString(
                    AES.encrypt(builder.toString(), Encrypt.buildAesKey(nonce)), Base64.DEFAULT);
            data += encrypted;
            // parse4V0 reads exactly two characters for this prefix, so the header length must
            // stay between 10 and 99; with 26 the string starts "2600".
            data = paramsLength + data;
            return data;
        } catch (Throwable throwable) {
            LG.d(TAG, "params v" + VERSION_0 + " error: ", throwable);
            return null;
        }
    }

    private String parse4V0(String params) {
        try {
            // get params length
            int paramsLength = parseInt(params.substring(0, 2), 0) + 2;

            String paramsData = params.substring(0, paramsLength);
            // After the prefix at 0-1 and the version at 2-3, the nonce occupies characters 4 to
            // 9.
            String nonce = paramsData.substring(4, 10);
            // The last ten header characters are read as the timestamp in seconds.
            long requestTime = parseInt(paramsData.substring(paramsLength - 10), 0);
            // Data whose embedded time is already earlier than the current second is rejected as
            // expired.
            if (System.currentTimeMillis() / 1000 > requestTime) {
                LG.d(TAG, "parse v" + VERSION_0 + " expire data: " + requestTime);
                return null;
            }
            // parse ciphertext
            byte[] data = AES.decrypt(Base64.decode(params.substring(paramsLength).getBytes(), Base64.DEFAULT),
                    Encrypt.buildAesKey(nonce));
            // The decrypted bytes are turned into text with the platform default charset.
            return new String(data);
        } catch (Throwable e) {
            LG.d(TAG, "parse v" + VERSION_0 + " error: ", e);
            return null;
        }
    }

    /**
     * Returns defaultValue for null, non-numeric or out-of-int-range text instead of throwing.
     */
    private int parseInt(String str, int defaultValue) {
        int s;
        try {
            s = Integer.parseInt(str);
        } catch (Throwable t) {
            s = defaultValue;
        }
        return s;
    }

    public String decode(String params) {
        // Twenty characters is the minimum accepted before the version is read at characters 2-3.
        if (TextUtils.isEmpty(params) || params.length() < 20) {
            LG.d(TAG, "parse api data error, data not valid");
            return null;
        }
        // get version
        int version = parseInt(params.substring(2, 4), 0);
        switch (version) {
            case VERSION_0:
                return parse4V0(params);
            // Any version other than 0 falls through to return null.
            default:
                break;
        }
        return null;
    }

    public String getApiParams(@Nullable DPApiScene scene) {
        // A null scene is treated as WINDOW.
        if (scene == null) {
            scene = DPApiScene.WINDOW;
        }
        return params4V0(scene);
    }

    public List<Feed> parse(String params) {
        try {
            JSONObject jr = JSON.build(decode(params));
            // A missing or empty JSON object, including one left by a failed decode, ends with
            // null.
            if (jr == null || jr.length() <= 0) {
                LG.d(TAG, "parse json is null");
                return null;
            }
            FeedRsp rsp = FeedApi.parse(jr);
            if (!rsp.isOk()) {
                LG.d(TAG, "parse rsp error: " + rsp.getCode() + ", " + rsp.getMsg());
                return null;
            }
            LG.d(TAG, "parse result: " + rsp.getData());
            // Each non-null feed is marked as API data in place, so the list returned is the same
            // one held by rsp.
            if (rsp.getData() != null && !rsp.getData().isEmpty()) {
                Iterator<Feed> iterator = rsp.getData().iterator();
                while (iterator.hasNext()) {
                    Feed next = iterator.next();
                    if (next != null) {
                        next.setApiData(true);
                    }
                }
            }
            // May return null or an empty list when the response carries no data.
            return rsp.getData();
        } catch (Throwable throwable) {
            LG.d(TAG, "parse feed error: ", throwable);
            return null;
        }
    }
}
