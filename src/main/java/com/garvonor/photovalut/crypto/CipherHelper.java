/*
 * Encrypts and decrypts bytes and streams with AES under a key built from the device's
 * Settings.Secure android_id, so decryption needs the same id that was present at encryption time.
 * Every public method gets a new Cipher in the needed mode from createCipher, through
 * encryptingCipher or decryptingCipher. Nothing is cached, and the singleton holds no state. The
 * whole-array encrypt and decrypt finish the cipher with doFinal and rethrow any failure unchecked
 * through sneakyThrow. The update methods and the two stream openers leave finishing to the caller
 * or to the stream.
 */
package com.garvonor.photovalut.crypto;

import android.content.Context;
import android.provider.Settings;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless singleton reached through instance; the private constructor stops other copies.
 */
public final class CipherHelper {
    public static final CipherHelper instance = new CipherHelper();

    private CipherHelper() {
    }

    /**
     * Casts each of the first 24 chars of android_id to a byte, which keeps only the char's low 8
     * bits, giving a 24-byte (AES-192) key. With a 16-char id, bytes 16 to 23 keep their initial
     * zero.
     */
    private final Cipher createCipher(Context context, int opmode) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        byte[] bytes = new byte[24];
        int length = Math.min(androidId.length(), bytes.length);
        for (int ci = 0; ci < length; ci++)
            bytes[ci] = (byte) androidId.charAt(ci);

        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        // Only the algorithm is named, so mode and padding are the provider's default for "AES";
        // both directions pass through this one call, so they agree.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(opmode, secretKeySpec);
        Intrinsics.checkExpressionValueIsNotNull(cipher, "cipher");
        return cipher;
    }

    private final Cipher encryptingCipher(Context context) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        return createCipher(context, Cipher.ENCRYPT_MODE);
    }

    /**
     * Runs a single update on a new cipher and writes into output from offset 0. It returns how
     * many bytes update wrote, and output must be large enough or ShortBufferException is thrown.
     * The cipher is dropped afterwards, so no doFinal runs for it.
     */
    public final int encryptUpdate(Context context, byte[] bytes, byte[] output) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, ShortBufferException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bytes, "bytes");
        Intrinsics.checkParameterIsNotNull(output, "output");
        return encryptingCipher(context).update(bytes, 0, bytes.length, output);
    }

    /**
     * The returned stream reads and checks the PIN prefix in its constructor, so a missing or
     * wrong prefix surfaces here as InvalidPinException.
     */
    public final PinnedCipherInputStream openDecryptingStream(Context context, InputStream inputStream) throws Throwable {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(inputStream, "inputStream");
        return new PinnedCipherInputStream(inputStream, decryptingCipher(context), context);
    }

    /**
     * The caller must close the returned stream so CipherOutputStream runs doFinal and writes the
     * last block.
     */
    public final CipherOutputStream openEncryptingStream(Context context, OutputStream outputStream) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(outputStream, "outputStream");
        return new CipherOutputStream(outputStream, encryptingCipher(context));
    }

    /**
     * A checked exception such as InvalidKeyException leaves this method as itself, undeclared and
     * not wrapped.
     */
    public final byte[] encrypt(Context context, byte[] bytes) {
        try {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(bytes, "bytes");
            final byte[] encryptedBytes = encryptingCipher(context).doFinal(bytes);
            Intrinsics.checkExpressionValueIsNotNull(encryptedBytes, "encryptCipher(context).doFinal(bytes)");
            return encryptedBytes;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    private final Cipher decryptingCipher(Context context) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        return createCipher(context, Cipher.DECRYPT_MODE);
    }

    /**
     * A new cipher runs a single update into decrypted from offset 0 and returns the count
     * written; like encryptUpdate, it never calls doFinal.
     */
    public final int decryptUpdate(Context context, byte[] encrypted, byte[] decrypted) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, ShortBufferException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(encrypted, "encrypted");
        Intrinsics.checkParameterIsNotNull(decrypted, "decrypted");
        return decryptingCipher(context).update(encrypted, 0, encrypted.length, decrypted);
    }

    /**
     * With a key other than the one used to encrypt, doFinal can throw BadPaddingException; it
     * escapes undeclared, and PinStore.hasValidPin catches it.
     */
    public final byte[] decrypt(Context context, byte[] encrypted) {
        try {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(encrypted, "encrypted");
            final byte[] bytes = decryptingCipher(context).doFinal(encrypted);
            Intrinsics.checkExpressionValueIsNotNull(bytes, "decryptCipher(context).doFinal(encrypted)");
            return bytes;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so thrown is thrown as is. The RuntimeException
        // return type lets callers write throw sneakyThrow(...) so the compiler sees the branch
        // end.
        throw (T) thrown;
    }
}
