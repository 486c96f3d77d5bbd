package com.garvonor.photovalut.gallery.thumbs;

import android.content.Context;

import com.garvonor.photovalut.lib.loader.Cache;
import com.garvonor.photovalut.lib.fifo.CachingLoader;
import com.garvonor.photovalut.lib.fifo.FifoLoader;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Caching loader keyed by long ids that picks the load task from the type of params: an Integer
 * gives ResourceBitmapLoader, a LoadParams gives ExternalThumbWork, and any other value throws.
 * findTask unboxes the key and delegates to createLoader.
 */
public final class ThumbnailCache extends CachingLoader<Long, LoadResult> {
    public static final Companion Companion = new Companion(null);
    private Context context;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public FifoLoader<Long, LoadResult> createLoader(long key, Object params) {
        if (params instanceof Integer) {
            return new ResourceBitmapLoader();
        }
        if (params instanceof LoadParams) {
            return new ExternalThumbWork();
        }
        // The message names the rejected class, or null when params is null; for example, a String
        // gives "Invalid params, got class java.lang.String".
        throw new IllegalArgumentException("Invalid params, got " + (params != null ? params.getClass() : null));
    }

    public ThumbnailCache(Context context) {
        super(40, false, null, 6, null);
        this.context = context;
    }

    @Override
    public Cache<Long, LoadResult> findTask(Long key, Object params) {
        // A null key throws NullPointerException when it is unboxed here.
        return createLoader(((Number) key).longValue(), params);
    }
}
