/*
 * Helper that wraps any non-null object in a WeakReceiver.
 */
package com.garvonor.photovalut.lib.loader;

import kotlin.jvm.internal.Intrinsics;

public final class WeakReceiversKt {

    public static final <T> WeakReceiver<T> toWeakReceiver(T receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return new WeakReceiver<>(receiver);
    }

}
