/*
 * Computes a flying icon's rectangle and alpha for a progress value from 0 to 1. The constructor
 * derives a linear x rate, a linear y rate and a y acceleration from a start point, a bounding
 * rect and an angle in radians; getPath and getAlpha are then queried per frame.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MultiDiggPath {
    // 抛物线起始点
    private int mStartX;
    private int mStartY;
    // rate * 进度 = x | y
    private double mRateX;
    private double mRateY;
    // y 轴方向的加速度系数
    private double mDyRate;

    private Drawable mDrawable;

    /**
     * 按给定角度计算抛物线参数，x 方向的位移限制在 rect 的左右边界内
     */
    public MultiDiggPath(Drawable drawable, int x, int y, Rect rect, double angle) {
        mDrawable = drawable;
        mStartX = x;
        mStartY = y;
        // Horizontal reach for the rect's height at this angle, clamped so the end x lies between
        // 0 and rect.right; e.g. height 400 at 45 degrees gives 400, which from x 900 with right
        // 1080 is cut to 180.
        double dx = rect.height() / Math.tan(angle);
        dx = Math.min(Math.max(0.0, dx + x), rect.right) - x;

        // 最大 x 处的 y
        double dy = dx * Math.tan(angle);
        dy = y - dy;

        mRateX = dx;
        // With rate -2h and acceleration 2h, where h = dx * tan(angle), y moves by h toward the
        // top and its vertical speed reaches zero exactly at progress 1, the top of the arc.
        mRateY = (dy - y) * 2;
        mDyRate = -mRateY;
    }

    /**
     * Invisible below 0.1 and opaque until 0.8, then 255 * sqrt(1 - p): progress 0.91 gives 76 and
     * 1 gives 0.
     */
    public int getAlpha(float process) {
        if (process < 0.1) {
            return 0;
        }
        if (process < 0.8) {
            return 255;
        }
        return (int) (255f * Math.pow(1f - process, 0.5));
    }

    public Drawable getDrawable() {
        return mDrawable;
    }


    /**
     * 根据进度返回图标所在区域，轨迹为抛物线
     */
    public Rect getPath(float process) {
        double[] position = new double[2];

        // Below progress 0.2 the size is scaled by (0.2 - p) * 5, e.g. 0.6 at p 0.08; from 0.2 on
        // it is full size. The rect is centred on the computed point.
        double width = mDrawable.getIntrinsicWidth() * (process < 0.2 ? (0.2 - process) * 5 : 1);
        double height = mDrawable.getIntrinsicHeight() * (process < 0.2 ? (0.2 - process) * 5 : 1);
        position[0] = (float) mRateX * process + mStartX - width / 2;
        // 以图标中心点定位
        position[1] = (float) (mRateY * process + process * process * mDyRate / 2 + mStartY)
                - height / 2;
        return new Rect((int) position[0], (int) position[1],
                (int) (width + position[0]), (int) (height + position[1]));
    }
}
