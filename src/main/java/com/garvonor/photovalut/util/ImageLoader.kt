package com.garvonor.photovalut.util

import android.graphics.BitmapFactory
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.garvonor.photovalut.crypto.CipherHelper
import com.garvonor.photovalut.model.SecuredPhotoModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileInputStream
import java.io.IOException

object ImageLoader {

    /**
     * Decrypts and decodes the photo in the background and shows it in view; a failure, such as
     * an InvalidPinException for a photo saved under another PIN, goes to onError on the main
     * thread. Cancelling the returned job drops the result.
     */
    @JvmStatic
    fun loadImage(view: SubsamplingScaleImageView, photo: SecuredPhotoModel,
                  onError: ((SubsamplingScaleImageView, Exception) -> Unit)?): Job {
        val context = view.context
        return MainScope().launch {
            try {
                val bitmap = withContext(Dispatchers.IO) {
                    FileInputStream(photo.file).use {
                        BitmapFactory.decodeStream(CipherHelper.instance.openDecryptingStream(context, it))
                    } ?: throw IOException("Cannot decode " + photo.path)
                }
                view.setImage(ImageSource.bitmap(bitmap))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onError?.invoke(view, e)
            }
        }
    }
}
