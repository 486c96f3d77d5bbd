package com.garvonor.photovalut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvonor.photovalut.album.AlbumFiles;
import com.garvonor.photovalut.album.AlbumStorage;
import com.garvonor.photovalut.crypto.CipherHelper;
import com.garvonor.photovalut.crypto.PinStore;
import com.garvonor.photovalut.gallery.media.MediaStoreReader;
import com.garvonor.photovalut.model.ExternalPhotoModel;
import com.garvonor.photovalut.services.FileOperationsService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test data and waiting, shared by the job tests. */
public final class Fixtures {
    private Fixtures() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with the background threads a chance to post, until done holds. */
    public static void idleUntil(BooleanSupplier done) {
        // A hard 15 s limit makes a load that never finishes fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling comes before the check, so main-thread callbacks that background work has
            // posted have run when done is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The pause lets background threads progress without spinning; it sits after the
                // check so an already-true condition returns at once.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a PIN-guarded activity as the PIN screen does, before the guard service runs. */
    public static <T extends Activity> T launch(Class<T> activity) {
        return Robolectric.buildActivity(activity, new Intent(app(), activity)
                .putExtra("EXTRA_ALLOW_START_BEFORE_PIN_GUARD", true)).setup().get();
    }

    /** The list row whose name view shows name, or null. */
    public static View row(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are scanned, so a row that is scrolled off or not yet laid
            // out gives null.
            if (((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A vault file's content behind the PIN, decrypted as the app reads it. */
    public static byte[] decrypt(File file) throws Throwable {
        try (InputStream in = CipherHelper.instance.openDecryptingStream(app(), new FileInputStream(file))) {
            return in.readAllBytes();
        }
    }

    /** Open file descriptors of this process on files under dir that are still there (Linux /proc), after a 2 s grace for loads in flight. */
    public static int openFiles(File dir) throws Exception {
        // Resolved to a real path because /proc link targets are real paths; a symlinked dir would
        // otherwise never match. The directory must exist.
        Path root = dir.toPath().toRealPath();
        long end = System.currentTimeMillis() + 2000;
        while (true) {
            int count = 0;
            // Linux only: this relies on the /proc/self/fd listing.
            for (File fd : new File("/proc/self/fd").listFiles()) {
                try {
                    Path file = Files.readSymbolicLink(fd.toPath());
                    // Linux appends " (deleted)" to targets whose file was unlinked; those files
                    // are gone and don't count.
                    count += file.startsWith(root) && !file.toString().endsWith(" (deleted)") ? 1 : 0;
                } catch (IOException e) {
                    // closed while listed
                }
            }
            // Zero returns at once; a nonzero count is returned only after the full 2 s.
            if (count == 0 || System.currentTimeMillis() > end) {
                return count;
            }
            Thread.sleep(10);
        }
    }

    /** Counts CONTENT_DOWNLOAD_FINISHED broadcasts: the file service's queue has run empty. */
    public static AtomicInteger finishedBroadcasts() {
        AtomicInteger count = new AtomicInteger();
        // Each call adds one more receiver. Register before starting the work, so a broadcast sent
        // quickly is not missed.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter("CONTENT_DOWNLOAD_FINISHED"));
        return count;
    }

    /** A PNG of one colour in a device gallery folder, registered in the media store. */
    public static File galleryImage(String folder, String name, int color) throws IOException {
        File file = new File(Host.SDCARD, folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        // The DATA path's parent folder is what the reader filters on: "DCIM/Camera/img0.png" is
        // found by folder "Camera".
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Imports each image of a gallery folder into a vault album through the file service. */
    public static void importFolder(String folder, String album) {
        // The counter is made before any import, so the finishing broadcast cannot come before it
        // exists.
        AtomicInteger finished = finishedBroadcasts();
        for (ExternalPhotoModel photo : MediaStoreReader.queryImages(app(), MediaStoreReader.imageUri, folder)) {
            FileOperationsService.importPhoto(app(), photo, album, true);
        }
        idleUntil(() -> finished.get() > 0);
    }

    /** The PIN set up, the storage permission granted and an album of photos in the vault. */
    public static void vaultWithPhotos(String album, int... colors) throws IOException {
        // Permissions are granted first, because every later step reads or writes storage.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        PinStore.savePin("1234", app());
        AlbumFiles.INSTANCE.createRootDirectory();
        AlbumStorage.createAlbumDirectory(album);
        for (int i = 0; i < colors.length; i++) {
            // One image per colour, named img0.png, img1.png, and so on, all in one folder, so a
            // single import takes them all.
            galleryImage("DCIM/Camera", "img" + i + ".png", colors[i]);
        }
        importFolder("Camera", album);
    }
}
