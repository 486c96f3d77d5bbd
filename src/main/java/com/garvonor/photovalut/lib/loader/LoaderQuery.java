/*
 * Tracks one caller's request for a key from the moment it joins a load task until it is delivered
 * or cancelled. attachTask registers the query in the task's query list, and setFinishBlock stores
 * the callback together with a weakly held receiver. Either deliver or cancel ends the query by
 * calling release, which runs at most once and drops the task, the callbacks and the receiver. The
 * cached, joined and delivered flags record how the query was served, and they decide whether a
 * cancel without a task is logged as an error.
 */
package com.garvonor.photovalut.lib.loader;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

public final class LoaderQuery<Q, R, T> {

    private final Q key;

    public final Q getKey() {
        return this.key;
    }

    public LoaderQuery(Q key) {
        super();
        Intrinsics.checkParameterIsNotNull(key, "key");
        this.key = key;
    }

    private Function2<? super T, Object, Unit> resultCallback;
    private Function2<? super T, ? super LoaderResult<Q, R>, Unit> finishBlock;
    private boolean detached;
    private boolean cached;
    private boolean delivered;
    private boolean cancelled;
    private boolean joined;
    private Cache<Q, R> task;
    private WeakReceiver<? extends T> finishBlockReceiver;
    public static final Companion Companion = new Companion(null);
    private boolean released;

    /**
     * Marks the query delivered before invoking the block, then releases it. When no receiver or
     * block is set, it only logs. When the receiver has been collected or released, getReceiver
     * throws ReceiverReleasedException out of this method.
     */
    public final Object deliver(LoaderResult<Q, R> result) throws Throwable {
        this.delivered = true;
        WeakReceiver<? extends T> receiverRef = this.finishBlockReceiver;
        if(receiverRef != null) {
            T receiver = receiverRef.getReceiver();
            if(receiver != null) {
                final Function2<? super T, ? super LoaderResult<Q, R>, Unit> block = this.finishBlock;
                Unit invoked = null;
                if(block != null) {
                    block.invoke(receiver, result);
                    invoked = Unit.INSTANCE;
                }
                if(invoked != null) {
                    this.release();
                    return Unit.INSTANCE;
                }
            }
        }
        Log.d("CLoaderQuery", "receiver reference was released: " + this.key);
        this.release();
        return Unit.INSTANCE;
    }

    public final Object deliverWithInfo(R result, LoaderResult.Info loaderResultInfo) throws Throwable {
        return this.deliver(new LoaderResult<>(this.key, result, loaderResultInfo));
    }

    /**
     * Adds itself to the task's query list and keeps the task so a later cancel can reach it.
     */
    public final void attachTask(Cache<Q, R> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        task.getQueries().add(this);
        this.task = task;
    }

    public final void setFinishBlock(WeakReceiver<? extends T> weakReceiver, Function2<? super T, ? super LoaderResult<Q, R>, Unit> finishBlock) {
        Intrinsics.checkParameterIsNotNull(weakReceiver, "finishBlockReceiver");
        Intrinsics.checkParameterIsNotNull(finishBlock, "finishBlock");
        this.finishBlockReceiver = weakReceiver;
        this.finishBlock = finishBlock;
    }

    /**
     * Sets cancelled first and then hands the cancel to the attached task. With no task, it logs
     * an error only if the query was not served from cache, a join or a delivery. It releases
     * itself afterwards, so a later deliver finds a cleared receiver and throws.
     */
    public final void cancel(String reason) {
        this.cancelled = true;
        final Cache<Q, R> attachedTask = this.task;
        if(attachedTask != null) {
            attachedTask.cancelQuery(this, reason);
        }
        else if(!this.isServedWithoutLoad()) {
            Log.e("CLoaderQuery", "cancel " + this.key + " -> " + reason + " - no task attached (was released: " + this.released + ")!");
        }
        this.release();
    }

    public final void setDetached(boolean detached) {
        this.detached = detached;
    }

    public final boolean isDetached() {
        return this.detached;
    }

    public final void setCached(boolean cached) {
        this.cached = cached;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final void setJoined(boolean joined) {
        this.joined = joined;
    }

    public final boolean isServedWithoutLoad() {
        return (this.cached || this.joined) || this.delivered;
    }

    /**
     * The released flag turns repeat calls into no-ops, and clearing the weak reference makes any
     * later getReceiver call throw.
     */
    public final void release() {
        if(!this.released) {
            this.released = true;
            final WeakReceiver iWeakReceiver = this.finishBlockReceiver;
            if(iWeakReceiver != null) {
                iWeakReceiver.clear();
            }
            this.task = null;
            this.resultCallback = null;
            this.finishBlock = null;
        }
    }


    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
