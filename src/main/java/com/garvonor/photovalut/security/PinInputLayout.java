/*
 * Four-digit keypad view that either records a new PIN or checks the input against a given one. A
 * caller picks the mode with startRecording or startValidation before any tap. onClick then builds
 * the entry from the tapped button's tag, updateDots mirrors its length in four dot images, and at
 * four digits the active listener receives the result. shake plays a sideways wobble on the dot
 * row and blocks taps until it ends; reset clears the entry.
 */
package com.garvonor.photovalut.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonor.photo.vault.R;

/**
 * Layout view where user can input a 4-digit pin code to verify or record.
 */
public class PinInputLayout extends ConstraintLayout implements View.OnClickListener {
    private static final String[] masks = {"- - - -", "* - - -", "* * - -", "* * * -", "* * * *"};
    private final View[] digitButtons;
    private final TextView deleteButton;
    private final ImageView[] dots;

    /**
     * Public so that host activities can set the prompt, for example the setup screen's "Set new
     * code:".
     */
    public final TextView infoText;

    // blocks taps while the shake animation runs
    private boolean animating;

    private PinRecordListener recordListener;
    private PinResultListener pinListener;
    /**
     * Holds the digits entered so far, at most four characters; reset replaces it with a new empty
     * builder.
     */
    private StringBuilder entered;

    public PinInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recording = false;
        targetPin = null;
        animating = false;
        entered = new StringBuilder();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setWillNotDraw(false);
        inflater.inflate(R.layout.view_pin_input_layout, this);
        infoText = (TextView) findViewById(R.id.txtPinInfo);
        dots = new ImageView[4];
        dots[0] = (ImageView) findViewById(R.id.pin_dot_1);
        dots[1] = (ImageView) findViewById(R.id.pin_dot_2);
        dots[2] = (ImageView) findViewById(R.id.pin_dot_3);
        dots[3] = (ImageView) findViewById(R.id.pin_dot_4);
        deleteButton = (TextView) findViewById(R.id.btnPinDel);
        digitButtons = new View[10];
        digitButtons[0] = findViewById(R.id.btnPin0);
        digitButtons[1] = findViewById(R.id.btnPin1);
        digitButtons[2] = findViewById(R.id.btnPin2);
        digitButtons[3] = findViewById(R.id.btnPin3);
        digitButtons[4] = findViewById(R.id.btnPin4);
        digitButtons[5] = findViewById(R.id.btnPin5);
        digitButtons[6] = findViewById(R.id.btnPin6);
        digitButtons[7] = findViewById(R.id.btnPin7);
        digitButtons[8] = findViewById(R.id.btnPin8);
        digitButtons[9] = findViewById(R.id.btnPin9);
        deleteButton.setOnClickListener(this);
        for (int i = 0; i < digitButtons.length; i++) {
            View digitButton = digitButtons[i];
            digitButton.setOnClickListener(this);
            // The tag is the button's digit as an Integer; onClick appends it, so tapping btnPin7
            // adds "7".
            digitButton.setTag(i);
        }
        bounds = new Rect();
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // An alpha of 160 out of 255 gives a partly transparent black fill.
        paint.setColor(Color.argb(160, 0, 0, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void updateDots() {
        Log.e("PinInputLayout", "pin l: " + entered.length());
        for (int i = 0; i < dots.length; i++) {
            Log.e("PinInputLayout", "view i: " + i);
            // Dots below the entry length are filled: with 2 digits entered, dots 0 and 1 are
            // filled and dots 2 and 3 are empty.
            if (i < entered.length()) {
                dots[i].setImageResource(R.drawable.ic_circle_white_24dp);
            } else {
                dots[i].setImageResource(R.drawable.ic_circle_empty_white_24dp);
            }
        }
    }

    /**
     * Clears the validation listener and target, so onClick treats a full entry as a recording.
     */
    public void startRecording(PinRecordListener listener) {
        pinListener = null;
        recording = true;
        targetPin = null;
        recordListener = listener;
        reset();
    }

    /**
     * Switching to validation drops the record listener; a null pin here makes onClick throw once
     * four digits are entered.
     */
    public void startValidation(String pin, PinResultListener listener) {
        recordListener = null;
        recording = false;
        targetPin = pin;
        pinListener = listener;
        reset();
    }

    public void reset() {
        entered = new StringBuilder();
        updateDots();
    }

    public void shake() {
        animating = true;
        // Offsets of 0, 20, 0, -20 and 0 pixels over 150 ms, repeated twice more, so the wobble
        // lasts about 450 ms before animating is cleared.
        ObjectAnimator ani = ObjectAnimator.ofFloat(findViewById(R.id.dots),
                "translationX",
                0f, 20f, 0f, -20f, 0f);
        ani.setDuration(150);
        ani.setRepeatCount(2);
        ani.setAutoCancel(true);
        ani.start();
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
    }

    private boolean recording;

    @Override
    public void onClick(View v) {
        // Taps during the shake are dropped entirely, including delete.
        if (animating) {
            return;
        }
        if (v == deleteButton) {
            // Delete on an empty entry changes nothing but still redraws the dots.
            if (entered.length() > 0) {
                entered.deleteCharAt(entered.length() - 1);
            }
            updateDots();
        } else {
            // The digit is appended only below four digits, but the check below still runs at
            // four, so another digit tap on a full entry reports the same four digits again.
            if (entered.length() < 4) {
                entered.append(v.getTag());
                updateDots();
            }
            if (entered.length() == 4) {
                if (recording) {
                    if (recordListener != null) {
                        recordListener.onPinRecorded(entered.toString());
                    } else {
                        Log.e("PinInputLayout", "onClick: there's no recording listener");
                    }
                } else if (targetPin != null) {
                    if (pinListener != null) {
                        // Only the boolean is passed; the listener must call reset itself, as the
                        // PIN screens do on a mismatch.
                        pinListener.onPinChecked(entered.toString().equals(targetPin));
                    } else {
                        Log.e("PinInputLayout", "onClick: there's no pin input listener");
                    }
                } else {
                    // Reached when neither mode was started, for example on a tap before
                    // startValidation or startRecording was called.
                    throw new IllegalStateException(
                            "Must provide target pin code or start recording pin " +
                                    "before user interaction");
                }
            }
        }
    }

    // pin the input is checked against; null while recording a new pin
    private String targetPin;

    private Rect bounds;

    private Paint paint;
    private Path path;

    public interface PinRecordListener {
        void onPinRecorded(String pin);
    }

    public interface PinResultListener {
        void onPinChecked(boolean success);
    }
}
