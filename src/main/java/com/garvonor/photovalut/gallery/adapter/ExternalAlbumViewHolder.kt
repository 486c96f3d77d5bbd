/*
 * Binds an external album row: name, photo count and a cover loaded through the adapter's
 * thumbnail loader. A tap reports the album's name to the adapter's listener.
 */
package com.garvonor.photovalut.gallery.adapter

import android.view.View
import com.garvonor.photovalut.model.MediaAlbumModel

class ExternalAlbumViewHolder(itemView: View) : AlbumViewHolder<MediaAlbumModel>(itemView) {

    val externalAdapter: SecuredAlbumAdapter
        get() = adapter as SecuredAlbumAdapter

    init {
        itemView.setOnClickListener {
            // adapterPosition indexes the adapter's albums list at click time.
            val album = externalAdapter.albums[adapterPosition]
            externalAdapter.listener.onAlbumSelected(
                    album.name
            )
        }
    }


    override fun onBind(albumModel: MediaAlbumModel) {
        nameView.text = albumModel.name
        countView.text = albumModel.imageCount.toString() + " Photos"

        // Cleared first so a recycled row does not show the previous cover while the new one
        // loads.
        coverView.setImageDrawable(null)
        val future = externalAdapter.thumbLoader.loadAsync(
                albumModel.coverPhotoId,
                this,
                albumModel.coverRotation,
                ExternalAlbumImageUpdater::updateThumbnail
        )
        setLoader(future)
    }
}
