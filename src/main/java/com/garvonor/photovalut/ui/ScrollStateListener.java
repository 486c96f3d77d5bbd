package com.garvonor.photovalut.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStateListener extends RecyclerView.RecycledViewPool {

    // runs the parent's clear(), which this class otherwise suppresses
    public final void settle() {
        // Callers use this to run the parent behaviour that the override below suppresses.
        super.clear();
    }

    @Override
    public void clear() {
        // no-op
    }
}
