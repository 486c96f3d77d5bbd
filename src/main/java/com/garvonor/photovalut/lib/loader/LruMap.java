/*
 * Wraps a map with a list of keys ordered from most to least recently used, so the oldest entries
 * can be dropped in batches. get, getOrDefault and markRecentlyUsed move a key to the front of
 * that list. put and putAll change only the backing map, while remove and clear update both.
 * evictOldest cuts the tail of the list and removes those keys from the backing map.
 */
package com.garvonor.photovalut.lib.loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class LruMap<K, V> implements EvictableMap<K, V>, Map<K, V> {

    private final LinkedList<K> history;
    private final Map<K, V> backingMap;
    public static final Companion Companion = new Companion(null);

    /**
     * Removing first keeps each key in the list at most once, and push adds it at the head, index
     * 0. The remove scans the list, so its cost grows with the list's length.
     */
    private final void moveToFront(K key) {
        this.history.remove(key);
        this.history.push(key);
    }

    // Removes everything past the keep most recently used keys, but only once more than keep + batch keys are tracked
    public List<V> evictOldest(int keep, int batch) {
        // With keep 10 and batch 5, a history of 15 keys evicts nothing; at 16 keys, positions 10
        // to 15 are removed, leaving 10.
        if(batch + keep >= this.history.size()) {
            return CollectionsKt.emptyList();
        }

        // The sublist is a view of history, so clearing it after the loop trims history itself.
        final List<K> evicted = this.history.subList(keep, this.history.size());
        Intrinsics.checkExpressionValueIsNotNull(evicted, "history.subList(count, history.size)");
        final ArrayList<V> evictedValues = new ArrayList<>(evicted.size());
        final Iterator<K> iterator = evicted.iterator();
        while(iterator.hasNext()) {
            final V value = this.backingMap.remove(iterator.next());
            // Keys that are in history but absent from the map yield no value, so the returned
            // list can be shorter than the number of keys dropped.
            if(value != null) {
                evictedValues.add(value);
            }
        }
        evicted.clear();
        return evictedValues;
    }

    public Set<Map.Entry<K, V>> getEntries() {
        return this.backingMap.entrySet();
    }

    public LruMap(Map<K, V> map) {
        super();
        Intrinsics.checkParameterIsNotNull(map, "map");
        this.backingMap = map;
        this.history = new LinkedList<>();
    }

    public void markRecentlyUsed(K key) {
        moveToFront(key);
    }

    public Set<K> getKeys() {
        return this.backingMap.keySet();
    }

    public int getSize() {
        return this.backingMap.size();
    }

    public Collection<V> getValues() {
        return this.backingMap.values();
    }

    public void clear() {
        this.backingMap.clear();
        this.history.clear();
    }

    public boolean containsKey(Object key) {
        return this.backingMap.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return this.backingMap.containsValue(value);
    }

    public final Set<Map.Entry<K, V>> entrySet() {
        return this.getEntries();
    }

    public V get(Object key) {
        final V value = this.backingMap.get(key);
        // The key is moved to the front even when the map holds no value for it, which adds it to
        // history.
        this.moveToFront((K) key);
        return value;
    }

    public Object getOrDefault(Object key, Object defaultValue) {
        final V value = this.backingMap.getOrDefault(key, (V) defaultValue);
        this.moveToFront((K) key);
        return value;
    }

    public final Set<K> keySet() {
        return this.getKeys();
    }

    public V put(K key, V value) {
        return this.backingMap.put(key, value);
    }

    public void putAll(Map<? extends K, ? extends V> from) {
        Intrinsics.checkParameterIsNotNull(from, "from");
        this.backingMap.putAll(from);
    }

    public final int size() {
        return this.getSize();
    }

    public final Collection<V> values() {
        return this.getValues();
    }

    public V remove(Object key) {
        final V value = this.backingMap.remove(key);
        this.history.remove(key);
        return value;
    }

    public boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

}
