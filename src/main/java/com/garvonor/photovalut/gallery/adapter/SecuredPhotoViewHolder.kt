/*
 * Binds a secured photo grid cell whose clicks depend on the adapter's edit mode. In edit mode a
 * tap toggles selection; otherwise it opens the photo through the listener. A long press outside
 * edit mode starts edit mode at this position. Binding clears the image and loads the thumbnail by
 * thumbPath with the photo's orientation.
 */
package com.garvonor.photovalut.gallery.adapter

import android.view.View
import com.garvonor.photovalut.model.SecuredPhotoModel

class SecuredPhotoViewHolder(itemView: View) : PhotoViewHolder<SecuredPhotoModel>(itemView) {

    val secureAdapter: PhotoAdapter
        get() = adapter as PhotoAdapter

    init {
        itemView.setOnClickListener {
            if (secureAdapter.isEditMode) {
                val photoModel: SecuredPhotoModel = secureAdapter.photos[adapterPosition]
                // toggleSelected returns the new selection, which sets the checkmark.
                setCheckedState(photoModel.toggleSelected(), true)
            } else {
                secureAdapter.listener.onPhotoClick(
                        secureAdapter.photos[adapterPosition]
                )
            }
        }

        itemView.setOnLongClickListener {
            // Once in edit mode, further long presses change nothing.
            if (!secureAdapter.isEditMode) {
                secureAdapter.enterEditMode(adapterPosition)
            }
            // Always consumes the long press.
            true
        }
    }

    override fun onBind(photoModel: SecuredPhotoModel) {
        // The last argument is false on bind; clicks pass true to setCheckedState.
        setInEditMode(adapter!!.isEditMode, photoModel, false)

        imageView.setImageDrawable(null)
        val future = secureAdapter.cache.loadAsync(
                photoModel.thumbPath,
                this,
                photoModel.orientation,
                SecuredPhotoImageUpdater::updateThumbnail
                                                        )
        setLoader(future)
    }
}
