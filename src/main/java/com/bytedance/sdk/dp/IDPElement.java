package com.bytedance.sdk.dp;

/**
 * An element the factory loads for a host to place in its own layout (a card, a banner, a
 * profile).
 */
public interface IDPElement {
}
