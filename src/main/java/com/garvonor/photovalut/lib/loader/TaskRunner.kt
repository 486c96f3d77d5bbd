package com.garvonor.photovalut.lib.loader

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The background work of one task started by intent; T is the type of its result.
 */
abstract class TaskRunner<T>(val intent: Intent) : InterruptibleWork() {

    // The scope that main thread updates of this task are launched in.
    abstract val scope: CoroutineScope

    // Throws CancellationException once the task's coroutine has been cancelled.
    suspend fun checkCancelled() = currentCoroutineContext().ensureActive()

    // Does not wait for the block; the caller goes on in the background.
    fun launchOnMain(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(Dispatchers.Main, block = block)
    }
}
