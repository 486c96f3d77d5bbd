package com.garvonor.photovalut.lib.loader;

import android.os.Handler;
import android.os.Looper;

import kotlinx.coroutines.ae;
import kotlinx.coroutines.af;
import kotlinx.coroutines.az;
import kotlinx.coroutines.ce;
import kotlinx.coroutines.ci;

public final class CoroutineDispatcherProvider implements DispatcherProvider {

    private final ae scope;

    private final az fixedDispatcher;
    private final kotlinx.coroutines.android.c uiDispatcher;
    private final az syncDispatcher;

    public CoroutineDispatcherProvider() {
        // Mask 3 takes the default thread count and the default tag.
        this(0, null, 3, null);
    }

    /**
     * The fixed dispatcher uses threads workers; the sync dispatcher always has one thread, so
     * work on it runs one at a time.
     */
    public CoroutineDispatcherProvider(int threads, String tag) {
        super();
        b.f.b.i.b(tag, "tag");
        // Every dispatcher provider owns its own scope under a fresh Job.
        this.scope = af.a(ce.a(null, 1, null));
        this.fixedDispatcher = ci.a(threads, tag + " - fixedContext");
        Handler handler = new Handler(Looper.getMainLooper());
        // UI work is posted to the main looper.
        this.uiDispatcher = kotlinx.coroutines.android.d.a(handler, tag + " - UIContext");
        this.syncDispatcher = ci.a(1, tag + " - SyncContext");
    }

    @Override
    public ae getScope() {
        return this.scope;
    }

    @Override
    public az getFixedDispatcher() {
        return this.fixedDispatcher;
    }

    @Override
    public kotlinx.coroutines.android.c getUiDispatcher() {
        return this.uiDispatcher;
    }

    @Override
    public az getSyncDispatcher() {
        return this.syncDispatcher;
    }

    // Bits of mask select which arguments fall back to their defaults
    public CoroutineDispatcherProvider(int nThreads, String tag, int mask, b.f.b.e defaultConstructorMarker) {
        this((mask & 1) != 0 ? CoroutineLoader.Companion.getDefaultThreadCount() : nThreads,
                (mask & 2) != 0 ? "DefaultCoroutineLoaderDispatcherProvider" : tag);
    }

}
