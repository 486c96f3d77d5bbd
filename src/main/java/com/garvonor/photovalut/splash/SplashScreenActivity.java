/*
 * Entry screen that decides the next screen. A normal launch waits one second and then checks
 * storage write permission. Without it, PermissionFragment is shown and the system request resumes
 * the flow. With it, a stored non-empty PIN opens PinActivity, while an invalid, unreadable or
 * empty PIN opens PinSetupActivity. ACTION_FAST_SPLASH skips the delay, the permission check and
 * the Fabric setup.
 */
package com.garvonor.photovalut.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.crypto.PinStore;
import com.garvonor.photovalut.security.PinActivity;
import com.garvonor.photovalut.security.PinSetupActivity;

import io.fabric.sdk.android.Fabric;

public class SplashScreenActivity extends AppCompatActivity implements PermissionFragment.PermissionListener {

    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, PermissionFragment.newInstance(), "TAG")
                    .commit();
        } else {
            proceedToPinScreen();
        }
    }

    private void proceedToPinScreen() {
        // An invalid stored PIN shows the error toast and goes to setup, not to the lock screen.
        if (!PinStore.hasValidPin(this)) {
            Toast.makeText(this, "Error reading PIN.", Toast.LENGTH_SHORT).show();
            openPinSetup();
            return;
        }

        String pin = PinStore.readPin(this);
        // A null read shows the toast and then also falls through to setup below, the same as an
        // empty string.
        if (pin == null) {
            Toast.makeText(this, "Error reading PIN.", Toast.LENGTH_SHORT).show();
        }
        if (pin != null && !pin.isEmpty()) {
            startActivity(new Intent(this, PinActivity.class));
            finish();
        } else {
            openPinSetup();
        }
    }

    private void openPinSetup() {
        Intent intent = new Intent(this, PinSetupActivity.class);
        intent.putExtra("EXTRA_ALLOW_START_BEFORE_PIN_GUARD", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_screen);

        // The fast path checks no permission and goes straight to the PIN decision.
        boolean skipSplash = "ACTION_FAST_SPLASH".equals(getIntent().getAction());
        if (skipSplash) {
            proceedToPinScreen();
        } else {
            Fabric.with(this, new Crashlytics());
            // Show splash for 1 second
            findViewById(R.id.splash_app_name).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermission();
                }
            }, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // continue only once the permission has been granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            proceedToPinScreen();
            finish();
        }
    }

    @Override
    public void requestPermission() {
        // Request code 456 is not read back in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 456);
    }
}
