package com.garvonor.photovalut.lib.loader;

import kotlinx.coroutines.ae;
import kotlinx.coroutines.az;

/**
 * Supplies the scope and dispatchers shared by loader work.
 */
public interface DispatcherProvider {

    ae getScope();

    az getFixedDispatcher();

    kotlinx.coroutines.android.c getUiDispatcher();

    az getSyncDispatcher();

}
