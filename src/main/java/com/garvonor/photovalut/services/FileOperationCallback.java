/*
 * Receives reports on file tasks, each tagged with the Intent that started it: completion with an
 * id, progress, messages, or failure.
 */
package com.garvonor.photovalut.services;

import android.content.Intent;

public interface FileOperationCallback {

    public void onFileDone(Intent forIntent, long fileId);

    public void onFileProgress(Intent forIntent, long progressPercent, long progressBytes);

    public void onFileMessage(Intent forIntent, String message);

    public void onFileFailed(Intent forIntent, boolean failedBeforeStart, Throwable error);
}
