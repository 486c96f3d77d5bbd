/*
 * Keeps the PIN encrypted by CipherHelper in one file under AlbumStorage's root path. savePin
 * writes it, while readPinBytes and readPin read it back, returning null when the file is absent.
 * hasValidPin reports whether the stored bytes decrypt. PinnedCipherInputStream reads the same
 * bytes to check the start of each photo stream.
 */
package com.garvonor.photovalut.crypto;

import android.content.Context;

import com.garvonor.photovalut.album.AlbumStorage;
import com.garvonor.photovalut.util.FileUtilsKt;

import java.io.File;

import javax.crypto.BadPaddingException;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class PinStore {
    public static final PinStore instance = new PinStore();
    /**
     * Resolved once, when the class is loaded, and shared by every method.
     */
    private static final File pinFile = new File(AlbumStorage.getRootPath(), "jskdfldsfl");

    private PinStore() {
    }

    /**
     * Encodes the PIN as UTF-8, encrypts it, creates missing parent folders and overwrites the
     * file, so a later call replaces the earlier PIN.
     */
    public static final void savePin(String pinNumberBytes, Context context) {
        Intrinsics.checkParameterIsNotNull(pinNumberBytes, "pinNumberBytes");
        Intrinsics.checkParameterIsNotNull(context, "context");
        CipherHelper cipherHelper = CipherHelper.instance;
        byte[] bytes = pinNumberBytes.getBytes(Charsets.UTF_8);
        Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
        final byte[] encrypted = cipherHelper.encrypt(context, bytes);
        FileUtilsKt.ensureParentDirectories(pinFile);
        FilesKt.writeBytes(pinFile, encrypted);
    }

    /**
     * Returns null when the file is absent; a decryption failure is rethrown, not turned into
     * null.
     */
    public static final byte[] readPinBytes(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        byte[] bytes;
        if (pinFile.exists())
            bytes = CipherHelper.instance.decrypt(context, FilesKt.readBytes(pinFile));
        else
            bytes = null;
        return bytes;
    }

    public static final String readPin(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        final byte[] bytes = readPinBytes(context);
        String result;
        if (bytes != null)
            result = new String(bytes, Charsets.UTF_8);
        else
            result = null;
        return result;
    }

    /**
     * Also true when no PIN file exists, since readPin then returns null without throwing. It is
     * false only when decryption throws BadPaddingException; any other failure propagates.
     */
    public static final boolean hasValidPin(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        boolean valid;
        try {
            // decrypt rethrows BadPaddingException undeclared; this keeps the catch below legal
            if (false) {
                throw (BadPaddingException) null;
            }
            readPin(context);
            valid = true;
        } catch (BadPaddingException e) {
            valid = false;
        }
        return valid;
    }
}
