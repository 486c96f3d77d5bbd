package com.garvonor.photovalut.gallery.adapter

import android.view.View
import com.garvonor.photovalut.model.ExternalAlbumModel

class ExternalAlbumViewHolder(itemView: View) : AlbumViewHolder<ExternalAlbumModel>(itemView) {

    val externalAdapter: ExternalAlbumListAdapter
        get() = adapter as ExternalAlbumListAdapter

    init {
        itemView.setOnClickListener {
            // adapterPosition is read at click time, so the album matches the row as it is now.
            val album = externalAdapter.albums[adapterPosition]
            externalAdapter.listener.onAlbumClick(
                    album.name
            )
        }
    }


    override fun onBind(albumModel: ExternalAlbumModel) {
        nameView.text = albumModel.name
        // sortOrder is shown as the photo count here, while photoCount is passed to the loader
        // below.
        countView.text = albumModel.sortOrder.toString() + " Photos"

        // The old cover is cleared so a recycled row does not show the previous album while
        // loading.
        coverView.setImageDrawable(null)
        val future = externalAdapter.thumbLoader.loadAsync(
                albumModel.albumId,
                this,
                albumModel.photoCount,
                ExternalAlbumImageUpdater::updateThumbnail
        )
        setLoader(future)
    }
}
