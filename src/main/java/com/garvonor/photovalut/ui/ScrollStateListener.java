package com.garvonor.photovalut.ui;

import android.support.v7.widget.RecyclerView;

public final class ScrollStateListener extends RecyclerView.o {

    // runs the parent's a(), which this class otherwise suppresses
    public final void settle() {
        // Callers use this to run the parent behaviour that the override below suppresses.
        super.a();
    }

    @Override
    public void a() {
        // no-op
    }
}
