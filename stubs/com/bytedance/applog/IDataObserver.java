/*
 * Stand-in for the app log SDK's id observer (com.bytedance.applog): told the device, install and
 * session ids once they are known.
 */
package com.bytedance.applog;

public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);
}
