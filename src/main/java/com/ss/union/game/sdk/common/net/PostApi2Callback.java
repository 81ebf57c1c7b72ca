/*
 * Lets the simpler api2 callback sit behind the JSONObject core-callback pipeline used for POST
 * requests. Start, progress and end are not overridden here, so they fall through to
 * ICoreNetCallback's own handlers.
 */
package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

/**
 * Reduces the full JSON response to the api2 form: errors become a code and message, success
 * becomes only the "data" object.
 */
public class PostApi2Callback extends ICoreNetCallback<JSONObject, ACoreRequestPost> {
    public final PostRequestWrapper parent;
    /**
     * May be null; both handlers still call super first and then skip the api2 call.
     */
    public final ICoreNetApi2Callback apiCallback;

    public PostApi2Callback(PostRequestWrapper parent, ICoreNetApi2Callback apiCallback) {
        this.parent = parent;
        this.apiCallback = apiCallback;
    }

    @Override
    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
        super.onNetError(request, response);
        // Only the code and message leave here. The request and any body in the error response are
        // dropped.
        if (null != apiCallback)
            apiCallback.onNetError(response.code(), response.message());
    }

    @Override
    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
        super.onNetSuccess(request, response);
        // Read before the null check, but only dereferenced inside it; a null body would throw
        // there.
        final JSONObject jsonObject = response.data;
        if (null != apiCallback) {
            // optJSONObject yields null when "data" is absent or not an object, so the callback
            // may receive null.
            final JSONObject data = jsonObject.optJSONObject("data");
            // A success whose body lacks a "data" object therefore still reaches onNetSuccess,
            // just with null.
            apiCallback.onNetSuccess(data);
        }
    }
}
