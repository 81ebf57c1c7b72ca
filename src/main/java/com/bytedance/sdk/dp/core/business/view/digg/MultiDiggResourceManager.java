/*
 * Resolves what the multi-tap effect draws for a combo count: a label image, digit images and a
 * random set of splash icons. Each getter asks MultiDiggConfigHelper for external images first. If
 * none are returned, it falls back to packaged resource ids that the helper's config filled into
 * this object's collections during construction. Label thresholds are that map's keys, sorted high
 * to low.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MultiDiggResourceManager {
    /**
     * 每次点击屏幕显示的图标资源id
     */
    private List<Integer> mSplashIconIdList;
    /**
     * 文字图标的阈值列表，降序排列；连击数达到阈值时换上对应的图标
     */
    private List<Integer> mTextKeyList;
    private ArrayMap<Integer, Integer> mNumberIdMap;
    private ArrayMap<Integer, Integer> mTextIconIdMap;
    private boolean mIsDefault;


    public MultiDiggResourceManager() {
        init();
    }

    /**
     * Adds 0.5 after scaling, e.g. 20 dp at density 3 gives 60.5.
     */
    private float dip2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Digit count with a minimum of two: 7 gives 2, 99 gives ceil(log10 100) = 2, and 100 gives
     * ceil(log10 101) = 3.
     */
    private int getNumberLength(int count) {
        if (count < 10) {
            return 2;
        } else {
            return (int) Math.ceil(Math.log10(count + 1));
        }
    }

    /**
     * An empty text map sets default mode; otherwise its keys are copied and sorted descending, so
     * the first key a count reaches is the highest one.
     */
    private void init() {
        mNumberIdMap = new ArrayMap<>();
        mTextIconIdMap = new ArrayMap<>();
        mSplashIconIdList = new ArrayList<>();
        mTextKeyList = new ArrayList<>();

        MultiDiggConfigHelper.getInstance().initDefaultResources(mSplashIconIdList, mTextIconIdMap, mNumberIdMap);
        if (mTextIconIdMap.size() == 0) {
            mIsDefault = true;
        } else {
            mIsDefault = false;
            for (Integer key : mTextIconIdMap.keySet()) {
                mTextKeyList.add(key);
            }
            Collections.sort(mTextKeyList, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o2 - o1;
                }
            });
        }
    }

    /**
     * 根据连击数获取描述文字图标
     */
    public Drawable getDescriptionDrawable(Context context, int count) {
        // External images win; packaged ids are consulted only when the helper returns null.
        Drawable drawable = MultiDiggConfigHelper.getInstance().getDescriptionExternal(count);
        if (null != drawable) {
            return drawable;
        }
        int level = 0;
        if (mIsDefault) {
            if (mTextIconIdMap == null || mTextIconIdMap.isEmpty()) {
                return null;
            }

            if (count > 40) {
                level = mTextIconIdMap.get(41);
            } else if (count > 20) {
                level = mTextIconIdMap.get(21);
            } else {
                level = mTextIconIdMap.get(2);
            }
        } else {
            // Keys run high to low, so with keys 41, 21, 2 a count of 30 selects 21, and a count
            // of 1 matches none, leaves level 0 and returns null.
            for (int i = 0; i < mTextKeyList.size(); i++) {
                int key = mTextKeyList.get(i);
                if (count >= key) {
                    level = mTextIconIdMap.get(key);
                    break;
                }
            }
        }
        if (level == 0) {
            return null;
        } else {
            try {
                return context.getResources().getDrawable(level);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 获取数值和图标的最大宽度
     *
     * @param context      上下文
     * @param strokeWidth  画笔的宽度
     * @param height       数值的高度
     * @param continueHits 连击数
     */
    public float getMaxNumberWidth(Context context, float strokeWidth, float height, int continueHits) {
        // Sum of stroke, one text height per digit, 20 dp, 20 dp per digit and the label width;
        // e.g. 5 hits, height 40, stroke 4, density 2, no label: 4 + 80 + 40.5 + 80.5 = 205.
        Drawable drawable = getDescriptionDrawable(context, continueHits);
        int length = getNumberLength(continueHits);
        return strokeWidth + height * length + dip2Px(context, 20)
                + dip2Px(context, length * 20)
                + (drawable == null ? 0 : drawable.getIntrinsicWidth());
    }

    /**
     * 根据连击数获取数字素材, 列表按从高位到低位排列, 最后一个元素是个位数
     * 例如连击数123, 第一个元素是百位1, 第二个元素是十位2, 第三个元素是个位3
     */
    public @NonNull
    List<Drawable> getNumberIcon(Context context, int continueHits) {
        // A count of 0 or below yields an empty list on both paths.
        List<Drawable> drawables = MultiDiggConfigHelper.getInstance().getNumberDrawableExternal(continueHits);
        if (null != drawables && drawables.size() > 0) {
            return drawables;
        }
        drawables = new ArrayList<>();
        int i = continueHits;
        while (i > 0) {
            int key = i % 10;
            // A digit missing from the map falls back to id 0, whose lookup fails and is skipped;
            // MultiDiggManager's config leaves the map empty.
            int level = mNumberIdMap.containsKey(key) ? mNumberIdMap.get(key) : 0;
            try {
                Drawable drawable = context.getResources().getDrawable(level);
                drawables.add(0, drawable);
            } catch (Resources.NotFoundException e) {
                //do nothing
            }
            i /= 10;
        }
        return drawables;
    }

    /**
     * 随机获取一组点赞时飞出的图标
     */
    public @NonNull
    List<Drawable> getRandomIconDrawable(Context context, int count) {
        List<Drawable> drawableList = MultiDiggConfigHelper.getInstance().getSplashListExternal(count);
        if (null != drawableList && !drawableList.isEmpty()) {
            return drawableList;
        }
        // Fallback draws packaged ids at random, repeats allowed: 10 icons for a positive multiple
        // of ten, otherwise 5. mutate keeps each icon's state apart from other drawables of the
        // same resource.
        drawableList = new ArrayList<>();

        Random random = new Random();
        // 十的倍数，10个面条，否则5个面条
        int splashNum = (count > 0 && count % 10 == 0) ? 10 : 5;
        int size = mSplashIconIdList.size();
        // Without default ids the result is an empty list, not null.
        if (size > 0) {
            for (int i = 0; i < splashNum; i++) {
                //获取0-mSplashIconIdList.size内可随机数
                int index = random.nextInt(size);
                try {
                    int iconId = mSplashIconIdList.get(index);
                    Drawable drawable = context.getResources().getDrawable(iconId);
                    drawableList.add(drawable.mutate());
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
        return drawableList;
    }
}
