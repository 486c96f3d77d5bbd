/*
 * Loads one album's cover drawable as a FIFO loader task, taking an AlbumModel as input and the
 * owning AlbumThumbLoader's context. It records the worker thread and start time in inherited
 * fields, rejects work that ends on another thread or on an interrupted one, and turns
 * interruption into a cancellation error.
 */
package com.garvonor.photovalut.albumui

import android.graphics.drawable.Drawable
import android.util.Log
import com.garvonor.photovalut.lib.loader.InterruptibleWork
import com.garvonor.photovalut.lib.fifo.FifoLoader
import com.garvonor.photovalut.model.AlbumModel

internal class AlbumThumbTask : FifoLoader<Int, Drawable>() {

    override fun onItemsRemoved(removedItems: List<Drawable>) {

    }

    suspend override fun doWork(request: Int, input: Any?): Drawable? {
        val result: Drawable?
        workThread = Thread.currentThread()
        startTime = System.currentTimeMillis()
        try {
            // The input must be an AlbumModel and the loader an AlbumThumbLoader, or the casts
            // throw ClassCastException.
            val albumModel = input as AlbumModel
            result = albumModel.getCoverDrawable((this.loader as AlbumThumbLoader).context)
            // The work has to finish on the thread that started it
            if (this.workThread != Thread.currentThread()) {
                val old = this.workThread
                val new = Thread.currentThread()
                onThreadSwitched(old!!, new)
                throw InterruptibleWork.ThreadSwitchException("Thread switching is not allowed within work block!")
            } else if (this.workThread!!.isInterrupted) {
                throw interruptedError(this.workThread!!)
            }
        } catch (e: InterruptedException) {
            Log.w("InterruptibleWork", "cancelled: " + e.message)
            throw cancelledError(e)
        }

        // Reached only when no exception was thrown; workDuration is in milliseconds.
        workThread = null
        workDuration = System.currentTimeMillis() - this.startTime
        return result
    }
}
