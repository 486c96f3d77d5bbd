/*
 * Robolectric tests that drive MainActivity's home screen: the album list, adding an album from
 * the speed dial, the long-press album sheet, and the Rate menu item. Each test gets fresh storage
 * and a fresh media store from Host.boot. Vault data is seeded through Fixtures before the
 * activity starts. Assertions check both the album folders under VAULT and the rows bound in the
 * RecyclerView. Synchronous UI steps are settled by idling the main looper. Work done by the file
 * service is awaited by counting CONTENT_DOWNLOAD_FINISHED broadcasts through Fixtures.idleUntil.
 */
package com.garvonor.photovalut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.albumui.SecuredAlbumSheet;
import com.garvonor.photovalut.gallery.photolist.SecuredDirsFragment;
import com.garvonor.photovalut.gallery.photolist.SecuredPhotosFragment;
import com.leinardi.android.speeddial.SpeedDialView;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class HomeJobsTest {
    /**
     * Album folders are looked up here, under the same fake sdcard that Host.boot wipes and
     * recreates.
     */
    private static final File VAULT = new File(Host.SDCARD, ".VPhoto");

    @Before
    public void setUp() {
        // Runs before each test, so folders and media rows left by an earlier test never show up
        // as albums.
        Host.boot();
    }

    private MainActivity launch() {
        // The permission is granted before the activity is built, so it is already held at the
        // first lifecycle call.
        shadowOf(Fixtures.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Fixtures.launch(MainActivity.class);
        // Flushes work the activity posted while starting, so the album rows are bound before the
        // caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MainActivity activity, String name) {
        // Only rows currently attached as children of the list are searched, so null means the
        // album is absent or not laid out.
        return Fixtures.row(activity.findViewById(R.id.f_album_list_recycler), R.id.i_recycler_album_name, name);
    }

    private static String count(View row) {
        // The label holds either a number, such as "1", or the text "Empty album", as the
        // assertions below expect.
        return ((TextView) row.findViewById(R.id.i_recycler_album_count)).getText().toString();
    }

    /** Job 5 (and 17): the album list with decrypted cover and count; empty toasts, full opens; the ad never fills. */
    @Test
    public void home() throws Exception {
        Fixtures.vaultWithPhotos("Trip", Color.RED);
        MainActivity activity = launch();
        // Only Trip was seeded, so this checks that starting the home screen creates Main Album
        // itself.
        assertTrue(new File(VAULT, "Main Album").isDirectory());
        View trip = row(activity, "Trip");
        ImageView cover = trip.findViewById(R.id.i_recycler_album_cover);
        // The cover is decrypted and decoded off the main thread, so the test polls for it. The
        // red pixel check tells the photo apart from any other drawable shown meanwhile.
        Fixtures.idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(5, 5) == Color.RED);
        assertEquals("1", count(trip));
        View empty = row(activity, "Main Album");
        assertEquals("Empty album", count(empty));
        // An empty album must not open: the expected result is a toast and no photos fragment.
        empty.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Empty album", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SecuredPhotosFragment.TAG));
        // A full album opens in place: the photos fragment is added and no other activity is
        // started.
        trip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SecuredPhotosFragment.TAG));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Recreated, home shows its one album list again.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup();
        again.recreate();
        // Requiring exactly 1 catches the case where a restored fragment and a newly added one
        // both end up present.
        assertEquals(1, again.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SecuredDirsFragment).count());
    }

    /** Job 6: speed dial "Add album" -> RenameDialog -> folder created and listed. */
    @Test
    public void addAlbum() throws Exception {
        MainActivity activity = launch();
        SpeedDialView dial = activity.findViewById(R.id.speedDial);
        dial.open();
        shadowOf(Looper.getMainLooper()).idle();
        dial.findViewById(R.id.fab_action1).performClick();
        // Idling for a second lets delayed posts from the dial's action click run, so the dialog
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG");
        ((EditText) dialog.getDialog().findViewById(R.id.editText_name)).setText("Kids");
        dialog.getDialog().findViewById(R.id.set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder exists right after idling, so creating an album involves no service wait.
        assertTrue(new File(VAULT, "Kids").isDirectory());
        assertNotNull(row(activity, "Kids"));
    }

    private static SecuredAlbumSheet longPress(MainActivity activity, String name) {
        row(activity, name).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet uses the tag "TAG", the same tag the add-album dialog is found under.
        return (SecuredAlbumSheet) activity.getSupportFragmentManager().findFragmentByTag("TAG");
    }

    /** Job 7: album sheet deletes an album and renames one through FileOperationsService; the list refreshes. */
    @Test
    public void albumSheet() throws Exception {
        Fixtures.vaultWithPhotos("Trip", Color.BLUE);
        MainActivity activity = launch();
        // This counter is registered after seeding, so it starts at 0 and counts only the delete
        // and the rename.
        AtomicInteger finished = Fixtures.finishedBroadcasts();
        longPress(activity, "Main Album").deleteButton.performClick();
        Fixtures.idleUntil(() -> finished.get() == 1);
        assertFalse(new File(VAULT, "Main Album").exists());
        assertNull(row(activity, "Main Album"));
        longPress(activity, "Trip").renameButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RENAME");
        ((EditText) dialog.getDialog().findViewById(R.id.editText_name)).setText("Holiday");
        dialog.getDialog().findViewById(R.id.set).performClick();
        Fixtures.idleUntil(() -> finished.get() == 2);
        // Only files are counted. The single photo must have moved with the folder.
        assertEquals(1, new File(VAULT, "Holiday").listFiles(File::isFile).length);
        assertFalse(new File(VAULT, "Trip").exists());
        assertEquals("1", count(row(activity, "Holiday")));
        assertNull(row(activity, "Trip"));
    }

    /** Job 15: menu Rate opens the market page, or toasts when no app handles it. */
    @Test
    public void rate() {
        MainActivity activity = launch();
        // With this set, Robolectric's startActivity throws when no activity resolves the intent,
        // which exercises the app's no-market path.
        shadowOf(Fixtures.app()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        // The expected toast text starts with a space.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers a resolver for the exact market URI built from the package name, so the next
        // click finds a handler.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());
    }
}
