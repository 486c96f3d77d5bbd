/*
 * Binds a secured album row, loading its cover from the first image's thumbnail path. Taps and
 * long presses send the album to the adapter's listener. Albums with no images get a static cover
 * and an "Empty album" label.
 */
package com.garvonor.photovalut.gallery.adapter

import android.view.View
import com.garvonor.photo.vault.R
import com.garvonor.photovalut.model.SecureAlbumModel
import com.garvonor.photovalut.model.SecuredPhotoModel

class SecuredAlbumViewHolder(itemView: View) : AlbumViewHolder<SecureAlbumModel>(itemView) {

    val securedAdapter: AlbumAdapter
        get() = adapter as AlbumAdapter

    init {
        itemView.setOnClickListener {
            securedAdapter.listener.onAlbumClick(securedAdapter.albums[adapterPosition])
        }

        itemView.setOnLongClickListener {
            securedAdapter.listener.onAlbumLongClick(securedAdapter.albums[adapterPosition])
            // Returning true consumes the long press.
            true
        }
    }

    override fun onBind(albumModel: SecureAlbumModel) {
        nameView.text = albumModel.name
        coverView.setImageDrawable(null)
        if (albumModel.hasImages()) {
            // The first image must be a SecuredPhotoModel, or the cast throws.
            val thumbFilePath = (albumModel.images[0] as SecuredPhotoModel).thumbPath
            val future = securedAdapter.cache.loadAsync(thumbFilePath, this, albumModel.firstImageOrientation, SecuredAlbumImageUpdater::updateCover)
            setLoader(future)
            // Example: an album with 3 images shows "3".
            countView.text = albumModel.images.size.toString()
        } else {
            // Rotation is reset because a recycled row may still carry a previous cover's
            // rotation.
            coverView.rotation = 0f
            coverView.setImageResourceAnimated(R.drawable.ic_cover_img, false)
            countView.text = "Empty album"
        }
    }
}
