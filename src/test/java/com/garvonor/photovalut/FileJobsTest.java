package com.garvonor.photovalut;

import static com.garvonor.photovalut.Fixtures.app;
import static com.garvonor.photovalut.Fixtures.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.album.AlbumFiles;
import com.garvonor.photovalut.album.AlbumStorage;
import com.garvonor.photovalut.crypto.PinStore;
import com.garvonor.photovalut.gallery.ImportGalleryActivity;
import com.garvonor.photovalut.gallery.adapter.AlbumViewHolder;
import com.garvonor.photovalut.gallery.adapter.PhotoViewHolder;
import com.garvonor.photovalut.gallery.photolist.PhotosFragment;
import com.garvonor.photovalut.model.SecureAlbumModel;
import com.garvonor.photovalut.model.SecuredPhotoModel;
import com.garvonor.photovalut.security.PinSetupActivity;
import com.garvonor.photovalut.services.FileOperationsService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class FileJobsTest {
    private static final File VAULT = new File(Host.SDCARD, ".VPhoto");

    @Before
    public void setUp() {
        Host.boot();
    }

    static boolean shows(ImageView view) {
        return view.getDrawable() != null;
    }

    /** Job 8: device album -> two of its photos -> import button -> vault album: encrypted with thumbnails, gone from the gallery and the device. */
    @Test
    public void importPhotos() throws Throwable {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PinStore.savePin("1234", app());
        AlbumFiles.INSTANCE.createRootDirectory();
        AlbumStorage.createAlbumDirectory("Trip");
        File kept = Fixtures.galleryImage("DCIM/Camera", "c.png", 0xFF00FF00);
        byte[] red = Files.readAllBytes(Fixtures.galleryImage("DCIM/Camera", "a.png", 0xFFFF0000).toPath());
        byte[] blue = Files.readAllBytes(Fixtures.galleryImage("DCIM/Camera", "b.png", 0xFF0000FF).toPath());
        AtomicInteger finished = Fixtures.finishedBroadcasts();
        ImportGalleryActivity activity = Fixtures.launch(ImportGalleryActivity.class);
        FragmentManager fm = activity.getSupportFragmentManager();
        RecyclerView albums = activity.findViewById(R.id.f_album_list_recycler);
        idleUntil(() -> albums.getChildCount() == 1
                && shows(((AlbumViewHolder<?>) albums.findViewHolderForAdapterPosition(0)).getCoverView()));
        albums.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotosFragment photos = (PhotosFragment) fm.findFragmentByTag(PhotosFragment.TAG);
        RecyclerView grid = photos.requireView().findViewById(R.id.f_photos_recycler_view);
        idleUntil(() -> grid.getChildCount() == 3
                && shows(((PhotoViewHolder<?>) grid.findViewHolderForAdapterPosition(0)).getImageView())
                && shows(((PhotoViewHolder<?>) grid.findViewHolderForAdapterPosition(1)).getImageView()));
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        photos.requireView().findViewById(R.id.f_photos_listener_b_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) fm.findFragmentByTag("AlbumSelectMenu")).dismiss();
        photos.requireView().findViewById(R.id.f_photos_listener_b_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = fm.findFragmentByTag("AlbumSelectMenu").requireView().findViewById(R.id.f_bs_recycler);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        idleUntil(() -> finished.get() > 0);
        assertEquals(2, shadowOf(app()).getAllStartedServices().stream()
                .filter(i -> "action.import".equals(i.getStringExtra("action.extra.key"))).count());
        assertArrayEquals(red, Fixtures.decrypt(new File(VAULT, "Trip/a.png_0")));
        assertArrayEquals(blue, Fixtures.decrypt(new File(VAULT, "Trip/b.png_0")));
        byte[] thumb = Fixtures.decrypt(new File(VAULT, "Trip/Thumbs/b.png_0"));
        assertEquals(0xFF0000FF, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getPixel(0, 0));
        assertFalse(new File(Host.SDCARD, "DCIM/Camera/a.png").exists() || new File(Host.SDCARD, "DCIM/Camera/b.png").exists());
        assertTrue(kept.isFile());
        try (Cursor cursor = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(kept.getAbsolutePath(), cursor.getString(0));
            assertEquals(1, cursor.getCount());
        }
        // An album with no photos left opens without a header image.
        ImportGalleryActivity again = Fixtures.launch(ImportGalleryActivity.class);
        again.onAlbumSelected("Gone");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.getSupportFragmentManager().findFragmentByTag(PhotosFragment.TAG).isResumed());
    }

    static SecuredPhotoModel photo(String album, String name) {
        return new SecuredPhotoModel(new File(VAULT, album + "/" + name));
    }

    static SecureAlbumModel album(String name) {
        return new SecureAlbumModel(name, new File(VAULT, name).getPath(), new ArrayList<>());
    }

    /** Job 14: menu Change PIN -> new PIN twice on the pad -> saved, and every photo and thumbnail re-keyed to it. */
    @Test
    public void changePin() throws Throwable {
        Fixtures.vaultWithPhotos("Main Album", 0xFFFF0000, 0xFF00FF00);
        Map<File, byte[]> plain = new HashMap<>();
        for (File f : new File(VAULT, "Main Album").listFiles(File::isFile)) {
            plain.put(f, Fixtures.decrypt(f));
            plain.put(photo("Main Album", f.getName()).getThumbFile(), Fixtures.decrypt(photo("Main Album", f.getName()).getThumbFile()));
        }
        AtomicInteger finished = Fixtures.finishedBroadcasts();
        MainActivity main = Fixtures.launch(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.menu_change_pin);
        PinSetupActivity setup = Robolectric.buildActivity(PinSetupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.btnPin5, R.id.btnPin6, R.id.btnPin7, R.id.btnPin8, R.id.btnPin5, R.id.btnPin6, R.id.btnPin7, R.id.btnPin8}) {
            setup.findViewById(id).performClick();
        }
        idleUntil(() -> finished.get() > 0);
        assertEquals("5678", PinStore.readPin(app()));
        assertEquals(4, plain.size());
        for (Map.Entry<File, byte[]> e : plain.entrySet()) {
            assertArrayEquals(e.getValue(), Fixtures.decrypt(e.getKey()));
        }
    }

    /** Job 16: queued move, move into its own album, remove, export, rename and remove-album tasks run in order in the foreground; one broadcast at the end. */
    @Test
    public void backgroundFileWork() throws Throwable {
        Fixtures.vaultWithPhotos("A", 0xFFFF0000, 0xFF00FF00, 0xFF0000FF);
        byte[] blue = Fixtures.decrypt(new File(VAULT, "A/img2.png_0"));
        Fixtures.galleryImage("Pictures", "keep.png", 0xFF000000);
        ShadowService shadow = shadowOf(Host.service(FileOperationsService.class));
        assertTrue(shadow.isForegroundStopped());
        AtomicInteger finished = Fixtures.finishedBroadcasts();
        FileOperationsService.movePhoto(app(), photo("A", "img0.png_0"), "B", true);
        FileOperationsService.movePhoto(app(), photo("A", "img2.png_0"), "A", true);
        FileOperationsService.removePhoto(app(), photo("A", "img1.png_0"));
        FileOperationsService.exportPhoto(app(), photo("A", "img2.png_0"), "Pictures", true);
        FileOperationsService.Companion.renameDirectory(app(), album("B"), "C");
        FileOperationsService.Companion.removeDirectory(app(), album("A"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadow.isForegroundStopped());
        assertNotNull(shadow.getLastForegroundNotification());
        idleUntil(() -> finished.get() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, finished.get());
        assertTrue(shadow.isForegroundStopped());
        assertTrue(new File(VAULT, "C/img0.png_0").isFile() && new File(VAULT, "C/Thumbs/img0.png_0").isFile());
        assertFalse(new File(VAULT, "B").exists() || new File(VAULT, "A").exists());
        assertArrayEquals(blue, Files.readAllBytes(new File(Host.SDCARD, "Pictures/img2.png").toPath()));
        try (Cursor cursor = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[] {new File(Host.SDCARD, "Pictures/img2.png").getPath()}, null)) {
            assertEquals(1, cursor.getCount());
        }
    }
}
