/*
 * Wraps the given map itself in an LruMap; the new map starts with an empty usage history even if
 * the map already has entries.
 */
package com.garvonor.photovalut.lib.loader;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class LruMapsKt {

    public static final <K, V> LruMap<K, V> asLruMap(Map<K, V> receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return new LruMap<>(receiver);
    }

}
