package com.garvonor.photovalut.lib.loader;

public final class WeakReceiversKt {

    /**
     * Wraps receiver weakly; a null receiver fails the non-null check.
     */
    public static final <T> WeakReceiver<T> toWeakReceiver(T receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return new WeakReceiver<>(receiver);
    }

}
