/*
 * Stand-in for the app log SDK's OAID observer (com.bytedance.applog). This host has no OAID
 * provider, so the stand-in never loads one.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
