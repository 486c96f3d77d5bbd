package com.garvonor.photovalut;

import static com.garvonor.photovalut.Fixtures.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.album.AlbumFiles;
import com.garvonor.photovalut.crypto.PinStore;
import com.garvonor.photovalut.gallery.adapter.PhotoAdapter;
import com.garvonor.photovalut.gallery.photolist.SecuredPhotosFragment;
import com.garvonor.photovalut.model.SecuredPhotoModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class AlbumViewJobsTest {
    private MainActivity main;
    private RecyclerView grid;
    private File trip;

    @Before
    public void setUp() {
        Host.boot();
        trip = new File(AlbumFiles.INSTANCE.albumDirectoryPath("Trip"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private SecuredPhotosFragment openAlbum(int... colors) throws Exception {
        Fixtures.vaultWithPhotos("Trip", colors);
        main = Fixtures.launch(MainActivity.class);
        idle();
        Fixtures.row(main.findViewById(R.id.f_album_list_recycler), R.id.i_recycler_album_name, "Trip").performClick();
        idle();
        grid = main.findViewById(R.id.f_photos_recycler_view);
        return (SecuredPhotosFragment) main.getSupportFragmentManager().findFragmentByTag(SecuredPhotosFragment.TAG);
    }

    private PhotoAdapter adapter() {
        return (PhotoAdapter) grid.getAdapter();
    }

    private void menu(int id) {
        ((Toolbar) main.findViewById(R.id.collapsing_toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static void pickAlbum(FragmentActivity activity, String name) {
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlbumSelectMenu");
        idle();
        AtomicInteger finished = Fixtures.finishedBroadcasts();
        Fixtures.row(sheet.getDialog().findViewById(R.id.f_bs_recycler), R.id.i_bs_album_name, name).performClick();
        Fixtures.idleUntil(() -> finished.get() > 0);
    }

    private static void confirm() {
        AtomicInteger finished = Fixtures.finishedBroadcasts();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixtures.idleUntil(() -> finished.get() > 0);
    }

    private static Set<String> names(File dir) {
        Set<String> names = new HashSet<>();
        for (File f : dir.listFiles()) {
            if (f.isFile()) {
                names.add(f.getName());
            }
        }
        return names;
    }

    private static boolean inMediaStore(File file) {
        try (Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[] {file.getAbsolutePath()}, null)) {
            return c.getCount() == 1;
        }
    }

    private static int color(View cell) {
        BitmapDrawable d = (BitmapDrawable) ((android.widget.ImageView) cell.findViewById(R.id.item_image)).getDrawable();
        return d == null ? 0 : d.getBitmap().getPixel(d.getBitmap().getWidth() / 2, d.getBitmap().getHeight() / 2);
    }

    /** Job 9: album view shows header and decrypted thumbnails; long press, select/deselect all, Back. */
    @Test
    public void albumViewSelection() throws Exception {
        SecuredPhotosFragment fragment = openAlbum(Color.RED, Color.BLUE);
        SubsamplingScaleImageView header = main.findViewById(R.id.f_photos_collapsing_toolbar_image);
        Fixtures.idleUntil(() -> header.hasImage() && color(grid.getChildAt(0)) != 0 && color(grid.getChildAt(1)) != 0);
        assertEquals(64, header.getSWidth());
        assertEquals(Set.of(Color.RED, Color.BLUE), Set.of(color(grid.getChildAt(0)), color(grid.getChildAt(1))));
        assertEquals(0, Fixtures.openFiles(trip));

        grid.getChildAt(1).performLongClick();
        idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.item_checkbox).getVisibility());
        assertFalse(adapter().getPhotos().get(0).isSelected());
        assertTrue(adapter().getPhotos().get(1).isSelected());
        menu(R.id.menu_select_all);
        assertTrue(adapter().getPhotos().get(0).isSelected() && adapter().getPhotos().get(1).isSelected());
        menu(R.id.menu_deselect_all);
        assertFalse(adapter().getPhotos().get(0).isSelected() || adapter().getPhotos().get(1).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // In selection mode every checkbox shows, checked or not.
        assertEquals(1f, grid.getChildAt(0).findViewById(R.id.item_checkbox).getAlpha(), 0f);
        assertEquals(1f, grid.getChildAt(1).findViewById(R.id.item_checkbox).getAlpha(), 0f);
        menu(R.id.menu_select_all);

        main.onBackPressed();
        idle();
        assertFalse(adapter().isEditMode() || adapter().getPhotos().get(0).isSelected() || adapter().getPhotos().get(1).isSelected());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.item_checkbox).getVisibility());
        assertTrue(fragment.isVisible());
    }

    /** Job 10: Move selected photos to another vault album. */
    @Test
    public void moveSelectedToVaultAlbum() throws Exception {
        openAlbum(Color.RED, Color.BLUE);
        File mainAlbum = new File(AlbumFiles.INSTANCE.albumDirectoryPath("Main Album"));
        Set<String> photos = names(trip);
        grid.getChildAt(0).performLongClick();
        menu(R.id.menu_select_all);
        menu(R.id.menu_move);
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AlbumSelectMenu");
        android.widget.ImageView cover = Fixtures.row(sheet.getDialog().findViewById(R.id.f_bs_recycler), R.id.i_bs_album_name, "Trip")
                .findViewById(R.id.i_bs_album_image);
        Fixtures.idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable
                && Set.of(Color.RED, Color.BLUE).contains(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1)));
        assertEquals(0, Fixtures.openFiles(trip));
        pickAlbum(main, "Main Album");
        assertEquals(photos, names(mainAlbum));
        assertEquals(photos, names(new File(mainAlbum, "Thumbs")));
        assertTrue(names(trip).isEmpty() && names(new File(trip, "Thumbs")).isEmpty());
        assertEquals(0, adapter().getItemCount());
        // The album, now empty, opens again without a header image.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.a_main_fragment_container,
                SecuredPhotosFragment.newInstance(trip.getPath()), SecuredPhotosFragment.TAG).commitNow();
        assertEquals("0 Photos", ((TextView) main.findViewById(R.id.subtitleText)).getText().toString());
    }

    /** Job 11: Unlock selected photos into a gallery album. */
    @Test
    public void unlockSelectedToGalleryAlbum() throws Throwable {
        openAlbum(Color.RED, Color.BLUE);
        File holiday = Fixtures.galleryImage("Pictures/Holiday", "holiday.png", Color.GREEN).getParentFile();
        byte[][] plain = {Fixtures.decrypt(new File(trip, "img0.png_0")), Fixtures.decrypt(new File(trip, "img1.png_0"))};
        grid.getChildAt(0).performLongClick();
        menu(R.id.menu_select_all);
        menu(R.id.menu_unlock);
        pickAlbum(main, "Holiday");
        for (int i = 0; i < 2; i++) {
            File out = new File(holiday, "img" + i + ".png");
            assertArrayEquals(plain[i], Files.readAllBytes(out.toPath()));
            assertTrue(inMediaStore(out));
        }
        assertTrue(names(trip).isEmpty() && names(new File(trip, "Thumbs")).isEmpty());
    }

    /** Job 12: Delete the selected photo after confirming. */
    @Test
    public void deleteSelected() throws Exception {
        openAlbum(Color.RED, Color.BLUE);
        grid.getChildAt(0).performLongClick();
        SecuredPhotoModel gone = adapter().getPhotos().get(0);
        SecuredPhotoModel kept = adapter().getPhotos().get(1);
        menu(R.id.menu_delete);
        confirm();
        assertFalse(gone.getFile().exists() || gone.getThumbFile().exists());
        assertTrue(kept.getFile().exists() && kept.getThumbFile().exists());
        assertEquals(1, adapter().getItemCount());
    }

    private ImageActivity view(int position) {
        grid.getChildAt(position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent.getParcelableExtra("image.activity.extra"));
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class,
                intent.putExtra("EXTRA_ALLOW_START_BEFORE_PIN_GUARD", true)).setup().get();
        idle();
        return viewer;
    }

    /** Job 13: the viewer decrypts the photo, a tap toggles the controls, another PIN shows the error. */
    @Test
    public void viewerShowsPhotoAndTogglesControls() throws Exception {
        openAlbum(Color.RED);
        ImageActivity viewer = view(0);
        SubsamplingScaleImageView image = viewer.findViewById(R.id.fullscreen_image);
        View controls = viewer.findViewById(R.id.fullscreen_content_controls);
        Fixtures.idleUntil(image::hasImage);
        assertEquals(64, image.getSWidth());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, controls.getVisibility());
        image.performClick();
        idle();
        assertEquals(View.VISIBLE, controls.getVisibility());
        image.performClick();
        idle();
        assertEquals(View.GONE, controls.getVisibility());

        PinStore.savePin("9999", app());
        ImageActivity other = view(0);
        TextView error = other.findViewById(R.id.txt_fullscreenimage_error);
        Fixtures.idleUntil(() -> error.getText().length() > 0);
        assertEquals("Invalid PIN for this image.", error.getText().toString());
        assertFalse(other.findViewById(R.id.a_fi_control_unlock).isEnabled());
    }

    /** Job 13: the viewer's Move, Unlock and Delete act on its photo and close it. */
    @Test
    public void viewerActions() throws Exception {
        openAlbum(Color.RED, Color.GREEN, Color.BLUE);
        File holiday = Fixtures.galleryImage("Pictures/Holiday", "holiday.png", Color.GREEN).getParentFile();
        File mainAlbum = new File(AlbumFiles.INSTANCE.albumDirectoryPath("Main Album"));

        ImageActivity viewer = view(0);
        SecuredPhotoModel moved = adapter().getPhotos().get(0);
        viewer.findViewById(R.id.a_fi_control_move).performClick();
        idle();
        pickAlbum(viewer, "Main Album");
        assertTrue(viewer.isFinishing());
        assertFalse(moved.getFile().exists());
        assertTrue(new File(mainAlbum, moved.getFile().getName()).exists());

        viewer = view(0);
        SecuredPhotoModel unlocked = adapter().getPhotos().get(0);
        viewer.findViewById(R.id.a_fi_control_unlock).performClick();
        idle();
        pickAlbum(viewer, "Holiday");
        assertTrue(viewer.isFinishing());
        assertFalse(unlocked.getFile().exists());
        assertTrue(new File(holiday, new File(unlocked.getDisplayName()).getName()).exists());

        viewer = view(0);
        SecuredPhotoModel deleted = adapter().getPhotos().get(0);
        viewer.findViewById(R.id.a_fi_control_remove).performClick();
        idle();
        confirm();
        assertTrue(viewer.isFinishing());
        assertFalse(deleted.getFile().exists());
        assertEquals(0, adapter().getItemCount());
    }
}
