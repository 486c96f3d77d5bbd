package com.garvonor.photovalut.lib.loader;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Supplies the scope and dispatchers shared by loader work.
 */
public interface DispatcherProvider {

    CoroutineScope getScope();

    ExecutorCoroutineDispatcher getFixedDispatcher();

    kotlinx.coroutines.android.HandlerDispatcher getUiDispatcher();

    ExecutorCoroutineDispatcher getSyncDispatcher();

}
