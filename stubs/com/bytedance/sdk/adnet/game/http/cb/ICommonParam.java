/*
 * Stand-in for the ad network library's common-param provider (com.bytedance.sdk.adnet.game):
 * NetClient asks it for headers or query params on every request.
 */
package com.bytedance.sdk.adnet.game.http.cb;

import java.util.Map;

public interface ICommonParam {
    Map<String, String> commonParam();
}
