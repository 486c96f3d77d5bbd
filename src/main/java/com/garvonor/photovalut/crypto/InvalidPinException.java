/*
 * Unchecked SecurityException that PinnedCipherInputStream throws when a decrypted stream ends
 * before the stored PIN or does not begin with it.
 */
package com.garvonor.photovalut.crypto;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InvalidPinException extends SecurityException {
    public InvalidPinException() {
        this(null, null, 3, null);
    }

    /**
     * Bit 1 of i replaces str with null and bit 2 replaces th; the no-argument constructor passes
     * 3, so both end up null.
     */
    public /* synthetic */ InvalidPinException(String str, Throwable th, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? (String) null : str, (i & 2) != 0 ? (Throwable) null : th);
    }

    public InvalidPinException(String message, Throwable cause) {
        super(message, cause);
    }
}
