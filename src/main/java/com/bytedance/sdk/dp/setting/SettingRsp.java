package com.bytedance.sdk.dp.setting;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The answer of the settings API.
 */
public class SettingRsp extends BaseRsp<SettingCfg> {
}
