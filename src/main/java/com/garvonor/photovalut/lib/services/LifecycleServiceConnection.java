package com.garvonor.photovalut.lib.services;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * This class will automatically bind to the underlying service when the observed lifecycle is
 * started, and will unbind when it stops.
 */
public class LifecycleServiceConnection<T extends DirectBindService>
        extends BaseServiceConnection<T>
        implements LifecycleObserver {

    /**
     * Never assigned here, so bind() always receives 0.
     */
    private int state;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onLifecycleStart() {
        // Binding is tied to ON_START and unbinding to ON_STOP, so the connection holds only while
        // the lifecycle is started.
        bind(state);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onLifecycleStop() {
        unbind();
    }

    protected LifecycleServiceConnection() {
        super(null, null);
    }
}
