/*
 * Stand-in for the reward SDK (pangrowth): opens schema pages (it records them; there is no web
 * view here), runs reward tasks, answers the current reward and builds pendant views.
 * A reward task is verified only when the caller's own call completes its video
 * (completeRewardVideo); closing it (closeRewardVideo) fails it. Nothing completes one by itself.
 */
package com.bytedance.pangrowth.reward.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.callback.ICurrentRewardCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardQueryListener;
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class RewardSDK {

    private static final List<SchemaModel> OPENED = new ArrayList<>();
    private static final List<IRewardQueryListener> QUERY_LISTENERS = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IGoRewardCallback pendingReward;
    private static SchemaModel pendingSchema;
    private static int rewardRmb;

    private static final IBrowserService BROWSER = new IBrowserService() {
        @Override
        public void openSchema(Context context, SchemaModel schema) {
            RewardSDK.openSchema(context, schema);
        }
    };

    private RewardSDK() {
    }

    public static IBrowserService browserService() {
        return BROWSER;
    }

    /** Opens a schema page; here the page is recorded (see openedSchemas). */
    public static void openSchema(Context context, SchemaModel schema) {
        synchronized (OPENED) {
            OPENED.add(schema);
        }
    }

    /** The schema pages opened so far, oldest first. */
    public static List<SchemaModel> openedSchemas() {
        synchronized (OPENED) {
            return new ArrayList<>(OPENED);
        }
    }

    /**
     * Starts a reward task. A preload (intent://preload) only loads and answers nothing; any other
     * task waits for its video to be completed or closed by the caller.
     */
    public static void goReward(Context context, SchemaModel schema, IGoRewardCallback callback) {
        if (schema == null || schema.url == null || schema.url.startsWith("intent://preload")) {
            return;
        }
        pendingSchema = schema;
        pendingReward = callback;
    }

    /** The schema of the reward task waiting for its video, or null. */
    public static SchemaModel pendingReward() {
        return pendingSchema;
    }

    /** The caller watched the video to its end: the waiting task is verified. */
    public static boolean completeRewardVideo() {
        IGoRewardCallback callback = pendingReward;
        if (callback == null) return false;
        pendingReward = null;
        pendingSchema = null;
        callback.onSuccess(new JSONObject(), null);
        return true;
    }

    /** The caller closed the video before its end: the waiting task fails. */
    public static boolean closeRewardVideo() {
        IGoRewardCallback callback = pendingReward;
        if (callback == null) return false;
        pendingReward = null;
        pendingSchema = null;
        callback.onFail(-1, "video closed");
        return true;
    }

    public static void registerRewardQueryListener(IRewardQueryListener listener) {
        synchronized (QUERY_LISTENERS) {
            QUERY_LISTENERS.add(listener);
        }
    }

    /** Answers the current reward (every user starts with none) on the main thread. */
    public static void queryCurrentReward(final ICurrentRewardCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                CurrentRewardData data = new CurrentRewardData(rewardRmb, 0);
                if (callback != null) callback.onSuccess(data);
                List<IRewardQueryListener> listeners;
                synchronized (QUERY_LISTENERS) {
                    listeners = new ArrayList<>(QUERY_LISTENERS);
                }
                for (IRewardQueryListener l : listeners) l.onRewardQueried(data);
            }
        });
    }

    /** Builds the pendant view for a key ("wallet", "level"; others get a plain pendant), or null. */
    public static IPendantView createPendant(Context context, String scene, String key) {
        if (context == null || key == null) return null;
        if ("wallet".equals(key)) return new WalletPendant(context);
        if ("level".equals(key)) return new LevelPendant(context);
        return new PlainPendant(context, key);
    }

    private static TextView label(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    private static final class WalletPendant implements IWalletPendantView, IRefreshable {
        private final TextView view;

        WalletPendant(Context context) {
            view = label(context, "", Color.parseColor("#E64949"));
            refresh();
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void refresh() {
            view.setText(String.format(java.util.Locale.US, "%.2f", rewardRmb / 100f));
        }
    }

    private static final class LevelPendant implements ILevelPendantView {
        private final TextView view;

        LevelPendant(Context context) {
            view = label(context, "Lv.1", Color.parseColor("#3A6FD8"));
        }

        @Override
        public View getView() {
            return view;
        }
    }

    private static final class PlainPendant implements IPendantView {
        private final TextView view;

        PlainPendant(Context context, String key) {
            view = label(context, key, Color.parseColor("#2E7D32"));
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
