/*
 * Payload-free bus event telling listeners to refresh their settings. It is created only via
 * build().
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * 刷新设置的 ev
 */
public class BESettingUpdate extends BusEvent {

    public static BESettingUpdate build() {
        return new BESettingUpdate();
    }

    private BESettingUpdate() {
    }
}
