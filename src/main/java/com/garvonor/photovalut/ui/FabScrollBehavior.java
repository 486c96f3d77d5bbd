/*
 * CoordinatorLayout behavior that hides a floating action button when a RecyclerView scrolls
 * forward and shows it again on scrolling back. Only RecyclerView targets are accepted, and
 * onNestedScroll acts on the sign of the consumed vertical distance.
 */
package com.garvonor.photovalut.ui;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FabScrollBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    private boolean animating = false;
    private boolean shown = false;
    private int hideThreshold = 100;

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Positive dy hides only a VISIBLE button and negative dy shows only an INVISIBLE one.
        // Further events in the same direction do nothing once the visibility has changed.
        if (dyConsumed > 0&&child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                    public void onShown(FloatingActionButton fab) {
                    super.onShown(fab);
                }
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // Forces INVISIBLE after the hide finishes, since the show branch below tests
                    // for exactly INVISIBLE.
                    child.setVisibility(View.INVISIBLE);
                }
            });
        }else if(dyConsumed < 0 && child.getVisibility() == View.INVISIBLE){
            child.show();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int axes, int type) {
        return target instanceof RecyclerView;
    }

    /**
     * CoordinatorLayout builds behaviors named in layout XML through this (Context, AttributeSet)
     * constructor.
     */
    public FabScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
