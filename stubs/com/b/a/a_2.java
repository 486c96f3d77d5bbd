// Stand-in for the third-party animated circle checkbox: a circle outline when unchecked, a
// filled circle with a tick when checked, the change animated over r milliseconds.
package com.b.a;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class a_2 extends View {
    // Animation duration in ms; set by reflection from subclasses ("r").
    private int r = 400;
    private boolean checked;
    private float fill;
    private ValueAnimator animator;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tick = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2 * dp);
        ring.setColor(0xFFFFFFFF);
        dot.setColor(0xFF2196F3);
        tick.setStyle(Paint.Style.STROKE);
        tick.setStrokeWidth(2 * dp);
        tick.setStrokeCap(Paint.Cap.ROUND);
        tick.setColor(0xFFFFFFFF);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = checked ? 1f : 0f;
        if (r <= 0) {
            fill = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(fill, target);
        animator.setDuration(r);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fill = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ring.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, ring);
        if (fill > 0f) {
            canvas.drawCircle(cx, cy, radius * fill, dot);
            tick.setAlpha((int) (255 * fill));
            tickPath.reset();
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(tickPath, tick);
        }
    }
}
