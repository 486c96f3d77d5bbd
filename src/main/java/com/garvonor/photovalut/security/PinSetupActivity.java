/*
 * Records a new PIN, asks for it a second time, and on a match saves it through PinStore and opens
 * MainActivity. The same PinInputLayout switches from recording to validation against the first
 * entry, so a mismatch keeps the user on the confirm step rather than starting over. For the
 * update action, the previous PIN is read before saving and passed to
 * FileOperationsService.changePin.
 */
package com.garvonor.photovalut.security;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.MainActivity;
import com.garvonor.photovalut.PinGuardActivity;
import com.garvonor.photovalut.services.FileOperationsService;
import com.garvonor.photovalut.crypto.PinStore;

/**
 * Uses {@link PinInputLayout} to record a new pin and to have it entered a second time, then saves
 * it and opens the main activity. With the update action the old pin is handed to
 * {@link FileOperationsService}.
 */

public class PinSetupActivity extends PinGuardActivity
        implements PinInputLayout.PinResultListener, PinInputLayout.PinRecordListener {

    private PinInputLayout pinInput;
    private String newPin;
    /**
     * Reported by isPinVerified; it is true from onCreate until the PIN is saved or back is
     * pressed.
     */
    private boolean updating = false;
    private void askNewPin() {
        newPin = null;
        pinInput.startRecording(this);
        pinInput.infoText.setText("Set new code:");
    }

    private void askConfirmPin() {
        // The first entry becomes the target, so onPinChecked gets true only if the second entry
        // matches it.
        pinInput.startValidation(newPin, this);
        pinInput.infoText.setText("Confirm code:");
    }

    private boolean isUpdatePinAction() {
        return "PinSetupActivity.Action.UpdatePin".equals(getIntent().getAction());
    }

    @Override
    public void onPinRecorded(String pin) {
        newPin = pin;
        askConfirmPin();
    }

    @Override
    public void onPinChecked(boolean equals) {
        if (equals) {
            String oldPin = null;
            if (isUpdatePinAction()) {
                // Read before savePin runs; it stays null for first-time setup, where changePin is
                // not called.
                oldPin = PinStore.readPin(this);
            }
            PinStore.savePin(newPin, this);
            if (isUpdatePinAction()) {
                FileOperationsService.changePin(this, oldPin);
            }
            Toast.makeText(this, "Pin changed", Toast.LENGTH_SHORT).show();
            updating = false;
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            pinInput.reset();
            pinInput.shake();
        }
    }

    @Override
    public boolean isPinVerified() {
        return updating;
    }

    @Override
    public void onBackPressed() {
        updating = false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);
        pinInput = (PinInputLayout) findViewById(R.id.viewPinSetupPin);
        // askNewPin starts recording again and also sets the prompt text.
        pinInput.startRecording(this);
        updating = true;
        askNewPin();
    }
}
