/*
 * Releases a binding to a DelayedStopService in one of two ways, chosen by disconnect's flag, and
 * does nothing when not bound.
 */
package com.garvonor.photovalut.lib.services;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Connection to a DelayedStopService. On disconnect the service is either started, so that it
 * stops after its delay, or held, so that it stops once unbound.
 */
public class ServiceConnector<T extends DelayedStopService> extends BaseServiceConnection<T> {

    public static final Companion Companion = new Companion(null);

    @Override
    public void unbind() {
        // Plain unbind takes the delayed path: the service is started so that it stops after its
        // delay.
        disconnect(false);
    }

    public final void disconnect(boolean stopNow) {
        if (getBound()) {
            if (stopNow) {
                DelayedStopService delayedStopService = (DelayedStopService) getService();
                if (delayedStopService != null) {
                    // The hold must be set before unbindService runs, so that the service's
                    // onUnbind sees it and stops itself.
                    delayedStopService.holdService();
                }
            } else {
                // Starting before unbinding keeps the service running after the binding ends,
                // until its queued stop runs.
                getContext().startService(new Intent(getContext(), getServiceClass()));
            }
            setBound(false);
            getContext().unbindService((ServiceConnection) this);
        }
    }

    public ServiceConnector(Context context, Class<T> serviceClass) {
        super(context, serviceClass);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
