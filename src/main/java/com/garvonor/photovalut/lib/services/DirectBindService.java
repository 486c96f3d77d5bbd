package com.garvonor.photovalut.lib.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Service that can only be bound with the `BIND_DIRECT_ACTION` action provided in the Intent.
 */

public abstract class DirectBindService extends Service {

    /**
     * One binder per service instance, shared by every client that binds.
     */
    private final ServiceBinder binder = new ServiceBinder((Service) this);

    @Override
    public IBinder onBind(Intent intent) {
        // A null intent or one with any other action ends in the exception below.
        if (bindAction.equals(intent != null ? intent.getAction() : null)) {
            return this.binder;
        }
        // Binding without the action fails in onBind instead of returning a null binder.
        throw new IllegalArgumentException("BIND_DIRECT_ACTION required.");
    }

    public static final String getBindAction() {
        return bindAction;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * @return The action required in the Intent used for binding to the service.
         */
        public final String getBindAction() {
            return DirectBindService.getBindAction();
        }
    }

    static {
        // Clients must put this exact string as the Intent action to bind.
        String str = "BindService.BIND_DIRECT_ACTION";
        bindAction = str;
        Companion = new Companion(null);
    }

    private static String bindAction;
    public static final Companion Companion;
}
