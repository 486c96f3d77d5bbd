/*
 * Builds the ongoing, low-priority notification builder for download work. On Android O and later
 * it first creates the notification channel that the builder names.
 */
package com.garvonor.photovalut.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import kotlin.jvm.internal.Intrinsics;

import com.garvonor.photo.vault.R;

public final class NotificationHelper {

    private static final void createChannel(Context context) {
        // The channel id must match the id passed to the builder below. Creating a channel that
        // already exists does not fail, so this can run on every call.
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("DownloadNotificationChannel", "DownloadService", NotificationManager.IMPORTANCE_MIN));
    }

    public static final NotificationCompat.Builder createNotification(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Notification channels exist only from API 26, so older versions go straight to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "DownloadNotificationChannel")
                .setSmallIcon(R.drawable.ic_unlock_control)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle("test");
        Intrinsics.checkExpressionValueIsNotNull(builder, "NotificationCompat.Build… .setContentTitle(\"test\")");
        return builder;
    }

}
