/*
 * Shows a loaded secured photo thumbnail rotated by its status, or an error icon at rotation 0
 * when the bitmap is null.
 */
package com.garvonor.photovalut.gallery.adapter

import com.garvonor.photo.vault.R
import com.garvonor.photovalut.gallery.thumbs.LoadResult
import com.garvonor.photovalut.lib.loader.LoaderResult

internal object SecuredPhotoImageUpdater {

    fun updateThumbnail(holder: SecuredPhotoViewHolder, result: LoaderResult<String, LoadResult>) {
        if (result.result.bitmap != null) {
            holder.imageView.setImageBitmapAnimated(result.result.bitmap, result.info.isFresh)
            holder.imageView.rotation = result.result.status.toFloat()
        } else {
            holder.imageView.setImageResourceAnimated(R.drawable.ic_error_accent, result.info.isFresh)
            holder.imageView.rotation = 0f
        }
    }
}
