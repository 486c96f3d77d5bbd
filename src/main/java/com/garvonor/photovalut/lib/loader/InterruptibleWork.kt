package com.garvonor.photovalut.lib.loader

import android.util.Log
import kotlinx.coroutines.CancellationException

/**
 * Runs blocking work that must finish on the thread it started on; an interrupt turns into a
 * cancellation.
 */
open class InterruptibleWork {

    var workThread: Thread? = null
    var startTime: Long = 0
    var workDuration: Long = 0

    /**
     * Records the thread and start time, runs block, and fails if the thread changed or was
     * interrupted; the duration only counts successful runs.
     */
    fun <T> work(block: () -> T): T {
        workThread = Thread.currentThread()
        startTime = System.currentTimeMillis()
        val result = try {
            block().also {
                val thread = workThread!!
                if (thread != Thread.currentThread()) {
                    onThreadSwitched(thread, Thread.currentThread())
                    throw ThreadSwitchException("Thread switching is not allowed within work block!")
                } else if (thread.isInterrupted) {
                    throw interruptedError(thread)
                }
            }
        } catch (e: InterruptedException) {
            Log.w("InterruptibleWork", "cancelled: " + e.message)
            throw cancelledError(e)
        }
        workThread = null
        workDuration = System.currentTimeMillis() - startTime
        return result
    }

    open fun onThreadSwitched(old: Thread, new: Thread) {
        Log.w("InterruptibleWork", "work switched from ${old.name} to ${new.name}")
    }

    fun interruptedError(thread: Thread): Throwable = InterruptedException("${thread.name} was interrupted")

    fun cancelledError(e: InterruptedException): Throwable = CancellationException(e.message, e)

    class ThreadSwitchException(message: String) : RuntimeException(message)
}
