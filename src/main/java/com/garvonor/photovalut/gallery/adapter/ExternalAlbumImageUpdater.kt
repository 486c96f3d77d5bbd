/*
 * Shows a loaded external album cover, using the result's status as the rotation in degrees and
 * passing isFresh on to the view.
 */
package com.garvonor.photovalut.gallery.adapter

import com.garvonor.photovalut.gallery.thumbs.LoadResult
import com.garvonor.photovalut.lib.loader.LoaderResult

internal object ExternalAlbumImageUpdater {

    @JvmStatic fun updateThumbnail(holder: ExternalAlbumViewHolder, result: LoaderResult<Long, LoadResult>) {
        holder.coverView.setImageBitmapAnimated(result.result.bitmap, result.info.isFresh)

        holder.coverView.rotation = result.result.status.toFloat()
    }
}
