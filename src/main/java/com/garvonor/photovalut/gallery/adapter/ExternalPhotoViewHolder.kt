/*
 * Binds an external photo grid cell that is always treated as selectable. A tap flips the photo's
 * selection and shows the new checked state. Binding clears the image and starts a thumbnail load
 * keyed by photoId with the photo's orientation.
 */
package com.garvonor.photovalut.gallery.adapter

import android.view.View
import com.garvonor.photovalut.model.ExternalPhotoModel

class ExternalPhotoViewHolder(itemView: View) : PhotoViewHolder<ExternalPhotoModel>(itemView) {

    override fun isEditMode() = true

    val externalAdapter: PhotoGridAdapter
        get() = adapter as PhotoGridAdapter

    init {
        itemView.setOnClickListener {
            val photoModel: ExternalPhotoModel = externalAdapter.photos[adapterPosition]
            // toggleSelected returns the new state, which drives the checkmark.
            setCheckedState(photoModel.toggleSelected(), true)
        }
    }

    override fun onBind(photoModel: ExternalPhotoModel) {
        setInEditMode(externalAdapter.isEditMode, photoModel, false)

        imageView.setImageDrawable(null)
        val future = externalAdapter.thumbLoader.loadAsync(
                photoModel.photoId,
                this,
                photoModel.orientation,
                ExternalPhotoImageUpdater::updateThumbnail
                                                        )
        setLoader(future)
    }
}
