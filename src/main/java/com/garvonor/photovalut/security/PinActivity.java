package com.garvonor.photovalut.security;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.MainActivity;
import com.garvonor.photovalut.services.PinGuardService;
import com.garvonor.photovalut.crypto.PinStore;

/**
 * Asks for the saved PIN and opens the main activity once it is entered correctly.
 */

public class PinActivity extends AppCompatActivity
        implements PinInputLayout.PinResultListener, PinInputLayout.PinRecordListener {

    private PinInputLayout pinInput;

    @Override
    public void onPinChecked(boolean passed) {
        if (passed) { // verification passed, password is correct
            // The guard service is started before the main activity opens.
            PinGuardService.start(this);
            Intent intent = new Intent(this, MainActivity.class);
            // Lets MainActivity open although the guard service may not be up yet.
            intent.putExtra("EXTRA_ALLOW_START_BEFORE_PIN_GUARD", true);
            startActivity(intent); // start the main activity
            finish(); // close this activity
        } else {
            pinInput.reset(); // clear input
            pinInput.shake(); // show that the pin was wrong
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);
        pinInput = (PinInputLayout) findViewById(R.id.viewPinSetupPin);
        String pin = null;
        // Without a valid stored PIN there is nothing to check against, so, as the splash does,
        // the user is sent to PIN setup.
        if (PinStore.hasValidPin(this) && (pin = PinStore.readPin(this)) != null) {
            pinInput.startValidation(pin, this);
        } else {
            Toast.makeText(this, "Cannot retrieve PIN",
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, PinSetupActivity.class)
                    .putExtra("EXTRA_ALLOW_START_BEFORE_PIN_GUARD", true));
            finish();
        }
    }

    /**
     * This activity only validates and never starts recording, so no PIN is recorded here.
     */
    @Override
    public void onPinRecorded(String pin) {
        // will not be called
    }
}
