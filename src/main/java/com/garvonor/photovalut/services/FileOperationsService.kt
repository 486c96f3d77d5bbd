/*
 * Queues and runs vault file tasks (pin change, photo import, export, move and removal, album
 * removal and rename) as a foreground service built on TaskService. The companion helpers pack
 * each request into an Intent: the extra "action.extra.key" names the action, and the data URI is
 * the affected path. ServiceStarter then hands that Intent over. Each queued intent becomes a
 * FileOperationJob, and doInBackground dispatches on the action key to one job method, which reads
 * its models back from the extras. Copying methods stream 4 KB chunks, check for cancellation per
 * chunk and post throttled progress to one shared notification. Results and failures go to the
 * registered FileOperationCallback listeners.
 */
package com.garvonor.photovalut.services

import android.Manifest
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.util.Log
import com.garvonor.photovalut.album.AlbumFiles
import com.garvonor.photovalut.crypto.CipherHelper
import com.garvonor.photovalut.crypto.PinStore
import com.garvonor.photovalut.lib.loader.TaskRunner
import com.garvonor.photovalut.lib.services.TaskService
import com.garvonor.photovalut.model.ExternalPhotoModel
import com.garvonor.photovalut.model.PhotoPathResolver
import com.garvonor.photovalut.model.SecureAlbumModel
import com.garvonor.photovalut.model.SecuredPhotoModel
import com.garvonor.photovalut.util.ServiceStarter
import com.garvonor.photovalut.util.CloseablesKt.closeQuietly
import com.garvonor.photovalut.util.FileUtilsKt.ensureParentDirectories
import com.garvonor.photovalut.util.PermissionsKt.hasPermission
import com.garvonor.photovalut.util.ByteArraysKt.startsWith
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile

class FileOperationsService : TaskService<String>(){

