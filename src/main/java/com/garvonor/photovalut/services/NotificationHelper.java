package com.garvonor.photovalut.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.x;

import b.f.b.i;

import com.garvonor.photo.vault.R;

public final class NotificationHelper {

    private static final void createChannel(Context context) {
        // Channel creation is only called on API 26 and above, where notification channels exist.
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("DownloadNotificationChannel", "DownloadService", NotificationManager.IMPORTANCE_MIN));
    }

    /**
     * Returns the builder unbuilt so callers can still adjust it before posting.
     */
    public static final x.b_2 createNotification(Context context) {
        i.b(context, "context");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }
        // The channel id must match the one created in createChannel.
        x.b_2 builder = new x.b_2(context, "DownloadNotificationChannel")
                .a(R.drawable.ic_unlock_control)
                .a(true)
                .b(-1)
                .a("test");
        i.a(builder, "NotificationCompat.Build… .setContentTitle(\"test\")");
        return builder;
    }

}
