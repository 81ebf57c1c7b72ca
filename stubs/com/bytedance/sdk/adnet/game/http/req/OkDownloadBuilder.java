/*
 * Stand-in for the ad network library's download request (com.bytedance.sdk.adnet.game): a GET
 * whose body is streamed into a file, reporting progress on the way.
 */
package com.bytedance.sdk.adnet.game.http.req;

import android.os.SystemClock;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkDownloadBuilder extends NetBuilder {

    @Override
    protected void method(Request.Builder request) {
        request.get();
    }

    public NetResponse<File, NetBuilder> download(File file) {
        return download(file, null, false);
    }

    public void download(final File file, final NetCallback<File, ?> callback) {
        post(() -> {
            if (callback != null) ((NetCallback) callback).onNetStart(this);
        });
        new Thread(() -> deliver(download(file, callback, true), callback), "net-download").start();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private NetResponse<File, NetBuilder> download(File file, final NetCallback callback, boolean report) {
        Call call;
        try {
            call = newCall();
        } catch (Exception e) {
            return error(NetResponse.ERROR_REQUEST, e);
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                return convert(response, (body, r) -> null);
            }
            NetResponse<File, NetBuilder> result = new NetResponse<>();
            result.builder = this;
            result.httpCode = response.code();
            result.httpMessage = response.message();
            result.headers = new LinkedHashMap<>();
            for (String name : response.headers().names()) {
                result.headers.put(name, response.header(name));
            }
            final float total = response.body().contentLength();
            long start = SystemClock.elapsedRealtime();
            long done = 0;
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (report && callback != null && total > 0) {
                        final float progress = done / total;
                        final float speed = done * 1000f / Math.max(1, SystemClock.elapsedRealtime() - start);
                        post(() -> callback.onNetProgress(this, progress, total, speed));
                    }
                }
            }
            result.data = file;
            result.code = NetResponse.SUCCESS;
            result.message = "success";
            return result;
        } catch (IOException e) {
            return error(call.isCanceled() ? NetResponse.ERROR_CANCELED : NetResponse.ERROR_NETWORK, e);
        }
    }
}
