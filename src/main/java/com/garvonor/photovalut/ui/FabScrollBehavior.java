package com.garvonor.photovalut.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FabScrollBehavior extends CoordinatorLayout.b_2<FloatingActionButton> {
    private boolean animating = false;
    private boolean shown = false;
    private int hideThreshold = 100;

    @Override
    public void a(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.a(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Scrolling down hides a visible button; scrolling up shows it only if it is INVISIBLE.
        if (dyConsumed > 0&&child.getVisibility() == View.VISIBLE) {
            child.b(new FloatingActionButton.a_2() {
                @Override
                    public void a(FloatingActionButton fab) {
                    super.a(fab);
                }
                @Override
                public void b(FloatingActionButton fab) {
                    super.b(fab);
                    // The button is set INVISIBLE rather than GONE, because the show branch checks
                    // for INVISIBLE.
                    child.setVisibility(View.INVISIBLE);
                }
            });
        }else if(dyConsumed < 0 && child.getVisibility() == View.INVISIBLE){
            child.b();
        }
    }

    @Override
    public boolean a(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int axes, int type) {
        // Nested scroll events are only received from RecyclerView targets.
        return target instanceof RecyclerView;
    }

    public FabScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
