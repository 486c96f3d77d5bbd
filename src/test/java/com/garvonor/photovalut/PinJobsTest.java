/*
 * Drives the PIN flow under Robolectric with the Host shadow. It covers the splash delay and
 * storage-permission step, first PIN setup with its confirmation round, unlocking, and the
 * keypad's delete key. It also covers the guard that sends unguarded screens back through the
 * splash. Helpers press keypad buttons, count filled dots and check which activity was started
 * next. Delays are crossed with idleFor on the main looper, with each wait placed just before or
 * just after the delay a screen uses.
 */
package com.garvonor.photovalut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.crypto.PinStore;
import com.garvonor.photovalut.security.PinActivity;
import com.garvonor.photovalut.security.PinSetupActivity;
import com.garvonor.photovalut.services.PinGuardService;
import com.garvonor.photovalut.splash.PermissionFragment;
import com.garvonor.photovalut.splash.SplashScreenActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class PinJobsTest {
    /**
     * When true, this extra lets a screen start without the guard's redirect to the splash; the
     * splash sets it on the setup intent.
     */
    private static final String BYPASS = "EXTRA_ALLOW_START_BEFORE_PIN_GUARD";

    @Before
    public void setUp() {
        Host.boot();
        // The guard's active flag is shared state read by guarded screens, so it is cleared here
        // to make every test start locked.
        PinGuardService.companion.getActiveFlag().set(false);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(Activity activity, String keys) {
        for (char key : keys.toCharArray()) {
            // 'x' is the delete key; any other character is a digit resolved to the view id
            // btnPin<digit>, so '3' presses btnPin3.
            int id = key == 'x' ? R.id.btnPinDel : activity.getResources()
                    .getIdentifier("btnPin" + key, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    private static int dots(Activity activity) {
        int filled = 0;
        for (int id : new int[]{R.id.pin_dot_1, R.id.pin_dot_2, R.id.pin_dot_3, R.id.pin_dot_4}) {
            ImageView dot = activity.findViewById(id);
            // A dot counts as filled only when its drawable came from ic_circle_white_24dp, so the
            // result is the number of digits entered, 0 to 4.
            filled += shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.ic_circle_white_24dp ? 1 : 0;
        }
        return filled;
    }

    private static void assertOpened(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    /** Job 1: splash waits 1 s, asks for storage through PermissionFragment, then goes to the PIN. */
    @Test
    public void splashAsksStoragePermissionThenOpensPin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waiting 900 ms and then 1100 ms in total brackets the splash's one-second delay before
        // the fragment tagged "TAG" is shown.
        idleFor(900);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("TAG"));
        idleFor(200);
        PermissionFragment fragment = (PermissionFragment) splash.getSupportFragmentManager().findFragmentByTag("TAG");
        fragment.requireView().findViewById(R.id.splash_grant_permission_b).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // After the grant, with no PIN stored, the splash opens setup and passes the bypass extra
        // so the guard does not send setup back.
        Host.allow(splash);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PinSetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(BYPASS, false));

        PinStore.savePin("1234", splash);
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleFor(1100);
        assertOpened(again, PinActivity.class);
    }

    /** Job 2: first PIN setup records, asks again, shakes and clears on a mismatch, saves on a match. */
    @Test
    public void pinSetupRecordsConfirmsAndSaves() {
        Activity setup = Robolectric.buildActivity(PinSetupActivity.class,
                new Intent(Fixtures.app(), PinSetupActivity.class).putExtra(BYPASS, true)).setup().get();
        tap(setup, "1234");
        assertEquals(0, dots(setup));
        tap(setup, "4321");
        assertEquals(0, dots(setup));
        assertNull(PinStore.readPin(setup));
        assertNull(shadowOf(setup).getNextStartedActivity());
        // After the idle, one matching round saves, so the first entry was kept through the
        // mismatch and only the confirmation was cleared.
        idleFor(1000);
        tap(setup, "1234");
        assertEquals("1234", PinStore.readPin(setup));
        assertEquals("Pin changed", ShadowToast.getTextOfLatestToast());
        assertOpened(setup, MainActivity.class);
    }

    /** Job 3: unlock shakes and clears on a wrong PIN; the right one starts the guard and opens home. */
    @Test
    public void unlockChecksPinAndStartsGuard() {
        PinStore.savePin("1234", Fixtures.app());
        Activity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        tap(pin, "1231");
        assertEquals(0, dots(pin));
        // A digit pressed right after a wrong PIN shows no dot; entry only works again after the
        // one-second idle.
        tap(pin, "1");
        assertEquals(0, dots(pin));
        assertNull(shadowOf(pin).getNextStartedActivity());
        idleFor(1000);
        tap(pin, "1234");
        // The looper is drained so that work queued by the correct PIN, including the guard start,
        // has run before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PinGuardService.companion.getActiveFlag().get());
        assertOpened(pin, MainActivity.class);
    }

    /** Unlock without a stored PIN goes to PIN setup, as the splash does. */
    @Test
    public void unlockWithoutPinOpensSetup() {
        Activity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        assertOpened(pin, PinSetupActivity.class);
    }

    /** PIN pad rule: delete does nothing on an empty entry and removes the last digit. */
    @Test
    public void pinPadDeleteRemovesLastDigit() {
        PinStore.savePin("1234", Fixtures.app());
        Activity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        // Trace: x on an empty pad leaves 0, "12" gives 2, "9" makes 3 and x takes it back to 2,
        // so "34" completes 1234 and unlocks.
        tap(pin, "x12");
        assertEquals(2, dots(pin));
        tap(pin, "9x");
        assertEquals(2, dots(pin));
        tap(pin, "34");
        assertOpened(pin, MainActivity.class);
    }

    /** Job 4: a guarded activity goes through the splash unless unlocked, binds the guard, and the unlock lingers 5 s. */
    @Test
    public void guardRedirectsBindsAndLingers() {
        Activity locked = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent splash = shadowOf(locked).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("ACTION_FAST_SPLASH", splash.getAction());
        assertTrue(locked.isFinishing());
        assertNull(Host.service(PinGuardService.class));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Fixtures.app(), MainActivity.class).putExtra(BYPASS, true)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PinGuardService service = Host.service(PinGuardService.class);
        assertTrue(PinGuardService.companion.getActiveFlag().get());
        // The shadow's selfStopped field is reset so the checks below only see a stop made after
        // the screen goes to the background.
        ReflectionHelpers.setField(shadowOf(service), "selfStopped", false);
        main.pause().stop();
        // The service is still running 4900 ms after stop and has stopped itself 200 ms later,
        // which brackets the five-second linger.
        idleFor(4900);
        assertFalse(shadowOf(service).isStoppedBySelf());
        idleFor(200);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
