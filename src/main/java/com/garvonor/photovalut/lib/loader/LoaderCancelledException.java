/*
 * A CancellationException that carries a message, so coroutine code treats it as cancellation
 * rather than failure.
 */
package com.garvonor.photovalut.lib.loader;

import java.util.concurrent.CancellationException;

public final class LoaderCancelledException extends CancellationException {
    public LoaderCancelledException(String message) {
        super(message);
    }
}
