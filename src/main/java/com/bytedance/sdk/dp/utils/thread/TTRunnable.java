package com.bytedance.sdk.dp.utils.thread;

/**
 * A task run by TTExecutor.
 */
public abstract class TTRunnable implements Runnable {
}
