package com.bytedance.sdk.dp.utils.service;

import com.bytedance.sdk.dp.service.live.DefaultDPLiveService;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.service.red.DefaultDPRedService;
import com.bytedance.sdk.dp.service.red.IDPRedInnerService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the SDK's services by their interface: the live and the red packet service start as
 * their default implementations.
 */
public class ServiceManager {

    private static final ServiceManager sInstance = new ServiceManager();

    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    private ServiceManager() {
        mServices.put(IDPLiveInnerService.class, new DefaultDPLiveService());
        mServices.put(IDPRedInnerService.class, new DefaultDPRedService());
    }

    public static ServiceManager getInstance() {
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        return (T) mServices.get(clazz);
    }
}
