/*
 * Caching loader keyed by path strings that returns a new SecuredThumbWork for every lookup,
 * whatever the key and params, and keeps the context it was built with.
 */
package com.garvonor.photovalut.gallery.thumbs;

import android.content.Context;

import com.garvonor.photovalut.lib.fifo.CachingLoader;

public final class PathBitmapCache extends CachingLoader<String, LoadResult> {
    private Context context;

    public final Context getContext() {
        return this.context;
    }

    @Override
    public SecuredThumbWork findTask(String key, Object params) {
        return new SecuredThumbWork();
    }

    public PathBitmapCache(Context context) {
        super(0, false, null, 7, null);
        this.context = context;
    }
}
