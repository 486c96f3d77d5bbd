package com.garvonor.photovalut.gallery.thumbs

import android.graphics.BitmapFactory
import android.util.Log
import com.garvonor.photovalut.crypto.CipherHelper
import com.garvonor.photovalut.lib.fifo.FifoLoader
import java.io.File
import java.io.FileInputStream

internal class SecuredThumbWork : FifoLoader<String, LoadResult>() {
    override suspend fun storeResult(key: String, result: LoadResult) {
        // Failed decodes are never cached, so a later request for the same path retries the
        // decode.
        if (result.bitmap != null)
            super.storeResult(key, result)
    }

    override suspend fun doWork(key: String, arg: Any?): LoadResult {
        // The argument is the image's rotation, echoed back as the result's status for the caller
        // to rotate the thumbnail by.
        val imageRotation = arg as Int
        return try {
            val ctx = (loader as PathBitmapCache).context
            // decoding runs inside the loader's interruptible work block
            val bitmap = work {
                // both the file and the decrypting stream are closed once decoded or failed
                FileInputStream(File(key)).use { file ->
                    CipherHelper.instance.openDecryptingStream(
                            ctx,
                            file
                    ).use { BitmapFactory.decodeStream(it) }
                }
            }
            LoadResult(bitmap, imageRotation, null)
        } catch (e: Exception) {
            // Any failure, including a bad cipher stream or unreadable file, becomes a result with
            // no bitmap and the exception attached, never a throw.
            LoadResult(null, imageRotation, e)
        }
    }

    /**
     * Evicted results need no cleanup here.
     */
    override fun onItemsRemoved(removedItems: List<LoadResult>) {}

    override fun onError(e: Throwable?) {
        Log.e("SThumbLoader", e.toString())
    }
}
