/*
 * Hands out an object's ScrollStateListener, a RecyclerView view pool.
 */
package com.garvonor.photovalut.ui;

public interface ScrollListenerProvider {

    public ScrollStateListener getScrollStateListener();
}
