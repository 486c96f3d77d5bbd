/*
 * Shows a secured album cover: the loaded bitmap rotated by its status, or a placeholder when
 * there is no bitmap.
 */
package com.garvonor.photovalut.gallery.adapter

import com.garvonor.photo.vault.R
import com.garvonor.photovalut.crypto.InvalidPinException
import com.garvonor.photovalut.gallery.thumbs.LoadResult
import com.garvonor.photovalut.lib.loader.LoaderResult

internal object SecuredAlbumImageUpdater {

    @JvmStatic fun updateCover(holder: SecuredAlbumViewHolder, result: LoaderResult<String, LoadResult>) {
        if (result.result.bitmap != null) {
            holder.coverView.setImageBitmapAnimated(result.result.bitmap,
                    result.info.isFresh)
            holder.coverView.rotation = result.result.status.toFloat()
        } else {
            val image: Int
            // An InvalidPinException gets the error cover; any other failure gets the plain cover
            // image.
            if (result.result.error is InvalidPinException)
                image = R.drawable.ic_cover_img_error
            else
                image = R.drawable.ic_cover_img
            // Placeholders are shown without the fresh flag, unlike loaded bitmaps.
            holder.coverView.setImageResourceAnimated(image, false)
            holder.coverView.rotation = 0f
        }
    }
}
