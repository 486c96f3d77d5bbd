/*
 * Keeps loaded results in a map keyed by request, on top of TaskLoader's map of ongoing tasks. The
 * constructor only stores capacity, accessOrder and the dispatcher provider, and wraps createCache
 * in a Kotlin lazy, so the cache map is first built when getCache is called. Subclasses change the
 * map by overriding createCache. The mask constructor fills in a default for each argument whose
 * bit is set, and the no-argument constructor passes mask 7 to take all three defaults.
 */
package com.garvonor.photovalut.lib.fifo;

import com.garvonor.photovalut.lib.loader.CoroutineDispatcherProvider;
import com.garvonor.photovalut.lib.loader.CoroutineLoader;
import com.garvonor.photovalut.lib.loader.DispatcherProvider;
import com.garvonor.photovalut.lib.loader.EvictableMap;
import com.garvonor.photovalut.lib.loader.LruMapsKt;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Base for asynchronous loaders that keep their results in a cache by key, on top of the ongoing
 * task tracking of {@link TaskLoader}.
 *
 * CachingLoader can be used as resources cache such as bitmap cache, for instance.
 */
public abstract class CachingLoader<Q, R> extends TaskLoader<Q, R> {

    private final Lazy cache;

    /**
     * Returns the map held by the lazy, building it with createCache on the first call; Kotlin's
     * default lazy runs that initializer only once, even when threads race.
     */
    public EvictableMap<Q, R> getCache() {
        Lazy lazy = this.cache;
        KProperty property = propertyDelegates[0];
        return (EvictableMap) lazy.getValue();
    }

    private HashMap<Q, R> fifo;

    public final HashMap<Q, R> getFifo() {
        return this.fifo;
    }

    public final void setFifo(HashMap<Q, R> hashMap) {
        this.fifo = hashMap;
    }

    /**
     * Sizes the backing HashMap from capacity, for example 20 under the default constructor, and
     * wraps it with asLruMap; accessOrder is not read here.
     */
    public EvictableMap<Q, R> createCache() {
        return (EvictableMap) LruMapsKt.asLruMap(new HashMap(this.capacity));
    }

    private final int capacity;
    private final boolean accessOrder;
    public static final Companion Companion = new Companion(null);

    public final int getCapacity() {
        return this.capacity;
    }

    public final boolean isAccessOrder() {
        return this.accessOrder;
    }

    public CachingLoader() {
        this(0, false, null, 7, null);
    }

    public CachingLoader(int capacity, boolean accessOrder, DispatcherProvider coroutineLoaderDispatcherProvider) {
        super(coroutineLoaderDispatcherProvider);
        this.capacity = capacity;
        this.accessOrder = accessOrder;
        // the cache is created on first access
        this.cache = LazyKt.lazy(new Function0<EvictableMap<Q, R>>() {
            @Override
            public EvictableMap<Q, R> invoke() {
                return createLazyCache();
            }

            public final EvictableMap<Q, R> createLazyCache() {
                return createCache();
            }
        });
    }

    public CachingLoader(int capacity, boolean accessOrder, DispatcherProvider dispatcherProvider, int mask,
            DefaultConstructorMarker marker) {
        // Bit 1 picks capacity 20, bit 2 picks accessOrder false, and bit 4 picks a
        // CoroutineDispatcherProvider sized by the fixed coroutine thread count; for example, mask
        // 5 keeps the given accessOrder and defaults the other two.
        this((mask & 1) != 0 ? 20 : capacity,
                (mask & 2) != 0 ? false : accessOrder,
                (mask & 4) != 0
                        ? (DispatcherProvider) new CoroutineDispatcherProvider(
                                CoroutineLoader.Companion.getFIXED_COROUTINE_CONTEXT_THREAD_COUNT(), null, 2, null)
                        : dispatcherProvider);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static final KProperty[] propertyDelegates = {Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(CachingLoader.class), "cache",
            "getCache()Lcom/garvonor/photovalut/lib/coroutines/FifoMap;"))};
}
