/*
 * A map that can be told a key was used and can drop its oldest entries, returning their values.
 */
package com.garvonor.photovalut.lib.loader;

import java.util.List;
import java.util.Map;

public interface EvictableMap<K, V>
        extends Map<K, V> {
    List<V> evictOldest(int keep, int batch);

    void markRecentlyUsed(K key);
}
