/*
 * Adapts the JSON request callback to a simpler two-method callback. On success, only the "data"
 * object of the JSON body is handed to the wrapped callback; on failure, only the response's code
 * and message are. DownloadRequestAdapter.api2 wraps the caller's callback in this class and
 * passes it to api, which wraps it again in DownloadApiCallback. In both paths the base-class hook
 * runs first.
 */
package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

public class DownloadApi2Callback extends ICoreNetCallback<JSONObject, ACoreRequestDownload> {
    /**
     * May be null, in which case both notify methods run only the base-class hook.
     */
    public final ICoreNetApi2Callback callback;
    public final DownloadRequestAdapter requestAdapter;

    public DownloadApi2Callback(DownloadRequestAdapter requestAdapter, ICoreNetApi2Callback callback) {
        this.requestAdapter = requestAdapter;
        this.callback = callback;
    }

    @Override
    public void onNetSuccess(ACoreRequestDownload request, CoreNetResponse<JSONObject, ACoreRequestDownload> response) {
        notifySuccess(request, response);
    }

    @Override
    public void onNetError(ACoreRequestDownload request, CoreNetResponse<JSONObject, ACoreRequestDownload> response) {
        notifyError(request, response);
    }

    public void notifyError(ACoreRequestDownload request, CoreNetResponse<JSONObject, ACoreRequestDownload> response) {
        super.onNetError(request, response);
        if (this.callback != null) {
            // code() returns the server code, the HTTP status or the local kind, depending on
            // errorKind; message() follows the same choice.
            this.callback.onNetError(response.code(), response.message());
        }
    }

    public void notifySuccess(ACoreRequestDownload request, CoreNetResponse<JSONObject, ACoreRequestDownload> response) {
        super.onNetSuccess(request, response);
        JSONObject jsonObject = response.data;
        if (this.callback != null) {
            // optJSONObject gives null when "data" is missing or is not an object, so the wrapped
            // callback can receive null.
            JSONObject data = jsonObject.optJSONObject("data");
            this.callback.onNetSuccess(data);
        }
    }
}
