/*
 * Runs the one-time core setup of the SDK in a fixed order: the global context, then
 * configuration, logging and init timing, the app id, activity lifecycle tracking, file folders,
 * the network client, page and event headers, and finally the video player. A static flag checked
 * inside the synchronized method makes later calls return at once. The flag is set only after
 * every step has run, so a step that throws leaves it false and the next call reruns all steps.
 * The logging and video settings are read from ConfigManager.AppConfig only after
 * ConfigManager.init has run. Both helpers copy the same LGSDKParam common parameters, one into
 * the network client and the other into the event headers.
 */
package com.ss.union.game.sdk.core.base.init;

import android.content.Context;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.executeTime.impl.InitTime;
import com.ss.union.game.sdk.common.util.executeTime.in.IExecutorTimeLogger;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;
import com.ss.union.game.sdk.core.video.SSVideoManager;
import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

import java.util.Map;

/**
 * Core 层初始化
 */
public class GameSdkCoreInit {
    /**
     * Guards against repeated setup. It is written only on the last line of init, so a partly
     * failed run counts as not initialized.
     */
    private static volatile boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }

        //全局上下文初始化
        GlobalApplicationUtils.init(context);

        //配置初始化
        ConfigManager.init();

        //日志
        LogUtils.isDebug = ConfigManager.AppConfig.isDebug();
        // The shared log tag is the configured prefix followed by "-1021"; a prefix of "LG" gives
        // "LG-1021".
        LogUtils.COMMON_TAG = ConfigManager.AppConfig.loggerPrefix() + "-1021";
        // Sends InitTime messages through LogUtils under the same init-module tag that
        // InitTimingListener uses for its step logs.
        InitTime.getInstance().setLogger(new IExecutorTimeLogger() {
            @Override
            public void log(String msg) {
                LogUtils.log("LG_Init（初始化模块）", msg);
            }
        });

        //AID
        AppIdManager.init();

        //生命周期
        ActivityUtils.init(context);
        //FileUtils
        FileUtils.init(".LGSDK/", ".sys/");
        //CoreNet
        initCoreNet(context);
        //PageStater & EventHeader
        initPageAndEvents(context);

        //视频初始化
        SSVideoManager.init(new SSVideoInitConfig.Builder()
                .setContext(context)
                .setUseTextureView(ConfigManager.AppConfig.isUseTextureView())
                .setLogger(new VideoLogUtils.ILogger() {
                    @Override
                    public boolean isOpen() {
                        // LogUtils.isDebug is read on every call, so video logging follows the
                        // debug flag set earlier in init.
                        return LogUtils.isDebug;
                    }

                    @Override
                    public void log(String tag, String msg) {
                        LogUtils.log(tag, msg);
                    }
                }).build());

        initialized = true;
    }


    /**
     * Sets up the network client with the demo app id, then registers each LGSDKParam common
     * parameter on it. A null or empty map adds nothing, and null entries are skipped.
     */
    private static void initCoreNet(Context context) {
        CoreNetClient.init(context, AppIdManager.sdkDemoAid());
        Map<String, String> params = LGSDKParam.commonParam();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    CoreNetClient.commonParam(entry.getKey(), entry.getValue());
                }
            }
        }
    }


    /**
     * Starts page tracking with a null second argument, then puts the same common parameters into
     * the event JSON headers, with the same handling of null or empty maps as initCoreNet.
     */
    private static void initPageAndEvents(Context context) {
        PageStater.init(context, null);
        Map<String, String> params = LGSDKParam.commonParam();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    EventJSONHeaders.getInstance().update(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
