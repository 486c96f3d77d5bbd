package com.garvonor.photovalut.lib.fifo;

import com.garvonor.photovalut.lib.loader.Cache;
import com.garvonor.photovalut.lib.loader.CoroutineLoader;
import com.garvonor.photovalut.lib.loader.DispatcherProvider;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

/**
 * Keeps the ongoing tasks of a CoroutineLoader in a map by request and defines the accessors for
 * that map.
 *
 * Meant to be used through inheritance only; CachingLoader extends it.
 */
public abstract class TaskLoader<Q, R> extends CoroutineLoader<Q, R> {

    /**
     * Tasks are keyed by request, so a second task stored for an equal request replaces the first;
     * the map has no locking of its own.
     */
    private final HashMap<Q, Cache<Q, R>> ongoingTasks = new HashMap<>();

    @Override
    public Object getAllTasks(Continuation<? super List<? extends Cache<Q, R>>> continuation) {
        // Returns a snapshot list, so callers can iterate while tasks are stored or released.
        return CollectionsKt.toList(ongoingTasks.values());
    }

    @Override
    public Object findActiveTask(Q request, Continuation<? super Cache<Q, R>> continuation) {
        // Null when no task is running for this request.
        return ongoingTasks.get(request);
    }

    @Override
    public Object storeTask(Q request, Cache<Q, R> task, Continuation<? super Unit> continuation) {
        ongoingTasks.put(request, task);
        return Unit.INSTANCE;
    }

    @Override
    public Object releaseTask(Q request, Cache<Q, R> task, Continuation<? super Unit> continuation) {
        // Removes by request only; the task argument is not compared, so releasing a replaced task
        // also drops its successor.
        ongoingTasks.remove(request);
        return Unit.INSTANCE;
    }

    public TaskLoader(DispatcherProvider coroutineLoaderDispatcherProvider) {
        super(coroutineLoaderDispatcherProvider);
    }
}
