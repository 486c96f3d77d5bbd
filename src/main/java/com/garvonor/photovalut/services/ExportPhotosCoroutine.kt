/*
 * Tells each listener registered for the job's service that fileId is done, passing the job's
 * intent along. Run only notifies.
 */
package com.garvonor.photovalut.services

internal class ExportPhotosCoroutine(private val fileOperationJob: FileOperationsService.FileOperationJob,
                                     private val fileId: Long) {
    fun run() {
        for (listener in FileOperationsService.getListeners(fileOperationJob.service)) {
            listener.onFileDone(
                fileOperationJob.intent,
                fileId
            )
        }
    }
}
