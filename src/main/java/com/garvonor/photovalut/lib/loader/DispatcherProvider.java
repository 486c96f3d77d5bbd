/*
 * Declares the coroutine scope and the fixed-pool, main-thread and single-thread dispatchers that
 * a loader gets from one provider.
 */
package com.garvonor.photovalut.lib.loader;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcher;

public interface DispatcherProvider {

    CoroutineScope getScope();

    ExecutorCoroutineDispatcher getFixedDispatcher();

    HandlerDispatcher getUiDispatcher();

    ExecutorCoroutineDispatcher getSyncDispatcher();

}
