/*
 * Loads a result for a key through a cache task looked up per key. A result the task already holds
 * is handed to the finish block on the caller's thread. Otherwise the work runs on the sync
 * dispatcher. There it waits for any pending result, or attaches the query to an already active
 * task for the key, or starts this task's own load. destroyCoroutines cancels every task, but only
 * after sync has been created.
 */
package com.garvonor.photovalut.lib.loader

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class CoroutineLoader<Q : Any, R>(
    val coroutineLoaderDispatcherProvider: DispatcherProvider = CoroutineDispatcherProvider()
) {

    companion object {

        // keeps two cores free, but never drops below one thread
        val FIXED_COROUTINE_CONTEXT_THREAD_COUNT: Int by lazy {
            maxOf(
                1,
                Runtime.getRuntime().availableProcessors() - 2
            )
        }

    }

    val coroutineScope: CoroutineScope = coroutineLoaderDispatcherProvider.getScope()
    val backgroundContext: ExecutorCoroutineDispatcher = coroutineLoaderDispatcherProvider.getFixedDispatcher()
    val mainDispatcher: HandlerDispatcher = coroutineLoaderDispatcherProvider.getUiDispatcher()

    // becomes true once the sync dispatcher has been created
    private var initialized = false
    /**
     * Reading sync sets initialized, so destroyCoroutines does nothing if no load ever reached the
     * dispatcher.
     */
    val sync: ExecutorCoroutineDispatcher by lazy {
        initialized = true
        coroutineLoaderDispatcherProvider.getSyncDispatcher()
    }

    open fun <T : Any> loadAsync(key: Q, finishReceiver: T, arg: Any?, finishBlock: (T, LoaderResult<Q, R>) -> Unit): LoaderQuery<Q, R, T> {
        val query = LoaderQuery<Q, R, T>(key)
        val task = findTask(key, arg)
        task.register(key, this)
        // A non-null result ends the call here: the query is released and no coroutine is
        // launched.
        task.getResult(arg)?.let { result ->
            query.setCached(true) // result cached
            finishBlock(finishReceiver, result)
            query.release()
            return query
        }

        // The finish block is stored only on the asynchronous path, after the cached lookup has
        // failed.
        query.setFinishBlock(WeakReceiversKt.toWeakReceiver(finishReceiver), finishBlock)
        coroutineScope.launch(sync) {
            // Cancellation is checked again after findActiveTask, because the query can be
            // cancelled while that call suspends.
            if (query.isCancelled) {
                Log.w(
                    "CoroutineLoader",
                    "$key was cancelled before starting (start)"
                )
                return@launch
            }

            val result = task.awaitResult(arg)
            if (result != null) {
                query.setJoined(true)
                // Delivery runs on the main dispatcher as a child of this coroutine.
                launch(mainDispatcher) {
                    query.deliver(result)
                }
                return@launch
            }

            val foundTask = findActiveTask(key)
            if (query.isCancelled) {
                Log.w(
                    "CoroutineLoader",
                    "$key was cancelled before starting (after task search)"
                )
                return@launch
            }

            // This is false once the scope's job is cancelled, and then nothing is started.
            if (isActive) {
                // coroutineContext still active, start the load!
                if (foundTask != null) {
                    // Another task is already running for this key, so this task's load is never
                    // launched.
                    query.setDetached(true) // task was already cached
                    query.attachTask(foundTask)
                    return@launch
                }
                // no task is active, start it
                query.attachTask(task)

                // The load runs on the same sync dispatcher that handles lookups.
                task.launchLoad(this, sync) {
                    task.load(this, arg)
                }
                return@launch
            }
            Log.w(
                "CoroutineLoader",
                "$key no longer active before starting task - destroyCoroutines() was called?"
            )
        }
        return query
    }

    abstract fun findTask(key: Q, arg: Any?): Cache<Q, R>

    abstract suspend fun getAllTasks(): List<Cache<Q, R>>
    abstract suspend fun findActiveTask(key: Q): Cache<Q, R>?
    abstract suspend fun storeTask(key: Q, task: Cache<Q, R>)
    abstract suspend fun releaseTask(key: Q, task: Cache<Q, R>)

    fun destroyCoroutines(reason: String) {
        if (!initialized) {
            return
        }
        coroutineScope.launch(sync) {
            // The tasks are read on sync, the dispatcher loadAsync also uses to find and register
            // tasks.
            val tasks = getAllTasks()
            val cancelException = LoaderCancelledException(
                reason
            )
            tasks.forEach {
                it.cancel(cancelException)
            }
            coroutineContext.cancel()
        }
    }
}