    companion object {
        private val TAG = FileOperationsService::class.java.simpleName

        fun getTag() = TAG

        /**
         * Returns the service's own list rather than a copy, so changes made through it change who
         * receives callbacks.
         */
        fun getListeners(service: FileOperationsService) = service.listeners

        /**
         * Needs onCreate to have run first, because notificationManager and notiBuilder are
         * lateinit and are only set there.
         */
        fun refreshNotification(service: FileOperationsService) = service.postNotification()

        /*#### Actions request and model ####*/
        private fun sendIntent(context: Context, uri: Uri, actionKey: String, extras: Bundle?) {
            // The explicit component targets this service; the action, data URI and extras are
            // everything the job later sees of the request.
            val intent = Intent(context, FileOperationsService::class.java)
            intent.action = actionKey
            intent.data = uri
            if (extras != null)
                intent.putExtras(extras)
            ServiceStarter.start(context, intent)
        }

        @JvmStatic
        fun changePin(context: Context, oldPin: String)
        {
            // Only the old pin travels with the request. The job reads the new pin from PinStore
            // when it runs, so the stored pin must already be the new one by then. The URI is not
            // a file path, because the task spans every album; it only shows up in logs and
            // callbacks through dataString.
            val extras = Bundle()
            extras.putString("pin.old.value", oldPin)
            extras.putString("action.extra.key","action.change.pin")

            sendIntent(context, Uri.parse("&&UpdatePin"), TaskService.ACTION_RUN_TASK, extras)
        }


        /*#### Actions request and model ####*/
        @JvmStatic
        fun importPhoto(context: Context, photoModel: ExternalPhotoModel, dstAlbumName: String, deleteOriginal: Boolean){

            // The data URI is the external image path, and the destination album name goes under
            // "Image.Path.output.key" for PhotoPathResolver.importToVault.
            val extras = Bundle()
            extras.putBoolean(TaskService.EXTRA_DELETE_ORIGINAL, deleteOriginal)
            extras.putParcelable("ExternalPhotoModel.key", photoModel)
            extras.putString("Image.Path.output.key", dstAlbumName)
            extras.putString("action.extra.key","action.import")

            sendIntent(context, Uri.parse(photoModel.getImagePath()), TaskService.ACTION_RUN_TASK, extras)
        }

        fun removeDirectory(context: Context, securedAlbumModel: SecureAlbumModel){
            // Album removal and rename use the same "SecureModel.key" as export and move, but
            // their job methods read it back as a SecureAlbumModel.
            val extras = Bundle()
            extras.putBoolean(TaskService.EXTRA_DELETE_ORIGINAL, false)
            extras.putParcelable("SecureModel.key", securedAlbumModel)
            extras.putString("action.extra.key","action.directory.remove")
            Log.e(getTag(), "" +
                    Uri.parse(securedAlbumModel.getDirPath()))
            sendIntent(context, Uri.parse(securedAlbumModel.getDirPath()),
                    TaskService.ACTION_RUN_TASK, extras)
        }

        fun renameDirectory(context: Context, securedAlbumModel: SecureAlbumModel, newAlbumName: String){
            // The new name travels separately from the model, and the data URI is the album path
            // from before the rename.
            val extras = Bundle()
            extras.putBoolean(TaskService.EXTRA_DELETE_ORIGINAL, false)
            extras.putParcelable("SecureModel.key", securedAlbumModel)
            extras.putString("rename.new.name.key",newAlbumName)
            extras.putString("action.extra.key","action.directory.rename")

            sendIntent(context, Uri.parse(securedAlbumModel.getDirPath()),
                    TaskService.ACTION_RUN_TASK, extras)
        }

        /*#### Actions request and model ####*/
        @JvmStatic
        fun removePhoto(context: Context,  securedPhotoModel: SecuredPhotoModel){
            // This request uses "SecurePhotoModel.key", unlike the other photo actions;
            // removePhoto in the job reads that key, so both sides must change together.
            val extras = Bundle()
            extras.putBoolean(TaskService.EXTRA_DELETE_ORIGINAL, false)
            extras.putParcelable("SecurePhotoModel.key", securedPhotoModel)
            extras.putString("action.extra.key","action.photo.remove")

            sendIntent(context, Uri.parse(securedPhotoModel.getPath()),
                    TaskService.ACTION_RUN_TASK, extras)
        }


        /*#### Actions request and model ####*/
        @JvmStatic
        fun exportPhoto(context: Context, securedPhotoModel: SecuredPhotoModel,
                                 dstAlbumName: String, deleteOriginal: Boolean){
            // dstAlbumName is an album name, not a path. The job turns it into a directory with
            // AlbumFiles.findAlbumPath, and the task fails before any file is opened if no album
            // matches.
            val extras = Bundle()
            extras.putBoolean(TaskService.EXTRA_DELETE_ORIGINAL, deleteOriginal)
            extras.putBoolean("Export.key", true)
            extras.putParcelable("SecureModel.key", securedPhotoModel)
            extras.putString("Image.Path.output.key", dstAlbumName)
            extras.putString("action.extra.key","action.export")
            sendIntent(context, Uri.parse(securedPhotoModel.getPath()),
                    TaskService.ACTION_RUN_TASK, extras)
        }

        /*#### Actions request and model ####*/
        @JvmStatic
        fun movePhoto(context: Context, securedPhotoModel: SecuredPhotoModel, dstAlbumName: String,
                             deleteOriginal: Boolean) {

            val extras = Bundle()
            extras.putBoolean(TaskService.EXTRA_DELETE_ORIGINAL, deleteOriginal)
            extras.putParcelable("SecureModel.key", securedPhotoModel)
            extras.putString("Image.Path.output.key", dstAlbumName)
            extras.putBoolean("is.Thumb.key",false)
            extras.putString("action.extra.key","action.move")

            // Bundle(extras) copies the entries, so setting the flag on thumbExtras leaves the first
            // request with false.
            val thumbExtras = Bundle(extras)
            thumbExtras.putBoolean("is.Thumb.key",true)
            // A move queues two separate tasks, one for the photo and one for its thumbnail.
            // thumbExtras is a copy of extras, so only the thumb flag differs between them.
            sendIntent(context, Uri.parse(securedPhotoModel.getPath()),
                    TaskService.ACTION_RUN_TASK, extras)
            sendIntent(context, Uri.parse(securedPhotoModel.getThumbPath()),
                    TaskService.ACTION_RUN_TASK, thumbExtras)
        }


    }

