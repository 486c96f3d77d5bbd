/*
 * Serves values from a CachingLoader's cache. Reads hit a HashMap snapshot only in access-order
 * mode; store writes the cache, evicts entries, refreshes that snapshot and reports the removed
 * items.
 */
package com.garvonor.photovalut.lib.fifo

import com.garvonor.photovalut.lib.loader.Cache
import kotlinx.coroutines.launch

abstract class FifoLoader<Q, R>: Cache<Q, R>() {

    val impl: CachingLoader<Q, R>
        get() = loader as CachingLoader<Q, R>

    private var enabled = true

    override fun getCached(key: Q, arg: Any?): R? {
        // Outside access order this always returns null. A hit schedules markRecentlyUsed on
        // impl.sync instead of changing the cache on the caller's thread.
        val result = if (impl.isAccessOrder) impl.fifo?.get(key)
            ?.also { impl.coroutineScope.launch(impl.sync) {
                impl.cache.markRecentlyUsed(key)
            } } else null
        return result
    }

    open fun onItemsRemoved(removedItems: List<R>) { }

    // in this function we know that a new value has been added
    override suspend fun store(key: Q, value: R) {
        impl.cache[key] = value
        // The second argument is a fifth of capacity, for example 100 gives 20.
        val removedItems = impl.cache.evictOldest(impl.capacity, impl.capacity /5)
        if (impl.isAccessOrder) impl.fifo = HashMap(impl.cache)
        onItemsRemoved(removedItems)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun loadAsync(key: Q, arg: Any?): R = impl.cache[key] as R

}
