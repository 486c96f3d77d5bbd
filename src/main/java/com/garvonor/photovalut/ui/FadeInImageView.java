/*
 * Image view that fades each newly set image in over fadeInDuration milliseconds. An animated set
 * records a start time. Each draw then works out how far the fade has gone, draws with a matching
 * alpha and puts full alpha back, and it ends the fade once the duration has passed. Plain
 * setImageDrawable goes through the animated setter, so those images fade too.
 */
package com.garvonor.photovalut.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FadeInImageView extends AppCompatImageView {

    public static final Companion companion = new Companion(null);
    private int fadeInDuration = 200;
    private boolean animating;
    private long animationStartMillis;

    public FadeInImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The start time is taken only when the fade is turned on, so each new image restarts the fade
     * from zero.
     */
    private final void setAnimating(boolean value) {
        this.animating = value;
        if (value) {
            animationStartMillis = System.currentTimeMillis();
        }
    }

    public final void setImageResourceAnimated(int resId, boolean animate) {
        super.setImageResource(resId);
        // Resource id 0 sets no image, so there is nothing to fade in.
        setAnimating(animate && resId != 0);
    }

    public final void setImageBitmapAnimated(Bitmap bitmap, boolean animate) {
        super.setImageBitmap(bitmap);
        setAnimating(animate && bitmap != null);
    }

    public final void setImageDrawableAnimated(Drawable drawable, boolean animate) {
        super.setImageDrawable(drawable);
        setAnimating(animate && drawable != null);
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        if (!animating) {
            super.draw(canvas);
        } else {
            // With the default 200 ms, 50 ms after the start the fraction is 0.25 and the alpha is
            // 63. At 200 ms or later the fraction reaches 1 and the fade stops.
            float fraction = (float) (System.currentTimeMillis() - animationStartMillis) / fadeInDuration;
            if (fraction >= 1) {
                setAnimating(false);
                super.draw(canvas);
                return;
            }
            Drawable drawable = getDrawable();
            int alpha = (int) (fraction * 255);
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
            super.draw(canvas);
            if (drawable != null) {
                // Full alpha is put back after drawing, so the reduced value is not kept in the
                // drawable between frames.
                drawable.setAlpha(255);
            }
        }
    }

    public final int getFadeInDuration() {
        return this.fadeInDuration;
    }

    public final void setFadeInDuration(int fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public FadeInImageView(Context context, AttributeSet attrs) {
        // Mask 4 sets only the defStyleAttr bit, so attrs is kept and defStyleAttr becomes 0.
        this(context, attrs, 0, 4, null);
    }

    // Default-argument constructor: set bits in the mask replace the matching argument with its default
    public FadeInImageView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The animated setter calls super.setImageDrawable, so this override does not call itself
        // again.
        setImageDrawableAnimated(drawable, true);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
