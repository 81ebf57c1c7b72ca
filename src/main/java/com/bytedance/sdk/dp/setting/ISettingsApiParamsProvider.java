/*
 * Supplies the partner string, the extra request params and the red packet flag used when the
 * settings request is built.
 */
package com.bytedance.sdk.dp.setting;

import java.util.Map;

/**
 * What the settings request carries from the started SDK: the partner, extra params and whether
 * red packets are on.
 */
public interface ISettingsApiParamsProvider {
    String providePartner();

    Map<String, String> provide();

    boolean isRedEnable();
}
