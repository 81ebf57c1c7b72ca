/*
 * A flow step that posts device facts (memory, CPU frequency, device id and Android ID) to the
 * distribution-config URL, then passes the "data" object of the reply to five config parsers. The
 * step finishes only on the success path. On a network error it reports failure code 4 to the init
 * callback and the reporter and does not call finish, so the flow stops at this step. The callback
 * receives untyped requests and responses; the overrides at the bottom cast them and forward to
 * the handle methods.
 */
package com.ss.union.game.sdk.core.base.init.flow;

import android.provider.Settings;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.service_config.SdkServiceConfig;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AdnCheckConfigManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.base.init.report.InitReporter;

import org.json.JSONObject;

/**
 * 初始化云控信息
 */
public class AppConfigInitItem extends FlowItem {

    /**
     * Gives the network callback a way to finish the item it belongs to.
     */
    public static void finishItem(AppConfigInitItem item) {
        item.finish();
    }

    @Override
    public void doIt() {
        fetchConfig();
    }

    private void fetchConfig() {
        // Integer division turns the kHz reading into MHz and drops the remainder; for example,
        // 2,841,600 becomes 2841.
        int mCpuFreq = DeviceUtils.getCPUMaxFreqKHz() / 1000; // cpu 最大频率
        // Two divisions by 1024 scale the total down by 2^20 and drop any fraction; for example,
        // 4,294,967,296 becomes 4096.
        long mRamMem = DeviceUtils.getTotalMemory() / 1024 / 1024; // 内存
        CoreNetClient.post(CoreUrls.URL_DISTRIBUTION_CONFIG)
                .param("ram_mem", mRamMem)
                .param("cpu_freq", mCpuFreq)
                .param("device_id", AppLogManager.getInstance().getDid())
                .param("openudid", Settings.Secure.getString(GlobalApplicationUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID))
                .api(new ICoreNetCallback() {
                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // This must call the base method through super; calling this.onNetSuccess
                        // would reach the override below, which forwards back here and would never
                        // end.
                        super.onNetSuccess(request, response);
                        if (response != null && response.data != null) {
                            // optJSONObject gives null when "data" is missing or is not an object.
                            // In that case each parser below is handed null.
                            JSONObject data = response.data.optJSONObject("data");
                            GameOptionConfig.GameOption.updateGameOption(data);
                            LGOptAdConfigManager.getInstance().parse(data);
                            AdnCheckConfigManager.parse(data);
                            ConfigManager.AdConfig.parse(data);
                            SdkServiceConfig.getDefault().parse(data);
                        }
                        // Runs even when the response or its data is null, so an empty reply still
                        // ends the step; the parsers are then never called.
                        finishItem(AppConfigInitItem.this);
                    }

                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        // Reports failure code 4; no finish call follows on this path.
                        SDKInitController.getInitCallback().onInitFailed(4, "参数错误");
                        InitReporter.reportInitResult("fail");
                        InitReporter.reportInitFailure("4", "参数错误");
                    }

                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        // The casts rely on this callback being attached only to the
                        // CoreNetClient.post request above.
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }
                });
    }

    @Override
    public String toString() {
        return "AppConfigInit";
    }
}
