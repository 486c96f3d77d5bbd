/*
 * Holds the outcome of a thumbnail load: a bitmap, an int status and an optional error.
 * PathBitmapCache and ThumbnailCache use it as their value type.
 */
package com.garvonor.photovalut.gallery.thumbs;

import android.graphics.Bitmap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LoadResult {
    private final Bitmap bitmap;
    private final Throwable error;
    private final int status;

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final int getStatus() {
        return this.status;
    }

    public final Throwable getError() {
        return this.error;
    }

    public LoadResult(Bitmap bitmap, int status, Throwable error) {
        this.bitmap = bitmap;
        this.status = status;
        this.error = error;
    }

    // Default-argument constructor: bit 4 of the mask leaves the error out.
    public LoadResult(Bitmap bitmap, int status, Throwable error, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 yields a null error even when one is passed, while mask 0 keeps the
        // given error.
        this(bitmap, status, (mask & 4) != 0 ? null : error);
    }
}
