/*
 * Publishes one progress step. It updates the service notification only when exactly one task is
 * queued, then reports progress and max as longs to every listener.
 */
package com.garvonor.photovalut.services

internal class ThrottledNotificationCoroutine(
    private val fileOperationJob: FileOperationsService.FileOperationJob,
    private val timestamp: Long,
    private val max: Int,
    private val progress: Int,
) {

    suspend fun run() {
        // When other tasks are queued, the notification is left as it is, but listeners are still
        // told.
        if (fileOperationJob.service.getQueuedTaskCount() == 1) {
            fileOperationJob.service.notiBuilder.setContentText("tytu\u0142")
            fileOperationJob.service.notiBuilder.setProgress(max, progress, false)
            FileOperationsService.refreshNotification(fileOperationJob.service)
        }
        // report progress
        for (listener in FileOperationsService.getListeners(fileOperationJob.service)) {
            listener.onFileProgress(
                fileOperationJob.intent,
                progress.toLong(),
                max.toLong()
            )
        }
    }
}
