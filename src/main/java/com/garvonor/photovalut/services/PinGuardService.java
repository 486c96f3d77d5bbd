/*
 * Started service that keeps a process-wide flag true while an instance exists. onCreate sets the
 * flag and onDestroy clears it, so other code can call getActiveFlag to tell whether the guard is
 * running. The delayed stop is left to DelayedStopService, and Companion mirrors the static start
 * and flag accessors.
 */
package com.garvonor.photovalut.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.garvonor.photovalut.lib.services.DelayedStopService;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PinGuardService extends DelayedStopService {

    public static final Companion companion = new Companion(null);
    private static final AtomicBoolean active = new AtomicBoolean(false);

    public PinGuardService() {
        // Passes 5000 ms to DelayedStopService as its delay.
        super(5000L);
    }

    public static final void start(Context context) {
        companion.start(context);
    }

    /**
     * Returns the shared active flag.
     */
    public static final AtomicBoolean getActiveFlag() {
        return active;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The value is logged before it is set, so the log shows whether an earlier instance left
        // the flag true.
        Log.d("PinGuardService", "created, isActive: " + active.get());
        active.set(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PinGuardService", "destroyed, isActive: " + active.get());
        active.set(false);
    }

    public static final class Companion {
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Calling startService on a running service delivers another start command rather than
            // a new instance, so onCreate runs once for each lifetime.
            context.startService(new Intent(context, PinGuardService.class));
        }

        public final AtomicBoolean getActiveFlag() {
            return PinGuardService.getActiveFlag();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
