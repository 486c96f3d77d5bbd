/*
 * Builds and holds the coroutine scope and three dispatchers that loader work runs on: a
 * fixed-size thread pool, the Android main thread and a single-thread pool. All four are created
 * once in the constructor, and the getters return those same instances.
 */
package com.garvonor.photovalut.lib.loader;

import android.os.Handler;
import android.os.Looper;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.ThreadPoolDispatcherKt;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.android.HandlerDispatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CoroutineDispatcherProvider implements DispatcherProvider {

    private final CoroutineScope scope;

    private final ExecutorCoroutineDispatcher fixedDispatcher;
    private final HandlerDispatcher uiDispatcher;
    private final ExecutorCoroutineDispatcher syncDispatcher;

    /**
     * mask 3 makes both arguments fall back to defaults: the thread count comes from
     * CoroutineLoader.Companion and the tag becomes the default provider name.
     */
    public CoroutineDispatcherProvider() {
        this(0, null, 3, null);
    }

    public CoroutineDispatcherProvider(int threads, String tag) {
        super();
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        // A SupervisorJob keeps one failing child coroutine from cancelling the scope's other
        // children.
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null));
        // The tag is added to each dispatcher's name so threads from different providers can be
        // told apart.
        this.fixedDispatcher = ThreadPoolDispatcherKt.newFixedThreadPoolContext(threads, tag + " - fixedContext");
        Handler handler = new Handler(Looper.getMainLooper());
        this.uiDispatcher = HandlerDispatcherKt.from(handler, tag + " - UIContext");
        // With a single thread, work sent to this dispatcher runs one task at a time in the order
        // it was submitted.
        this.syncDispatcher = ThreadPoolDispatcherKt.newFixedThreadPoolContext(1, tag + " - SyncContext");
    }

    @Override
    public CoroutineScope getScope() {
        return this.scope;
    }

    @Override
    public ExecutorCoroutineDispatcher getFixedDispatcher() {
        return this.fixedDispatcher;
    }

    @Override
    public HandlerDispatcher getUiDispatcher() {
        return this.uiDispatcher;
    }

    @Override
    public ExecutorCoroutineDispatcher getSyncDispatcher() {
        return this.syncDispatcher;
    }

    // Bits of mask select which arguments fall back to their defaults
    public CoroutineDispatcherProvider(int nThreads, String tag, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? CoroutineLoader.Companion.getFIXED_COROUTINE_CONTEXT_THREAD_COUNT() : nThreads,
                (mask & 2) != 0 ? "DefaultCoroutineLoaderDispatcherProvider" : tag);
    }

}
