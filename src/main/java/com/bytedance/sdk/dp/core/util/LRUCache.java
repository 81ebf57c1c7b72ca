/*
 * Keeps entries in a LinkedHashMap in order of last use: get and put move a key to the end by
 * removing and reinserting it, and a put that finds the size equal to capacity first evicts the
 * first key and hands its value to the optional Removed callback; containsKey does not change the
 * order.
 */
package com.bytedance.sdk.dp.core.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class LRUCache<K, V> {

    public int capacity;
    public LinkedHashMap<K, V> cache;
    public Removed<V> mRemoved;

    public LRUCache(int capacity) {
        this.cache = new LinkedHashMap<>(capacity);
        this.capacity = capacity;
    }

    public LRUCache(int capacity, Removed<V> removed) {
        this.cache = new LinkedHashMap<>(capacity);
        this.capacity = capacity;
        mRemoved = removed;
    }

    public boolean containsKey(K key) {
        return cache.containsKey(key);
    }

    public V get(K key) {
        if (!cache.containsKey(key)) {
            return null;
        }

        V v = cache.get(key);
        cache.remove(key);
        cache.put(key, v);
        return v;
    }

    public void put(K key, V value) {
        // A replaced key is removed first, so it frees its own slot and its old value is not
        // reported to the callback.
        cache.remove(key);

        if (capacity == cache.size()) {
            Iterator<K> iterator = cache.keySet().iterator();
            V vv = cache.remove(iterator.next());
            if (mRemoved != null) {
                mRemoved.onRemove(vv);
            }
        }

        cache.put(key, value);
    }

    public interface Removed<V> {
        void onRemove(V vv);
    }
}
