package com.garvonor.photovalut.gallery.thumbs

import android.provider.MediaStore
import com.garvonor.photovalut.lib.fifo.FifoLoader

/**
 * Loads the media store thumbnail of an image id; the Integer argument, the image's rotation,
 * comes back as the status.
 */
open class ResourceBitmapLoader : FifoLoader<Long, LoadResult>() {
    override suspend fun doWork(key: Long, arg: Any?): LoadResult? {
        val ctx = (loader as ThumbnailCache).context
        val bitmap = MediaStore.Images.Thumbnails.getThumbnail(ctx.contentResolver, key,
                MediaStore.Images.Thumbnails.MINI_KIND, null)
        return LoadResult(bitmap, arg as Int, null)
    }
}
