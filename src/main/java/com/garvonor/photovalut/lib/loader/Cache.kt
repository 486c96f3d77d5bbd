package com.garvonor.photovalut.lib.loader

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext

/**
 * The load task of one key: it runs doWork once and hands the result to every query attached to
 * it.
 */
open class Cache<Q, R> : InterruptibleWork() {

    var key: Q? = null
    var loader: CoroutineLoader<*, *>? = null
    // Added to on the sync dispatcher and removed from on the main thread.
    val queries: MutableList<LoaderQuery<Q, R, *>> = CopyOnWriteArrayList()
    private var job: Job? = null

    fun register(key: Q, loader: CoroutineLoader<*, *>) {
        this.key = key
        this.loader = loader
    }

    open fun getCached(key: Q, arg: Any?): R? = null

    open suspend fun loadAsync(key: Q, arg: Any?): R? = null

    open suspend fun doWork(key: Q, arg: Any?): R? = null

    open suspend fun store(key: Q, value: R) { }

    open suspend fun storeResult(key: Q, result: R) = store(key, result)

    open fun onError(e: Throwable?) {
        Log.e("Cache", "error loading $key", e)
    }

    /**
     * The cached value, if any, without suspending.
     */
    fun getResult(arg: Any?): LoaderResult<Q, R>? = getCached(key!!, arg)?.let { cached(it) }

    suspend fun awaitResult(arg: Any?): LoaderResult<Q, R>? =
        withContext(owner().sync) { loadAsync(key!!, arg) }?.let { cached(it) }

    private fun cached(value: R) = LoaderResult<Q, R>(key, value, LoaderResult.Info(false, true, false))

    /**
     * Starts undispatched, so the task is stored as active before the next lookup on sync runs.
     */
    fun launchLoad(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
        job = scope.launch(context, CoroutineStart.UNDISPATCHED, block)
    }

    /**
     * Runs doWork in the background while registered as the key's active task, stores the value
     * and hands it to each query on the main thread.
     */
    suspend fun load(scope: CoroutineScope, arg: Any?) {
        val key = key!!
        val loader = owner()
        @Suppress("UNCHECKED_CAST")
        val task = this as Cache<Any, R>
        loader.storeTask(key, task)
        val result = try {
            withContext(loader.backgroundContext) { doWork(key, arg) }?.also { storeResult(key, it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onError(e)
            null
        } finally {
            loader.releaseTask(key, task)
        } ?: return
        for (query in queries) {
            scope.launch(loader.mainDispatcher) {
                query.deliver(LoaderResult<Q, R>(key, result, LoaderResult.Info(false, false, query.isDetached)))
            }
        }
    }

    fun cancelQuery(query: LoaderQuery<Q, R, *>, reason: String) {
        queries.remove(query)
        if (queries.isEmpty()) cancel(LoaderCancelledException(reason))
    }

    fun cancel(exception: CancellationException) {
        job?.cancel(exception)
    }

    @Suppress("UNCHECKED_CAST")
    private fun owner() = loader as CoroutineLoader<Any, R>
}
