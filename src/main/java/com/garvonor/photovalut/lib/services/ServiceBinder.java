package com.garvonor.photovalut.lib.services;

import android.app.Service;
import android.os.Binder;

/**
 * Binder that hands out the service it was created for.
 */
public class ServiceBinder extends Binder {

    /**
     * Callers cast the returned service to its concrete type.
     */
    private final Service service;

    public final Service getService() {
        return this.service;
    }

    public ServiceBinder(Service service) {
        this.service = service;
    }
}
