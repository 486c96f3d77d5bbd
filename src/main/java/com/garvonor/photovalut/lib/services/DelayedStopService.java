/*
 * Ties a started service's lifetime to a delay and to its bindings. Each start command queues
 * StopRunnable on the handler. A bind or rebind removes any queued stop and calls stopSelf, so
 * from then on the service lives only as long as it stays bound. holdService marks the service so
 * that the next unbind stops it, and the value onUnbind returns asks for onRebind only when no
 * hold is set.
 */
package com.garvonor.photovalut.lib.services;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Service that stops itself the set delay in millis after being started. Binding cancels the
 * pending stop; after holdService() the service stops itself once it is unbound.
 */
public abstract class DelayedStopService extends DirectBindService {

    private final Handler handler;
    private final long delayMillis;
    private boolean stopScheduled;
    private final StopRunnable stopRunnable;

    public final void holdService() {
        stopScheduled = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        stopDelayed();
        return super.onBind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        stopDelayed();
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command posts another stop after delayMillis.
        handler.postDelayed((Runnable) stopRunnable, delayMillis);
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With a hold set, the service stops here and returns false, so later binds go through
        // onBind again; otherwise true makes the system call onRebind, which also clears the
        // pending stop.
        if (stopScheduled) {
            stopSelf();
        }
        return !stopScheduled;
    }

    private final void stopDelayed() {
        handler.removeCallbacks((Runnable) stopRunnable);
        stopScheduled = false;
        // stopSelf ends the started state; Android keeps a bound service alive until its last
        // client unbinds.
        stopSelf();
    }

    /** Stops the service when run. */
    private final class StopRunnable implements Runnable {
        @Override
        public void run() {
            // removeCallbacks drops every other queued copy of this runnable, so several start
            // commands lead to a single stop.
            handler.removeCallbacks((Runnable) this);
            stopSelf();
        }
    }

    public DelayedStopService(long delayMillis) {
        this.delayMillis = delayMillis;
        // Handler() attaches to the looper of the constructing thread, which for a service is the
        // main thread.
        this.handler = new Handler();
        this.stopRunnable = new StopRunnable();
    }

    public DelayedStopService(long delayMillis, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask selects the 5000 ms default, which the no-argument constructor uses.
        this((mask & 1) != 0 ? 5000L : delayMillis);
    }

    public static final Handler getHandler(DelayedStopService delayedStopService) {
        return delayedStopService.handler;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public DelayedStopService() {
        this(0L, 1, null);
    }

    public static final Companion Companion = new Companion(null);
}
