/*
 * Stand-in for the app log SDK (com.bytedance.applog): init keeps a device id for this install
 * (made once and kept in shared preferences), makes an install id for the app id and a session id
 * for the process, and tells the id observers; events are written to logcat.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class AppLog {
    private static final String TAG = "AppLog";
    private static final List<IDataObserver> observers = new ArrayList<>();
    private static volatile String did;
    private static volatile String iid;
    private static volatile String ssid;
    private static IOaidObserver oaidObserver;

    private static final IAppLogInstance INSTANCE = new IAppLogInstance() {
        @Override
        public void setOaidObserver(IOaidObserver observer) {
            AppLog.setOaidObserver(observer);
        }

        @Override
        public String getDid() {
            return AppLog.getDid();
        }

        @Override
        public void onEventV3(String event, JSONObject params) {
            AppLog.onEventV3(event, params);
        }
    };

    private AppLog() {
    }

    public static IAppLogInstance getInstance() {
        return INSTANCE;
    }

    /** Loads or makes the ids, then tells the observers on the main thread. */
    public static void init(Context context, String appId) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        String savedDid = sp.getString("did", null);
        if (savedDid == null) {
            savedDid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            sp.edit().putString("did", savedDid).apply();
        }
        String savedIid = sp.getString("iid_" + appId, null);
        if (savedIid == null) {
            savedIid = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
            sp.edit().putString("iid_" + appId, savedIid).apply();
        }
        did = savedDid;
        iid = savedIid;
        ssid = UUID.randomUUID().toString();
        final List<IDataObserver> toTell;
        synchronized (observers) {
            toTell = new ArrayList<>(observers);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IDataObserver observer : toTell) {
                observer.onIdLoaded(did, iid, ssid);
            }
        });
    }

    public static void addDataObserver(IDataObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getSsid() {
        return ssid;
    }

    /** No user signs in to the app log here, so there is no user id. */
    public static String getUserUniqueID() {
        return null;
    }

    /**
     * This stub only stores the observer and never calls onOaidLoaded, while the real app log SDK
     * calls it once it has read the device's OAID.
     */
    public static synchronized void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void onEventV3(String event) {
        onEventV3(event, null);
    }

    /**
     * In this stub events only reach logcat, while the real app log SDK records and uploads them.
     */
    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, event + " " + (params == null ? "{}" : params.toString()));
    }
}
