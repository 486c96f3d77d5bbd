/*
 * Binds to FileOperationsService through LifecycleServiceConnection. If the bound context
 * implements FileOperationCallback, it is added as a listener once connected and removed before
 * the base class unbinds.
 */
package com.garvonor.photovalut.services;

import android.content.ComponentName;
import android.os.IBinder;

import com.garvonor.photovalut.lib.services.LifecycleServiceConnection;

public final class FileOperationsServiceConnection extends LifecycleServiceConnection<FileOperationsService> {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // A context that is a callback hears of the service's tasks until unbind removes it.
        if (getContext() instanceof FileOperationCallback) {
            getService().addListener((FileOperationCallback) getContext());
        }
    }

    @Override
    public void unbind() {
        if (getContext() instanceof FileOperationCallback) {
            FileOperationsService service = getService();
            // The listener is removed only when a service instance is present, so an unbind
            // without a live service skips the removal.
            if (service != null) {
                service.removeListener((FileOperationCallback) getContext());
            }
        }
        super.unbind();
    }

}
