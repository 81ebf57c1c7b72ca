/*
 * Starts the SDK through a lazily created singleton. initialize stores the host config in static
 * fields, reads the partner and secure key from a raw resource, wires the settings manager to its
 * parameter provider and listeners, then registers a token. Only a successful token triggers the
 * settings fetch, the live token refresh and anti-fraud setup, but the start listener is told
 * either way.
 */
package com.bytedance.sdk.dp.core.init;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPCave;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.widgetprovider.DPWidgetFactory;
import com.bytedance.sdk.dp.core.init.helper.OAIDHelper;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.empty.EmptyDPCave;
import com.bytedance.sdk.dp.internal.IDPSdkInternal;
import com.bytedance.sdk.dp.core.business.view.digg.MultiDiggManager;
import com.bytedance.sdk.dp.core.util.AntiFraudManager;
import com.bytedance.sdk.dp.net.token.OnTokenResultListener;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.service.IDPLiveService;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.setting.ISettingsApiParamsProvider;
import com.bytedance.sdk.dp.setting.SettingsManager;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The started SDK: takes the host's config (the partner and secure key from its config file),
 * hands the cached settings to their readers, registers the token and then fetches the settings.
 */
public class DPSdkImpl implements IDPSdkInternal {

    private static final String TAG = "DPSdkImpl";

    /**
     * A single factory lives as long as the singleton, and factory() always returns this same
     * instance.
     */
    private final DPWidgetFactory mFactory = new DPWidgetFactory();

    private DPSdkImpl() {
    }

    /**
     * Holder idiom: the JVM creates the instance on first access to InnerHolder, and class
     * initialization makes this thread-safe without locks.
     */
    public static class InnerHolder {
        private static final DPSdkImpl instance = new DPSdkImpl();

        private InnerHolder() {
        }
    }

    public static DPSdkImpl getInstance() {
        return InnerHolder.instance;
    }

    @Override
    public void initialize(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config, final DPSdk.StartListener listener) {
        InnerManager.setContext(context);
        DevInfo.sAppId = appId;
        DevInfo.sIsDebug = config.isDebug();
        DevInfo.sArticleDetailListFontStyle = config.getArticleDetailListTextStyle();
        DevInfo.setPrivacyController(config.getPrivacyController());
        // The config file is read before the token is requested, so the partner it sets is in
        // place before any settings request can be built.
        readConfigFile(context, config.getConfigName());
        DynamicManager.getInstance().setInitSiteId(config.getSiteId());
        // The service is looked up once and held as final so the token callback below can refresh
        // it.
        final IDPLiveInnerService liveService = ServiceManager.getInstance().getService(IDPLiveInnerService.class);
        liveService.init(config.getLiveConfig(), context);
        OAIDHelper.init();
        MultiDiggManager.init();

        // The provider reads DevInfo.sPartner and the site id when it is called, not when it is
        // created, so it reports the values current at request time.
        SettingsManager.getInstance().setSettingsApiParamsProvider(new ISettingsApiParamsProvider() {
            @Override
            public String providePartner() {
                return DevInfo.sPartner;
            }

            @Override
            public Map<String, String> provide() {
                Map<String, String> params = new HashMap<>();
                params.put("site_id", DynamicManager.getInstance().getInitSiteId());
                return params;
            }

            @Override
            public boolean isRedEnable() {
                return false;
            }
        });
        // Both listeners are registered before loadSettings can run in the token callback, so
        // neither misses the first settings update.
        SettingsManager.getInstance().registerListener(SettingData.getInstance());
        SettingsManager.getInstance().registerListener(DynamicManager.getInstance());
        CateHelper.init();

        TokenHelper.getInstance().init(new OnTokenResultListener() {
            @Override
            public void onTokenResult(boolean success) {
                LG.d(TAG, "token result: " + success);
                // On failure nothing below is started, so settings are fetched only after a
                // successful token.
                if (success) {
                    SettingsManager.getInstance().loadSettings();
                    liveService.onTokenRefresh();
                    AntiFraudManager.getInstance().init();
                }
                // The listener is optional. When given, it gets the same success flag plus a fixed
                // message.
                if (listener != null) {
                    listener.onStartComplete(success, success ? "success" : "token register failed");
                }
            }
        });
    }

    /**
     * Reads the partner and secure key from the config file, a raw resource named like the file
     * without its extension ("dp_config.json" is R.raw.dp_config).
     */
    private static void readConfigFile(Context context, String configName) {
        // A null or empty name skips reading, which leaves the partner and secure key unchanged.
        if (TextUtils.isEmpty(configName)) {
            return;
        }
        // Only the last extension is cut: "a.b.json" becomes "a.b", and a name without a dot is
        // used as it is.
        String name = configName.contains(".") ? configName.substring(0, configName.lastIndexOf('.')) : configName;
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        // getIdentifier returns 0 for a missing resource, and that case is logged and skipped
        // instead of thrown.
        if (id == 0) {
            LG.e(TAG, "config file not found: " + configName);
            return;
        }
        // Try-with-resources closes the stream, and catching Throwable keeps I/O and JSON errors
        // from aborting initialize.
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Collecting all bytes before decoding means a multi-byte UTF-8 character split across
            // two buffers still decodes correctly.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // A missing key does not throw: optString returns an empty value, and that value is
            // stored.
            DevInfo.sPartner = json.optString("partner");
            DevInfo.sSecureKey = json.optString("secure_key");
            // Encrypt holds its own reference, so a later assignment to DevInfo.sSecureKey alone
            // would not reach it.
            Encrypt.sSecureKey = DevInfo.sSecureKey;
        } catch (Throwable e) {
            LG.e(TAG, "config file error: " + configName, e);
        }
    }

    @Override
    public IDPWidgetFactory factory() {
        return mFactory;
    }

    @Override
    public IDPCave cave() {
        return EmptyDPCave.getInstance();
    }

    @Override
    public IDPUpdate update() {
        return DPUpdateImpl.getInstance();
    }

    @Override
    public IDPLiveService liveService() {
        // The service is looked up from the service manager on each call, not cached.
        return ServiceManager.getInstance().getService(IDPLiveInnerService.class);
    }
}
