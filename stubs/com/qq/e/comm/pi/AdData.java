/*
 * Stand-in for the Tencent ad network SDK (com.qq.e): what a native ad shows.
 */
package com.qq.e.comm.pi;

public interface AdData {
    /** 1 image, 2 video, 3 image group. */
    int getAdPatternType();

    String getTitle();

    String getDesc();
}
