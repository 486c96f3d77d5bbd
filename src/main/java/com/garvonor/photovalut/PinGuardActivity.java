package com.garvonor.photovalut;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.c;
import android.util.Log;
import android.view.WindowManager;

import b.e_2;
import b.f.b.j;
import b.f_2;

import com.garvonor.photovalut.lib.services.LingeringServiceConnection;
import com.garvonor.photovalut.services.PinGuardService;
import com.garvonor.photovalut.splash.SplashScreenActivity;

/**
 * A base class for the activities limited for the authenticated users only.
 * It binds to {@link PinGuardService} while started and sends the user to the splash screen
 * when the PIN guard does not allow the start.
 */
public abstract class PinGuardActivity extends c {
    public static final Companion Companion = new Companion();

    /**
     * Read only on first creation, so a recreated activity does not reuse the bypass flag from the
     * original intent.
     */
    private boolean allowStartBeforePinGuard;
    private boolean pinVerified;

    /**
     * Created lazily on first use, so the connection is only built once the activity actually
     * starts.
     */
    private final e_2 pinGuardConnectionLazy = f_2.a(new PinGuardConnectionFactory());

    @SuppressWarnings("unchecked")
    private LingeringServiceConnection<PinGuardService> getPinGuardConnection() {
        return (LingeringServiceConnection<PinGuardService>) pinGuardConnectionLazy.a();
    }

    /**
     * @return `true` if PIN has been verified, `false` otherwise; passed on when unbinding.
     */
    public boolean isPinVerified() {
        return pinVerified;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            allowStartBeforePinGuard = getIntent().getBooleanExtra("EXTRA_ALLOW_START_BEFORE_PIN_GUARD", false);
        }
        // FLAG_SECURE blocks screenshots and hides the content in the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override protected void onStart() {
        super.onStart();
        // The bypass is used once: it is cleared so the next start has to pass the unlock check
        // again.
        if (allowStartBeforePinGuard || PinGuardService.Companion.getUnlocked().get()) {
            allowStartBeforePinGuard = false;
            getPinGuardConnection().bind();
        } else {
            /* the PIN guard does not allow this activity yet, so go through the splash screen */
            Intent startSplash = new Intent(this, SplashScreenActivity.class);
            startSplash.setAction("ACTION_FAST_SPLASH");
            startActivity(startSplash);
            // Finishes so that Back from the splash does not return to the guarded screen.
            finish();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        Log.d("SecureActivity", "unbinding " + getClass().getSimpleName() + ": " + isPinVerified());
        // Passes the verification state on when disconnecting, so the service can decide how long
        // the unlock lasts.
        getPinGuardConnection().disconnect(isPinVerified());
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private final class PinGuardConnectionFactory extends j implements b.f.a.a_2 {
        PinGuardConnectionFactory() {
            super(0);
        }

        @Override
        public Object a() {
            return createConnection();
        }

        private LingeringServiceConnection<PinGuardService> createConnection() {
            return new LingeringServiceConnection<>(PinGuardActivity.this, PinGuardService.class);
        }
    }
}