    /**
     * A plain list that the task callbacks iterate over, so a listener must not add or remove
     * listeners from inside a callback.
     */
    private val listeners = ArrayList<FileOperationCallback>()
    /**
     * A single builder shared by every task. Job code changes it through launchOnMain and shows it
     * with postNotification under id 5, the same id used for startForeground.
     */
    lateinit var notiBuilder: NotificationCompat.Builder
        private set
    private lateinit var notificationManager: NotificationManager

    fun addListener(listener: FileOperationCallback): Boolean{
        return listeners.add(listener)
    }

    fun removeListener(listener: FileOperationCallback): Boolean{
        return listeners.remove(listener)
    }

    /**
     * Throws SecurityException before touching the notification when READ_EXTERNAL_STORAGE is not
     * granted. With three tasks still queued, the text includes "3", and setProgress(1, 1, true)
     * switches the bar to indeterminate.
     */
    override fun onTaskStarted(intent: Intent): Boolean {
        if(!hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
            throw SecurityException("Can't access external storage");
        }

        intent.putExtra("ContentDownloadService.EXTRA_BOOK_TITLE", "tytu\u0142")

        Log.d(TAG, "onTaskStarted: " + intent.dataString)

        val count = getQueuedTaskCount()
        if (count == 0) {
            notiBuilder.setContentText("tytu\u0142")
        } else {
            notiBuilder.setContentText("Preparing " + count + " ebooks")
            notiBuilder.setProgress(1, 1, true)
        }
        postNotification()
        return true
    }

    /**
     * Every task gets a FileOperationJob, which is why doInBackground can cast its runner to that
     * type.
     */
    override fun createJob(intent: Intent): TaskJob {
        return FileOperationJob(intent)
    }

    /**
     * A missing or unknown action falls through the when and is logged, and the task then succeeds
     * with an empty result.
     */
    override suspend fun doInBackground(taskRunner: TaskRunner<String>?, intent: Intent): String {
        Log.e(TAG, intent.getStringExtra("action.extra.key"))
        // Throws if taskRunner is null or is not a FileOperationJob.
        val job = taskRunner as FileOperationJob
        when(intent.getStringExtra("action.extra.key")){

            "action.change.pin" -> return job.updatePinInPhotos()

            "action.import" -> return job.importPhotosToSecuredStorage()

            "action.photo.remove" -> return job.removePhoto()

            "action.export" -> return job.exportPhotosFromSecuredStorage()

            "action.move" -> return job.movePhoto()

            "action.directory.remove" -> return job.removeDirectory()

            "action.directory.rename" -> return job.renameDirectory()

        }
        Log.e(TAG, "remove dir action null")
        return ""
    }

    /**
     * Values of 0 and 1 are ignored. Larger values replace the content text and switch the bar to
     * indeterminate.
     */
    override fun onProgress(progress: Int) {

        if(progress > 1) {
            notiBuilder.setContentText("update $progress")
            notiBuilder.setProgress(1, 1, true)
            postNotification()
        }
    }

    /**
     * result is the job method's return value: the destination path for import, export and move,
     * "OK" or "Failed" for a pin change, and an empty string for photo removal.
     */
    override fun onTaskSuccess(intent: Intent, result: String) {
        for(listener in listeners){
            listener.onFileMessage(intent, result)
        }
    }

    /**
     * The false flag tells listeners this was an error rather than a cancellation, and cause
     * carries the exception the job threw.
     */
    override fun onTaskError(intent: Intent, cause: Throwable) {
        for(listener in listeners){
            listener.onFileFailed(intent, false, cause)
        }
        Log.e(TAG,"onTaskError: "+ intent.dataString+ " : "+cause)
        cause.printStackTrace()
    }

    /**
     * Cancellation is reported with the flag set to true and no cause.
     */
    override fun onTaskCancelled(intent: Intent) {
        for(listener in listeners){
            listener.onFileFailed(intent, true, null)
        }
        Log.e(TAG,"onTaskCancelled: "+ intent.dataString+ ":")
    }

