package com.bytedance.sdk.dp.net;

/**
 * Empty interface with no methods for callers to implement.
 */
public interface IParamsProvider {
}
