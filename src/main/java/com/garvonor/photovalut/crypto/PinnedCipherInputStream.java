/*
 * Decrypting input stream that requires the decrypted content to begin with the stored PIN bytes.
 * The constructor reads at least as many decrypted bytes as the PIN holds and throws
 * InvalidPinException if the stream ends first or the prefix differs. Any bytes read past the PIN
 * are kept in pendingBytes. The three read overloads hand these out before pulling more from
 * CipherInputStream, so callers get the content right after the PIN with nothing skipped.
 */
package com.garvonor.photovalut.crypto;

import android.content.Context;
import android.util.Log;

import com.garvonor.photovalut.util.ByteArraysKt;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class PinnedCipherInputStream extends CipherInputStream {
    /**
     * Needed only while the PIN is loaded during construction; set to null right after.
     */
    private Context context;
    /**
     * Decrypted bytes read past the PIN and not yet returned. It is null once all are handed out,
     * and an empty array is treated the same as null.
     */
    private byte[] pendingBytes;

    public PinnedCipherInputStream(InputStream inputStream, Cipher cipher,
                                   final Context context) throws Throwable {
        super(inputStream, cipher);
        Intrinsics.checkParameterIsNotNull(inputStream, "inputStream");
        Intrinsics.checkParameterIsNotNull(cipher, "cipher");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        // Runs while pendingBytes still has its default null, so the reads inside go straight to
        // CipherInputStream.
        this.pendingBytes = this.readAndVerifyPin();
    }

    private final byte[] readAndVerifyPin() throws Throwable {
        Context currentContext = this.context;
        if (currentContext == null) {
            Intrinsics.throwNpe();
        }

        byte[] pinBytes = PinStore.readPinBytes(currentContext);
        // With no stored PIN no stream can be verified; throwNpe ends construction with a
        // null-pointer exception.
        if (pinBytes == null) {
            Intrinsics.throwNpe();
        }

        this.context = null;
        byte[] bytes = new byte[0];
        byte[] buf = new byte[4];

        // Reads up to 4 bytes at a time until at least the PIN's length is gathered, so the total
        // can overshoot. For example, with a 6-byte PIN and full reads, 8 bytes are gathered. A
        // read that returns 0 adds nothing and the loop repeats.
        do {
            int count = this.read(buf);
            if (count == -1) {
                throw new InvalidPinException("Missed pin in photo file", null);
            }

            bytes = ArraysKt.plus(bytes, ArraysKt.copyOfRange(buf, 0, count));
        } while (bytes.length < pinBytes.length);

        if (!ByteArraysKt.startsWith(bytes, pinBytes)) {
            throw new InvalidPinException("Invalid pin in photo file", null);
        } else {
            Log.d("PinnedCipherInputStream", "PIN in file was OK (size: " + pinBytes.length + ')');
            // Keeps what follows the PIN: with 6 PIN bytes and 8 read, 2 stay pending. If reading
            // stopped exactly at the PIN length, the array is empty.
            return ArraysKt.copyOfRange(bytes, pinBytes.length, bytes.length);
        }
    }

    /**
     * Returns pending bytes one at a time before any byte from the cipher stream.
     */
    public int read() throws IOException {
        byte[] pb = this.pendingBytes;
        int n;
        if (pb != null) {
            this.pendingBytes = null;
            if (pb.length == 0) {
                n = super.read();
            } else {
                // hand out the first pending byte and keep the rest for the next reads
                if (pb.length > 1) {
                    this.pendingBytes = ArraysKt.copyOfRange(pb, 1, pb.length);
                }
                // Masking to 0..255 keeps a byte of -1 from looking like end of stream; it is
                // returned as 255.
                n = pb[0] & 0xFF;
            }
        } else {
            n = super.read();
        }

        return n;
    }

    /**
     * When bytes are pending, delegates to the three-argument read so they are copied first;
     * otherwise it reads straight from the cipher stream.
     */
    public int read(byte[] b) throws IOException {
        Intrinsics.checkParameterIsNotNull(b, "b");
        byte[] pb = this.pendingBytes;
        int bytesRead;
        if (pb != null) {
            this.pendingBytes = null;
            if (pb.length == 0) {
                bytesRead = super.read(b);
            } else {
                // kept for the three-argument read, which hands them out
                this.pendingBytes = pb;
                bytesRead = this.read(b, 0, b.length);
            }
        } else {
            bytesRead = super.read(b);
        }

        return bytesRead;
    }

    /**
     * Copies min(len, pending) pending bytes into b at off, then fills the remaining room from the
     * cipher stream. For example, with 2 pending and len 10, 2 are copied and up to 8 more are
     * read.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        Intrinsics.checkParameterIsNotNull(b, "b");
        byte[] pb = this.pendingBytes;
        int bytesRead;
        if (pb != null) {
            this.pendingBytes = null;
            if (pb.length == 0) {
                bytesRead = super.read(b, off, len);
            } else {
                // only as many pending bytes as asked for; the rest wait for the next read
                int n = Math.min(len, pb.length);
                ArraysKt.copyInto(pb, b, off, 0, n);
                if (n < pb.length) {
                    this.pendingBytes = ArraysKt.copyOfRange(pb, n, pb.length);
                }
                int more = n < len ? super.read(b, off + n, len - n) : 0;
                // At the end of the cipher stream more is -1, and the max with 0 makes the result
                // 2 in that example rather than 1.
                bytesRead = n + Math.max(more, 0);
            }
        } else {
            bytesRead = super.read(b, off, len);
        }

        return bytesRead;
    }

}
