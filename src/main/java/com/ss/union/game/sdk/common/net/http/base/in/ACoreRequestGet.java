/*
 * Marker base type for GET requests; all options come from ICoreNetRequest.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

public abstract class ACoreRequestGet implements ICoreNetRequest<ACoreRequestGet> {
}
