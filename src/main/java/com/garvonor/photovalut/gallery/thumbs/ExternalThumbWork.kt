package com.garvonor.photovalut.gallery.thumbs

import android.provider.MediaStore
import android.util.Log

internal class ExternalThumbWork : ResourceBitmapLoader() {
    override suspend fun doWork(key: Long, arg: Any?): LoadResult? {
        val ctx = (loader as ThumbnailCache).context
        arg as LoadParams
        val size = arg.height

        // MediaStore thumbnail lookup takes a positive image id, so the cache key holds the id
        // negated; the size picks the thumbnail kind, micro (96 px) or mini.
        val kind = if (size > 96) MediaStore.Images.Thumbnails.MINI_KIND else MediaStore.Images.Thumbnails.MICRO_KIND
        val bitmap = MediaStore.Images.Thumbnails.getThumbnail(ctx.contentResolver, -key, kind, null)

        // The width field of the params travels back in the result, not a bitmap width.
        return LoadResult(bitmap, arg.width, null)
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        val uri = key
        Log.e("Thumb", "error loading $uri: $e")
        e?.printStackTrace()
    }
}
