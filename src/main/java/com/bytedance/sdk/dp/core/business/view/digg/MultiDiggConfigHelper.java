/*
 * Singleton that backs the multi-tap like effect by forwarding switches, sound calls and the
 * change interval to a replaceable IMultiDiggConfig, and by supplying externally stored images for
 * splash icons, level text and digits. init must run before the image getters, because it sets the
 * context, resource folder and empty collections they fill and read. Each getter first calls
 * loadResources, which scans a version-numbered folder only while a local model with a nonnegative
 * version is inside its time window. Decoded images go into one cache shared by all three getters.
 * A null result tells callers to fall back to packaged resources.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.PluginUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class MultiDiggConfigHelper {
    private static final String TAG = "MultiDiggConfigHelper";
    private static final String SPLASH_DIR = "face";
    private static final String DESCRIPTION_DIR = "text";
    private static final String NUMBER_DIR = "number";
    private static final String DESCRIPTION_PREFIX = "multi_digg_word_level_";
    private static final String NUMBER_PREFIX = "multi_digg_num_";
    public static final String SP_SMALL_DATA_SP = "small_data_sp";
    /**
     * Combo thresholds tied to the three text images: level file i (1 to 3) is stored under
     * DESCRIPTION_ARRAY[i - 1], and getDescriptionExternal picks 41 above 40, 21 above 20,
     * otherwise 2.
     */
    private static final int[] DESCRIPTION_ARRAY = new int[]{2, 21, 41};
    /**
     * Subfolder of the plugin files directory; images for model version v are read from
     * tt_multi_digg_res/v.
     */
    private static final String LOCAL_MULTI_DIGG_DIR = "tt_multi_digg_res";
    private static MultiDiggConfigHelper sInstance;

    private Context mContext;
    /**
     * Starts as the constructor's stub (feature off, silent, 500 ms interval) until
     * setMultiDiggConfig replaces it.
     */
    private IMultiDiggConfig mConfig;
    private float mDensity;
    /**
     * Decoded images keyed by absolute path; keys are weak, so an entry lasts only while its path
     * string is still referenced, as the path collections below do.
     */
    private WeakHashMap<String, Drawable> mSplashExternalCache;
    private List<String> mSplashExternalList;
    /**
     * Threshold (2, 21 or 41) to file path; after a scan it holds all three entries or none.
     */
    private HashMap<Integer, String> mTextIconMapExternal;
    /**
     * Digit 0 to 9 to file path; after a scan it holds all ten entries or none.
     */
    private HashMap<Integer, String> mNumberMapExternal;
    private File mConfigFolder;
    private volatile boolean mIsFetching = false;
    /**
     * Set once a scan finds at least one splash image; later loadResources calls return at once,
     * so files added afterwards are not picked up.
     */
    private volatile boolean mIsLoadResource = false;
    /**
     * Makes init take effect only once, keeping the first context and collections.
     */
    private volatile boolean inited = false;
    private MultiDiggConfigModel mLocalModel;

    /**
     * Installs a stub config so the forwarding methods work before setMultiDiggConfig: the feature
     * reads as off, sound, download, unzip and defaults do nothing, and the interval is the 500 ms
     * default.
     */
    public MultiDiggConfigHelper() {
        mConfig = new IMultiDiggConfig() {
            @Override
            public SharedPreferences getSharedPreference() {
                // Reads mContext, so this can only return preferences after init has stored a
                // context.
                return mContext.getSharedPreferences(SP_SMALL_DATA_SP, Context.MODE_PRIVATE);
            }

            @Override
            public boolean downloadFile(String url, String directory, String fileName) {
                return false;
            }

            @Override
            public void unzipFileToDir(File targetFile, File directory) {

            }

            @Override
            public boolean isMultiDiggEnable() {
                return false;
            }

            @Override
            public boolean isMultiDiggHaptic() {
                return false;
            }

            @Override
            public boolean isSoundConstantOn() {
                return false;
            }

            @Override
            public void stopSoundConstant() {

            }

            @Override
            public void playSound(int scene) {

            }

            @Override
            public void initDefaultResources(@NonNull List<Integer> splashIconList,
                    @NonNull Map<Integer, Integer> textIconMap,
                    @NonNull Map<Integer, Integer> numberIconMap) {

            }

            @Override
            public long getChangeInterval() {
                return DEFAULT_CHANGE_INTERVAL;
            }
        };
    }

    /**
     * Creates the shared instance on first use, checking again inside the class lock so two
     * threads racing on first use do not both construct one.
     */
    public static MultiDiggConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (MultiDiggConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new MultiDiggConfigHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * Scales the intrinsic size by display density, e.g. a 40x40 image at density 2.75 becomes
     * 110x110; drawables that are not bitmaps come back unscaled.
     */
    @Deprecated
    private Drawable getResizeDrawable(String path) {
        Drawable drawable = Drawable.createFromPath(path);
        if (drawable instanceof BitmapDrawable) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            int widthNew = Math.round(width * mDensity);
            int heightNew = Math.round(height * mDensity);
            Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, widthNew, heightNew, false);

            drawable = new BitmapDrawable(mContext.getResources(), bitmapNew);
        }
        return drawable.mutate();
    }

    /**
     * Source, screen and target density are all the device dpi, so the bitmap keeps its file's
     * pixel size. If decoding fails the bitmap is null, and the getters' null-bitmap check decodes
     * the file again on the next lookup. mutate gives each result its own state.
     */
    private Drawable getResizeDrawableNew(String path) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = displayMetrics.densityDpi;
        options.inScreenDensity = displayMetrics.densityDpi;
        options.inTargetDensity = displayMetrics.densityDpi;
        Bitmap bitmapNew = BitmapFactory.decodeFile(path, options);
        return new BitmapDrawable(mContext.getResources(), bitmapNew).mutate();
    }

    /**
     * 校验配置的有效时间段
     */
    private boolean isTimeValid() {
        if (mLocalModel == null) {
            return false;
        }
        long time = System.currentTimeMillis();
        // Both bounds are exclusive: valid only strictly between startTime and endTime, in epoch
        // milliseconds as returned by currentTimeMillis.
        return mLocalModel.endTime > time && mLocalModel.startTime < time;
    }

    public long getChangeInterval() {
        // mConfig stays non-null after construction, since setMultiDiggConfig ignores null, so the
        // constant below is only a guard.
        if (mConfig != null) {
            return mConfig.getChangeInterval();
        }
        return IMultiDiggConfig.DEFAULT_CHANGE_INTERVAL;
    }

    /**
     * Returns the external label image for a combo count, or null when no complete external set
     * exists, the path is missing, or decoding throws. Example: count 25 is above 20 but not above
     * 40, so the path under key 21, text level 2, is used.
     */
    @Nullable
    public Drawable getDescriptionExternal(int count) {
        loadResources();
        if (mTextIconMapExternal == null) {
            return null;
        }
        Drawable drawable;
        String path;
        if (count > 40) {
            path = mTextIconMapExternal.get(DESCRIPTION_ARRAY[2]);
        } else if (count > 20) {
            path = mTextIconMapExternal.get(DESCRIPTION_ARRAY[1]);
        } else {
            path = mTextIconMapExternal.get(DESCRIPTION_ARRAY[0]);
        }

        if (path == null) {
            return null;
        } else {
            try {
                // A cached image is reused unless it is absent or its bitmap is null or recycled;
                // then the file is decoded again and the cache entry replaced.
                drawable = mSplashExternalCache.get(path);
                boolean needNewDrawable = drawable == null;
                if (drawable instanceof BitmapDrawable) {
                    if (((BitmapDrawable) drawable).getBitmap() == null || ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                        needNewDrawable = true;
                    }
                }
                if (needNewDrawable) {
                    drawable = getResizeDrawableNew(path);
                    mSplashExternalCache.put(path, drawable);
                }
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Peels digits off the low end and inserts each at the front, so 307 yields images for 3, 0,
     * 7. Returns null unless all ten digit files were found, and an empty list for a count of 0 or
     * below, which also makes callers fall back.
     */
    @Nullable
    public List<Drawable> getNumberDrawableExternal(int count) {
        loadResources();
        if (mNumberMapExternal == null || mNumberMapExternal.size() != 10) {
            return null;
        }
        List<Drawable> drawables = new ArrayList<>();
        Drawable drawable;
        while (count > 0) {
            int key = count % 10;
            String path = mNumberMapExternal.get(key);
            try {
                drawable = mSplashExternalCache.get(path);
                boolean needNewDrawable = drawable == null;
                if (drawable instanceof BitmapDrawable) {
                    if (((BitmapDrawable) drawable).getBitmap() == null || ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                        needNewDrawable = true;
                    }
                }
                if (needNewDrawable) {
                    drawable = getResizeDrawableNew(path);
                    mSplashExternalCache.put(path, drawable);
                }
                drawables.add(0, drawable);
            } catch (Resources.NotFoundException e) {
                //do nothing
            }
            count = count / 10;
        }
        return drawables;
    }

    /**
     * Picks external splash images at random, repeats allowed: ten when count is a positive
     * multiple of ten, else five, so 30 gives 10 and 31 gives 5. Null when no paths are listed;
     * images that fail to decode are skipped, so the list can be shorter or empty.
     */
    @Nullable
    public List<Drawable> getSplashListExternal(int count) {
        loadResources();
        List<Drawable> drawables = null;
        if (mSplashExternalList != null && !mSplashExternalList.isEmpty()) {
            drawables = new ArrayList<>();
            Random random = new Random();
            // 十的倍数，10个面条，否则5个面条
            int num = count > 0 && count % 10 == 0 ? 10 : 5;
            int size = mSplashExternalList.size();
            if (size > 0) {
                for (int i = 0; i < num; i++) {
                    int index = random.nextInt(size);
                    try {
                        Drawable drawable;
                        String path = mSplashExternalList.get(index);
                        drawable = mSplashExternalCache.get(path);
                        boolean needNewDrawable = drawable == null;
                        if (drawable instanceof BitmapDrawable) {
                            if (((BitmapDrawable) drawable).getBitmap() == null || ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                                needNewDrawable = true;
                            }
                        }
                        if (needNewDrawable) {
                            drawable = getResizeDrawableNew(path);
                            mSplashExternalCache.put(path, drawable);
                        }
                        drawables.add(drawable);
                    } catch (Exception e) {
                        //do nothing
                    }
                }
            }
        }
        return drawables;
    }

    /**
     * Synchronized and run once: stores the application context rather than an activity, resolves
     * the resource folder and density, and creates the empty collections that loadResources fills.
     */
    public synchronized void init(Context context) {
        if (inited) {
            return;
        }
        this.mContext = context.getApplicationContext();
        this.mConfigFolder = new File(PluginUtils.getFilesDir(), LOCAL_MULTI_DIGG_DIR);
        this.mDensity = mContext.getResources().getDisplayMetrics().density;
        this.mSplashExternalCache = new WeakHashMap<>();
        this.mSplashExternalList = new ArrayList<>();
        this.mTextIconMapExternal = new HashMap<>();
        this.mNumberMapExternal = new HashMap<>();
        this.inited = true;
    }

    /**
     * Forwards to the current config, which fills the caller's collections with packaged drawable
     * ids; under the constructor's stub they stay empty.
     */
    public void initDefaultResources(@NonNull List<Integer> splashIconList,
                                     @NonNull Map<Integer, Integer> textIconMap,
                                     @NonNull Map<Integer, Integer> numberIconMap) {
        if (mConfig != null) {
            mConfig.initDefaultResources(splashIconList, textIconMap, numberIconMap);
        }
    }

    /**
     * Feature switch read by MultiDiggFactory; false under the stub, true after
     * MultiDiggManager.init installs its config.
     */
    public boolean isMultiDiggEnable() {
        if (mConfig != null) {
            return mConfig.isMultiDiggEnable();
        }
        return false;
    }

    public boolean isMultiDiggHaptic() {
        if (mConfig != null) {
            return mConfig.isMultiDiggHaptic();
        }
        return false;
    }

    public boolean isSoundConstantOn() {
        if (mConfig != null) {
            return mConfig.isSoundConstantOn();
        }
        return false;
    }

    public void playSound(int scene) {
        if (mConfig != null) {
            mConfig.playSound(scene);
        }
    }

    /**
     * 加载资源
     * 只是从外存中取文件路径，没有做转换
     */
    private void loadResources() {
        if (mIsLoadResource) {
            return;
        }
        // Scans only with a model whose version is nonnegative and whose time window is current;
        // otherwise the maps stay empty and getters return null.
        if (mLocalModel == null || mLocalModel.version < 0 || !isTimeValid()) {
            return;
        }

        File versionFolder = new File(mConfigFolder, String.valueOf(mLocalModel.version));

        File numberDir = new File(versionFolder, NUMBER_DIR);
        // Digits count only as a full set of ten non-empty files multi_digg_num_0.png to
        // multi_digg_num_9.png; a partial set is cleared so no number mixes external and packaged
        // digits.
        if (numberDir.isDirectory()) {
            for (int i = 0; i < 10; i++) {
                File numberFile = new File(numberDir, NUMBER_PREFIX + i + ".png");
                if (numberFile.exists() && numberFile.length() > 0) {
                    mNumberMapExternal.put(i, numberFile.getAbsolutePath());
                }
            }
            if (mNumberMapExternal.size() < 10) {
                mNumberMapExternal.clear();
            }
        }

        File textDir = new File(versionFolder, DESCRIPTION_DIR);
        if (textDir.isDirectory()) {
            // Text files level 1 to 3 map onto thresholds 2, 21 and 41; fewer than three non-empty
            // files clears the map.
            for (int i = 1; i < 4; i++) {
                File textFile = new File(textDir, DESCRIPTION_PREFIX + i + ".png");
                if (textFile.exists() && textFile.length() > 0) {
                    mTextIconMapExternal.put(DESCRIPTION_ARRAY[i - 1], textFile.getAbsolutePath());
                }
            }
            if (mTextIconMapExternal.size() < 3) {
                mTextIconMapExternal.clear();
            }
        }

        File faceDir = new File(versionFolder, SPLASH_DIR);
        if (faceDir.isDirectory()) {
            // Any non-empty file whose name contains .png counts as a splash image, taken in
            // listing order.
            File[] fileArrays = faceDir.listFiles();
            int length = fileArrays.length;
            for (int i = 0; i < length; i++) {
                File file = fileArrays[i];
                if (file.length() > 0 && file.getName().contains(".png")) {
                    mSplashExternalList.add(file.getAbsolutePath());
                }
            }
        }
        // With no splash images the version becomes -1, so later calls stop at the version check;
        // with at least one, the loaded flag stops them. Either way a model's folder is scanned
        // once.
        if (mSplashExternalList.size() == 0) {
            mLocalModel.version = -1;
        }
        if (mSplashExternalList.size() > 0) {
            mIsLoadResource = true;
        }
    }

    /**
     * Null is ignored, keeping the previous config in place.
     */
    public void setMultiDiggConfig(@NonNull IMultiDiggConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public void stopSoundConstant() {
        if (mConfig != null) {
            mConfig.stopSoundConstant();
        }
    }

    /**
     * Remote config for one resource version: version names the local folder, startTime and
     * endTime bound validity in epoch milliseconds, and rawJson keeps the parsed object.
     */
    public static class MultiDiggConfigModel implements Serializable {
        public int version;
        public String checksum;
        public String url;
        public long startTime;
        public long endTime;
        public int isHideNumber;
        public JSONObject rawJson;

        /**
         * Returns null if anything throws while building the model, for instance on malformed JSON
         * text.
         */
        public static MultiDiggConfigModel createModel(String jsonString) {
            try {
                JSONObject json = new JSONObject(jsonString);
                MultiDiggConfigModel model = new MultiDiggConfigModel();
                model.version = JSON.getInt(json, "version");
                model.checksum = JSON.getString(json, "checkSum");
                model.url = JSON.getString(json, "resourceUrl");
                model.startTime = JSON.getLong(json, "startTime");
                model.endTime = JSON.getLong(json, "endTime");
                model.isHideNumber = JSON.getInt(json, "isHideNumber");
                model.rawJson = json;
                return model;
            } catch (Exception e) {
                // 异常不处理，无用数据
            }
            return null;
        }

        /**
         * Fills this object in place; if a read throws midway, fields set before it keep their new
         * values and later ones keep their old values.
         */
        public void parseModel(JSONObject json) {
            try {
                this.version = JSON.getInt(json, "version");
                this.checksum = JSON.getString(json, "checkSum");
                this.url = JSON.getString(json, "resourceUrl");
                this.startTime = JSON.getLong(json, "startTime");
                this.endTime = JSON.getLong(json, "endTime");
                this.isHideNumber = JSON.getInt(json, "isHideNumber");
                this.rawJson = json;
            } catch (Exception e) {
                // 异常不处理，无用数据
            }
        }
    }
}
