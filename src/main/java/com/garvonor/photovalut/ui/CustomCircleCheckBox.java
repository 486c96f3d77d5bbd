/*
 * Check box on com.b.a.a_2 whose state changes only from code. Touches are ignored, and
 * setCheckedAnimated chooses animation by writing the parent's field r by reflection before and
 * after setChecked.
 */
package com.garvonor.photovalut.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class CustomCircleCheckBox extends com.b.a.a_2 {
    /**
     * Looked up once and shared by every instance.
     */
    private static Field durationField;

    public CustomCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(null);
    }

    private void setDuration(int durationTime) {
        if (durationField == null) {
            try {
                durationField = com.b.a.a_2.class.getDeclaredField("r");
                durationField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        try {
            durationField.set(this, durationTime);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setCheckedAnimated(boolean checked, boolean shouldAnimate) {
        // The value is 0 when no animation is wanted. It is set back to 400 right after, so later
        // setChecked calls animate again.
        setDuration(shouldAnimate ? 400 : 0);
        setChecked(checked);
        setDuration(400);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes no touch, so tapping cannot toggle the box.
        return false;
    }
}
