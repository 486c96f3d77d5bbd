/*
 * Two-line keypad button: a LinearLayout that inflates a child layout with two text views and
 * fills them, in white, from its two styled attributes.
 */
package com.garvonor.photovalut.security;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvonor.photo.vault.R;

public class PinButtonView extends LinearLayout {

    private AppCompatTextView firstLine;
    private String firstText = "";
    private String secondText = "";
    private AppCompatTextView secondLine;
    private boolean highlighted = false;
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e("PinButtonView", "onClick");
        }
    };

    public PinButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        setWillNotDraw(false);
        // Children are inflated only when attrs is non-null, so a button built without attributes
        // keeps firstLine and secondLine null.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PinButtonView);
            // Index 0 of the PinButtonView styleable feeds the first line and index 1 the second;
            // a missing value keeps the empty default.
            if (a.getString(0) != null) {
                firstText = a.getString(0);
            }
            if (a.getString(1) != null) {
                secondText = a.getString(1);
            }
            a.recycle();

            // prepare children views
            LayoutInflater.from(getContext()).inflate(R.layout.v_pin_button, this);
            firstLine = (AppCompatTextView) findViewById(R.id.v_pin_button_first_line);
            secondLine = (AppCompatTextView) findViewById(R.id.v_pin_button_second_line);
            // white text on both lines
            firstLine.setTextColor(Color.WHITE);
            secondLine.setTextColor(Color.WHITE);
            firstLine.setText(firstText);
            // toUpperCase() uses the default locale, so the casing of the second line follows the
            // device language.
            secondLine.setText(secondText.toUpperCase());
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The field only keeps the last listener passed in; clicks are dispatched by super, which
        // never receives the logging default.
        clickListener = l;
        super.setOnClickListener(l);
    }
}
