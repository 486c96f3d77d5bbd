/*
 * Shows a loaded external photo thumbnail, or an error icon when the bitmap is null.
 */
package com.garvonor.photovalut.gallery.adapter

import com.garvonor.photo.vault.R
import com.garvonor.photovalut.gallery.thumbs.LoadResult
import com.garvonor.photovalut.lib.loader.LoaderResult

internal object ExternalPhotoImageUpdater {

    @JvmStatic fun updateThumbnail(holder: ExternalPhotoViewHolder, result: LoaderResult<Long, LoadResult>) {
        if (result.result.bitmap != null) {
            holder.imageView.setImageBitmapAnimated(result.result.bitmap, result.info.isFresh)
            holder.imageView.rotation = result.result.status.toFloat()
        } else {
            holder.imageView.setImageResourceAnimated(R.drawable.ic_error_accent, result.info.isFresh)
            holder.imageView.rotation = 0f
        }
    }
}
