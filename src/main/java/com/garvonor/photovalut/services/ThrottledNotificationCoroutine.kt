package com.garvonor.photovalut.services

internal class ThrottledNotificationCoroutine(
    private val fileOperationJob: FileOperationsService.FileOperationJob,
    private val timestamp: Long,
    private val max: Int,
    private val progress: Int,
) {

    suspend fun run() {
        fileOperationJob.deleteFromGallery()
        // Notification progress is only updated when exactly one task is running.
        if (fileOperationJob.service.taskCount() == 1) {
            fileOperationJob.service.notiBuilder.b("tytu\u0142")
            fileOperationJob.service.notiBuilder.a(max, progress, false)
            FileOperationsService.refreshNotification(fileOperationJob.service)
        }
        // report progress
        for (listener in FileOperationsService.getListeners(fileOperationJob.service)) {
            listener.onFileProgress(
                fileOperationJob.intent,
                progress,
                max
            )
        }
    }
}
