package com.garvonor.photovalut.lib.loader;

public final class WeakReceiversKt {

    /**
     * Wraps receiver weakly; a null receiver fails the non-null check.
     */
    public static final <T> WeakReceiver<T> toWeakReceiver(T receiver) {
        b.f.b.i.b(receiver, "receiver$0");
        return new WeakReceiver<>(receiver);
    }

}
