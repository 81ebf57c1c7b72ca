/*
 * Builds a service registry once, when the class loads, and maps each inner service interface to
 * its instance. getService looks up the exact interface class and gives null for any class not
 * registered. Both services are made in the constructor, so the live lookup happens once per
 * process.
 */
package com.bytedance.sdk.dp.utils.service;

import com.bytedance.sdk.dp.service.live.DefaultDPLiveService;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.service.red.DefaultDPRedService;
import com.bytedance.sdk.dp.service.red.IDPRedInnerService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the SDK's services by their interface: the live service is the installed live SDK's
 * (found by its class name), else the default, which has no live; the red packet service is the
 * default.
 */
public class ServiceManager {

    private static final String LIVE_SDK_SERVICE = "stubs.live.LiveService";

    private static final ServiceManager sInstance = new ServiceManager();

    /**
     * Filled only in the constructor; the concurrent map lets any thread look up a service.
     */
    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    private ServiceManager() {
        mServices.put(IDPLiveInnerService.class, liveService());
        mServices.put(IDPRedInnerService.class, new DefaultDPRedService());
    }

    private static IDPLiveInnerService liveService() {
        try {
            // newInstance needs an accessible no-argument constructor; a missing class, or one
            // that cannot be instantiated, falls back to the default service.
            return (IDPLiveInnerService) Class.forName(LIVE_SDK_SERVICE).newInstance();
        } catch (ReflectiveOperationException e) {
            return new DefaultDPLiveService();
        }
    }

    public static ServiceManager getInstance() {
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        // The unchecked cast holds for the two registered keys, since each instance is stored
        // under its own interface.
        return (T) mServices.get(clazz);
    }
}
