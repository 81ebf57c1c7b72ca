/*
 * Checks that LRUCache evicts the least recently used entry once it is over capacity and passes
 * the evicted value to its removal listener. It also checks that a read makes an entry recent and
 * that replacing a value under an existing key evicts nothing.
 */
package com.bytedance.sdk.dp.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LRUCacheTest {

    @Test
    public void evictsTheLeastRecentlyUsedAndReportsIt() {
        final List<String> removed = new ArrayList<>();
        // Capacity 2. Every evicted value is appended to removed.
        LRUCache<String, String> cache = new LRUCache<>(2, removed::add);
        cache.put("a", "A");
        cache.put("b", "B");
        // Reading "a" makes "b" the least recently used entry, so adding "c" evicts "b".
        cache.get("a");
        cache.put("c", "C");
        assertFalse(cache.containsKey("b"));
        assertTrue(cache.containsKey("a"));
        assertTrue(cache.containsKey("c"));
        // The listener received the value "B", not the key.
        assertEquals("[B]", removed.toString());

        // "c" is already present, so the size stays at 2. Nothing is evicted, and the new value
        // replaces the old one.
        cache.put("c", "C2");
        assertEquals("[B]", removed.toString());
        assertEquals("C2", cache.get("c"));
    }
}
