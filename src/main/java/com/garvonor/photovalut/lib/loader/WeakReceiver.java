/*
 * Holds a receiver only through a weak reference, so a pending load does not keep that receiver
 * alive.
 */
package com.garvonor.photovalut.lib.loader;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class WeakReceiver<T> {

    private final WeakReference<T> receiverRef;

    public WeakReceiver(T obj) {
        super();
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        this.receiverRef = new WeakReference<>(obj);
    }

    /**
     * Never returns null: once the receiver has been collected or clear has run, this throws
     * ReceiverReleasedException instead.
     */
    public final T getReceiver() throws Throwable {
        Object obj = this.receiverRef.get();
        if(obj == null) {
            throw new ReceiverReleasedException(null, 1, null);
        }

        Intrinsics.checkExpressionValueIsNotNull(obj, "weakRef.get() ?: throw R\u2026stCancellationException()");
        return (T)obj;
    }

    public final void clear() {
        this.receiverRef.clear();
    }

}
