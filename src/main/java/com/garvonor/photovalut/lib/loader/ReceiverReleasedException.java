/*
 * Signals that a weakly held receiver is gone, as a CancellationException so coroutine code treats
 * it as cancellation rather than failure.
 */
package com.garvonor.photovalut.lib.loader;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReceiverReleasedException extends CancellationException {

    /**
     * mask 1 leaves the message null.
     */
    public ReceiverReleasedException() {
        this(null, 1, null);
    }

    public ReceiverReleasedException(String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message);
    }

    public ReceiverReleasedException(String message) {
        super(message);
    }
}