    override fun onAllTaskCancelled(intent: Intent) {
        Log.e(TAG,"onAllTaskCancelled: "+ intent.dataString+ ":")
    }

    /**
     * Clears the text, then takes the service out of the foreground, removing its notification.
     * The local broadcast lets receivers in the same process learn that the queue has drained.
     */
    override fun onAllTasksFinished() {
        Log.d(TAG, "onAllTasksFinished")
        notiBuilder.setContentText(null)
        stopForeground(true)
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("CONTENT_DOWNLOAD_FINISHED"))

    }

    /**
     * The builder and manager are set here, before onStartCommand and every notification update,
     * which all depend on them.
     */
    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
        notiBuilder = NotificationHelper.createNotification(this)
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start command re-enters the foreground with id 5, so later postNotification calls
        // replace this same notification.
        startForeground(5, notiBuilder.build())
        return super.onStartCommand(intent, flags, startId)
    }


    private fun postNotification() {
        notificationManager.notify(5, notiBuilder.build())
    }


    /**
     * Being inner, the job reaches the service's notiBuilder, postNotification, contentResolver
     * and applicationContext directly. Each method reads only the extras its own action's request
     * helper wrote.
     */
    inner class FileOperationJob(intent: Intent) : TaskJob(intent) {
        val service get() = this@FileOperationsService

        suspend fun removeDirectory(): String{
            // Cancellation is checked once, before the album is deleted; the deletion itself is
            // not interruptible here.
            checkCancelled()
            val model = intent.getParcelableExtra<SecureAlbumModel>("SecureModel.key")
            model.deleteAlbum()
            return model.getDirPath()
        }

        suspend fun renameDirectory(): String{
            // There is no cancellation check. The returned path is whatever the model reports
            // after renameAlbum.
            val model = intent.getParcelableExtra<SecureAlbumModel>("SecureModel.key")
            model.renameAlbum(intent.getStringExtra("rename.new.name.key"))
            return model.getDirPath()

        }

        suspend fun importPhotosToSecuredStorage(): String {
            var inputStream: InputStream? = null
            var cOut: OutputStream? = null
            var destFile: File? = null
            try {
                // Model reading
                checkCancelled()
                val importPhotoModel = intent.getParcelableExtra<ExternalPhotoModel>(
                        "ExternalPhotoModel.key")
                // Maps the external photo and the album name to the vault model, whose path is
                // where the encrypted copy is written.
                val securedPhotoModel = PhotoPathResolver.importToVault(importPhotoModel,
                        intent.getStringExtra("Image.Path.output.key"))

                // Files
                val file = File(importPhotoModel.getImagePath())
                inputStream = FileInputStream(File(file.absolutePath))
                // available() at the start of a FileInputStream serves as the file size, which is
                // the maximum of the progress bar.
                val fileSize = inputStream.available().toLong()
                destFile = File(securedPhotoModel.getPath())

                launchOnMain {
                    notiBuilder.setProgress(fileSize.toInt(), 0, false)
                    postNotification()
                }

                //Setup
                checkCancelled()
                cOut = FileOutputStream(destFile)
                // Some vars for second updates
                var lastProgressPublish = System.currentTimeMillis()
                // cOut is reassigned to the encrypting wrapper, so the finally block closes the
                // wrapper rather than the bare file stream.
                cOut = CipherHelper.instance.openEncryptingStream(applicationContext, cOut)
                // The current pin bytes go into the encrypted stream before any image data.
                // changePinInFile and updatePinInPhotos depend on this prefix.
                cOut!!.write(PinStore.readPinBytes(this@FileOperationsService)!!)
                var COUNT: Int
                val data = ByteArray(4096) // 4KB
                var total = 0
                // Close both closeable resources automatically
                BufferedInputStream(inputStream, 4096).use({ input ->
                    COUNT = input.read(data)

                    // total counts only image bytes, not the pin prefix, so it runs from 0 up to
                    // fileSize as the bar expects.
                    while (COUNT != -1 ) {
                        checkCancelled()
                        total += COUNT

                        cOut.write(data, 0, COUNT)

                        lastProgressPublish = publishProgressThrottled(lastProgressPublish,
                                fileSize.toInt(), total)
                        COUNT = input.read(data)

                    }
                })

                // The thumbnail and the gallery removal happen only after the whole image has been
                // encrypted. A cancel inside the loop throws before either step.
                createThumbnail(importPhotoModel, securedPhotoModel)
                deleteFromGallery(importPhotoModel)

                // This path becomes the result handed to onTaskSuccess listeners.
                return destFile.absolutePath
            } catch (e: Exception) {
                // A cancelled or failed import leaves no partly written photo in the vault.
                if (cOut != null) destFile?.delete()
                throw e
            } finally {
                closeQuietly(inputStream)
                closeQuietly(cOut)
            }
        }

        suspend fun exportPhotosFromSecuredStorage(): String{
            var inputStream: InputStream? = null
            var out: OutputStream? = null
            var destFile: File? = null
            var sourceFile: File? = null
            try {
                checkCancelled()

                // The !! throws when no album matches the name, which fails the task before any
                // stream is opened.
                val outputImagePath = AlbumFiles.INSTANCE.findAlbumPath(this@FileOperationsService,
                        intent.getStringExtra("Image.Path.output.key"))!!

                val importPhotoModel = intent.getParcelableExtra<SecuredPhotoModel>("SecureModel.key")
                // Gives the external model whose image path is the plain-file destination in that
                // album.
                val exportPhotoModel = PhotoPathResolver.exportToExternal(importPhotoModel, outputImagePath)

                sourceFile = File(importPhotoModel.getPath())
                // Bytes read from inputStream come out decrypted, and they are written to the
                // destination unchanged.
                inputStream = CipherHelper.instance.openDecryptingStream(applicationContext, FileInputStream(sourceFile))

                // The size of the vault file drives the progress maximum.
                val fileSize = sourceFile.length()
                destFile = File(exportPhotoModel.getImagePath())

                launchOnMain {
                    notiBuilder.setProgress(fileSize.toInt(), 0, false)
                    postNotification()
                }
                checkCancelled()
                //Writer
                out = FileOutputStream(destFile)

                // Some vars for second updates
                var lastProgressPublish = System.currentTimeMillis()
                var total = 0

                BufferedInputStream(inputStream, 4096).use { input ->
                    // Reader for notify
                    var COUNT: Int
                    val data = ByteArray(4096) // 4KB

                    // Write to file
                    COUNT = input.read(data)
                    while (COUNT != -1) {
                        checkCancelled()
                        total += COUNT
                        out.write(data, 0, COUNT)

                        lastProgressPublish = publishProgressThrottled(lastProgressPublish,
                                fileSize.toInt(), total)
                        COUNT = input.read(data)
                    }
                }
                // The vault photo and its thumbnail are removed only after the copy completes. The
                // exported file is then registered with MediaStore so gallery apps can list it.
                importPhotoModel.deleteWithThumb()
                addToGallery(exportPhotoModel)

                return destFile.absolutePath
            } catch (e: Exception) {
                // A cancelled or failed copy leaves no partly written file, while the vault copy is
                // still there.
                if (out != null && sourceFile!!.exists())
                    destFile?.delete()
                throw e
            } finally {
                closeQuietly(inputStream)
                closeQuietly(out)
            }
        }

        /**
         * Copies raw vault bytes without decrypting them, so the moved file keeps its encryption
         * and pin prefix unchanged. The photo and its thumbnail arrive as two separate tasks that
         * differ only in the is.Thumb flag.
         */
        suspend fun movePhoto(): String {
            var inputStream: InputStream? = null
            var out: OutputStream? = null
            var destFile: File? = null
            try {
                // Metadata, paths
                checkCancelled()

                // Metadata
                val srcPhotoModel = intent.getParcelableExtra<SecuredPhotoModel>("SecureModel.key")
                val albumName = intent.getStringExtra("Image.Path.output.key")
                // An intent without the flag is treated as the full photo.
                val isThumb = intent.getBooleanExtra("is.Thumb.key",false)

                // Gives the model of the same photo placed in the target album; its file or
                // thumbnail file is the destination.
                val movePhotoModel = PhotoPathResolver.relocateToAlbum(srcPhotoModel, albumName)


                val photoFile: File = if (isThumb) srcPhotoModel.getThumbFile() else srcPhotoModel.getFile()

                // File input reading
                inputStream = FileInputStream(photoFile)
                val fileSize = inputStream.available().toLong()
                destFile = if (isThumb) movePhotoModel.getThumbFile() else movePhotoModel.getFile()
                // A move into the album the photo is already in leaves it where it is.
                if (destFile.canonicalFile == photoFile.canonicalFile) return destFile.absolutePath

                // Make sure we have a place to write it
                ensureParentDirectories(destFile)
                launchOnMain {
                    notiBuilder.setProgress(fileSize.toInt(), 0, false)
                    postNotification()
                }
                checkCancelled()

                //Writer
                out = FileOutputStream(destFile)

                // Some vars for second updates
                var lastProgressPublish = System.currentTimeMillis()
                var total = 0

                BufferedInputStream(inputStream, 4096).use { input ->
                    // Reader for notify
                    var COUNT: Int
                    val data = ByteArray(4096) // 4KB

                    // Write to file
                    COUNT = input.read(data)
                    while (COUNT != -1) {
                        checkCancelled()
                        total += COUNT
                        out.write(data, 0, COUNT)

                        lastProgressPublish = publishProgressThrottled(lastProgressPublish,
                                fileSize.toInt(), total)
                        COUNT = input.read(data)
                    }
                }
                // The source is deleted only after the copy loop has finished. A cancel inside the
                // loop throws first, so the source remains.
                photoFile.delete()


                return destFile.absolutePath
            } catch (e: Exception) {
                // A cancelled or failed move leaves no partly written copy; the source stays.
                if (out != null) destFile?.delete()
                throw e
            } finally {
                closeQuietly(inputStream)
                closeQuietly(out)
            }
        }

        /**
         * Photo and thumbnail are removed together, and the empty result carries no path.
         */
        suspend fun removePhoto(): String {
            checkCancelled()
            val securedPhotoModel = intent.getParcelableExtra<SecuredPhotoModel>("SecurePhotoModel.key")
            securedPhotoModel.deleteWithThumb()
            return ""
        }

        suspend fun updatePinInPhotos(): String {
            var result = true

            // These bytes are compared byte for byte with the start of each decrypted header, so
            // they must be encoded the same way as the pin bytes that were written into the files.
            val oldPin = intent.getStringExtra("pin.old.value")!!.toByteArray()
            val newPin = PinStore.readPinBytes(this@FileOperationsService)!!

            // Both the full image and the thumbnail of every photo in every album are rewritten,
            // and each file is opened and closed by changePinInFile.
            val albums = AlbumFiles.INSTANCE.listAlbums()
            for(album in albums) {
                val photos = album.getImages()
                for(photo in photos) {
                    checkCancelled()
                    // Every file is tried even after one fails; the result is then "Failed".
                    result = changePinInFile(photo.getFile(), oldPin, newPin) && result
                    result = changePinInFile(photo.getThumbFile(), oldPin, newPin) && result
                }
            }

            return if(result) {
                "OK"
            } else {
                "Failed"
            }
        }

        /**
         * Returns the new timestamp when it posts, and otherwise the old one, which callers store
         * back. With lastPublish 1000, a call at 1400 posts nothing and returns 1000. A call at
         * 1600 posts and returns 1600.
         */
        private fun publishProgressThrottled(lastPublish: Long, fileSize: Int, transferred: Int): Long {
            // A bit expensive; do not do every kilobyte
            // Only purpose is to keep the notification from not moving
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastPublish > 500) {
                launchOnMain {
                    notiBuilder.setProgress(fileSize, transferred, false)
                    postNotification()
                }
                return currentTime
            }
            return lastPublish
        }

        /**
         * Works on the first 128 bytes of the file only. It decrypts them, checks that they start
         * with oldPin, overwrites the start with newPin, re-encrypts, and writes the same number
         * of bytes back at offset 0. Each failure path logs and returns false instead of throwing,
         * so updatePinInPhotos can move on to the next file.
         */
        private fun changePinInFile(file: File, oldPin: ByteArray, newPin: ByteArray): Boolean {
            try {
                RandomAccessFile(file, "rw").use { raw ->

                    val fromFile = ByteArray(128)
                    val fromFileDecrypted = ByteArray(128)

                    // read returns -1 only for an empty file; a short file still passes here with
                    // a partly filled buffer.
                    if (raw.read(fromFile) < 0) {
                        Log.e(getTag(), "Failed to read pin from " + file)
                        return false
                    }

                    val decrypted = CipherHelper.instance.decryptUpdate(this@FileOperationsService,
                                    fromFile, fromFileDecrypted)
                    // Fewer decrypted bytes than the old pin's length means the prefix cannot be
                    // checked; for example, 2 bytes against a 4-byte pin.
                    if (decrypted < oldPin.size) {
                        Log.e(getTag(), "Failed to check pin in " + file)
                        return false
                    }

                    if (!startsWith(fromFileDecrypted, oldPin)) {
                        Log.e(getTag(), "Invalid old pin in " + file)
                        return false
                    }

                    // Overwrites the first newPin.size bytes of the decrypted header and keeps the
                    // rest of it as it was.
                    newPin.copyInto(fromFileDecrypted)

                    CipherHelper.instance.encryptUpdate(this@FileOperationsService,
                            fromFileDecrypted.copyOf(decrypted), fromFile)

                    // Only the decrypted bytes are re-encrypted and written back over the start of
                    // the file, so the file is changed in place and its length stays the same.
                    raw.seek(0)
                    raw.write(fromFile, 0, decrypted)

                }
            } catch (e: Exception) {
                Log.e(getTag(), e.toString() + " while changing pin in " + file)
                e.printStackTrace()
                return false
            }

            return true
        }

        /**
         * Takes the gallery's mini thumbnail for the photo id and compresses it to PNG, for which
         * the quality value 100 is ignored. It then encrypts the stored pin bytes followed by the
         * image in one call. That is the same pin-first layout that import writes, so
         * changePinInFile can also update thumbnails.
         */
        fun createThumbnail(externalPhotoModel: ExternalPhotoModel, securedPhotoModel:  SecuredPhotoModel) {
            val dstFile = securedPhotoModel.getThumbFile()

            val thumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver,
                    externalPhotoModel.getPhotoId(), MediaStore.Images.Thumbnails.MINI_KIND,  null)

            val bs = ByteArrayOutputStream()
            thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, bs)
            val buffer = bs.toByteArray()

            // Write data as interruptible work
            work {
                // An IOException is logged and not rethrown, so a failed thumbnail does not fail
                // the import.
                try {
                    saveBytes(CipherHelper.instance.encrypt(applicationContext,
                            PinStore.readPinBytes(this@FileOperationsService)!! + buffer), dstFile)
                } catch (e: IOException) {
                    Log.e("InterruptibleWork", "Error saving thumbnail for $externalPhotoModel")
                    e.printStackTrace()
                }
            }
        }

        /**
         * Creates missing parent directories, overwrites any existing file, and closes the stream
         * even when the write fails.
         */
        fun saveBytes(data: ByteArray, file: File) {
            ensureParentDirectories(file)

            val fos = FileOutputStream(file)
            try {
                fos.write(data)
            } finally {
                fos.close()
            }
        }

        /**
         * Inserts a MediaStore row with the file path and orientation, the two values the
         * ContentValues was sized for, so the exported image is indexed.
         */
        fun addToGallery(photoModel: ExternalPhotoModel){
            val values =  ContentValues(2)
            values.put(MediaStore.Images.Media.DATA, photoModel.getImagePath())
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, photoModel.getOrientation())

            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }

        /**
         * Deletes the MediaStore rows whose DATA column equals the image path; the path is passed
         * as a selection argument rather than joined into the clause.
         */
        fun deleteFromGallery(photoModel: ExternalPhotoModel){
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?",
                    arrayOf(photoModel.getImagePath()))
        }

    }



}
