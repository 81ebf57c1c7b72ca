/*
 * Provides one shared IDPCave that does nothing: a always returns null and b ignores its map.
 */
package com.bytedance.sdk.dp.empty;

import com.bytedance.sdk.dp.IDPCave;

import java.util.Map;

public class EmptyDPCave implements IDPCave {

    public static EmptyDPCave getInstance() {
        return InnerHolder.instance;
    }

    public static class InnerHolder {
        /**
         * Created once, when the first getInstance call loads this holder.
         */
        private static final EmptyDPCave instance = new EmptyDPCave();

        private InnerHolder() {
        }
    }

    @Override
    public String a() {
        return null;
    }

    @Override
    public void b(Map<String, String> extra) {

    }
}
