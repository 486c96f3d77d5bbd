package com.garvonor.photovalut;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import kotlin.Lazy;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.LazyKt;

import com.garvonor.photovalut.lib.services.ServiceConnector;
import com.garvonor.photovalut.services.PinGuardService;
import com.garvonor.photovalut.splash.SplashScreenActivity;

/**
 * A base class for the activities limited for the authenticated users only.
 * It binds to {@link PinGuardService} while started and sends the user to the splash screen
 * when the PIN guard does not allow the start.
 */
public abstract class PinGuardActivity extends AppCompatActivity {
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
    private final Lazy pinGuardConnectionLazy = LazyKt.lazy(new PinGuardConnectionFactory());

    @SuppressWarnings("unchecked")
    private ServiceConnector<PinGuardService> getPinGuardConnection() {
        return (ServiceConnector<PinGuardService>) pinGuardConnectionLazy.getValue();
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
        if (allowStartBeforePinGuard || PinGuardService.companion.getActiveFlag().get()) {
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

    private final class PinGuardConnectionFactory extends Lambda implements Function0 {
        PinGuardConnectionFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return createConnection();
        }

        private ServiceConnector<PinGuardService> createConnection() {
            return new ServiceConnector<>(PinGuardActivity.this, PinGuardService.class);
        }
    }
}
