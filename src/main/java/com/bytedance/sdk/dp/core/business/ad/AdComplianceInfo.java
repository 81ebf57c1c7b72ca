/*
 * A plain holder of public fields with no logic. Any field the builder does not set stays null.
 */
package com.bytedance.sdk.dp.core.business.ad;

import java.util.Map;

/**
 * The advertised app's details that a download ad must show: developer, version, privacy policy,
 * permissions and function description.
 */
public class AdComplianceInfo {

    public String developerName;
    public String appVersion;
    public String privacyUrl;
    public String permissionUrl;
    public String functionDescUrl;
    public Map<String, String> permissionsMap;
}
