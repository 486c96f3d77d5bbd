package com.garvonor.photovalut.lib.loader;

import java.util.concurrent.CancellationException;

/**
 * A cancellation type, so a vanished receiver stops work without being reported as an error.
 */
public final class ReceiverReleasedException extends CancellationException {

    public ReceiverReleasedException() {
        this(null, 1, null);
    }

    public ReceiverReleasedException(String message, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message);
    }

    public ReceiverReleasedException(String message) {
        super(message);
    }
}
