/*
 * Exercises FileOperationsService's task queue on real files under the Host sdcard. Before each
 * test, album A holds three encrypted photos and the running service comes from Host. A listener
 * records each message or failure as "<action key> <text>" so that whole event lists can be
 * compared. Work is driven by idling the main looper until a finished broadcast arrives. For
 * cancellation, the tests idle until the target file appears, destroy the service mid-write, then
 * check that no partial target remains and the source is whole.
 */
package com.garvonor.photovalut;

import static com.garvonor.photovalut.Fixtures.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.garvonor.photovalut.crypto.CipherHelper;
import com.garvonor.photovalut.crypto.PinStore;
import com.garvonor.photovalut.model.ExternalPhotoModel;
import com.garvonor.photovalut.model.SecuredPhotoModel;
import com.garvonor.photovalut.services.FileOperationCallback;
import com.garvonor.photovalut.services.FileOperationsService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.ArraysKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class TaskRulesTest {
    private final List<String> events = new ArrayList<>();
    private FileOperationsService service;
    private File album;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        Fixtures.vaultWithPhotos("A", 0xFFFF0000, 0xFF00FF00, 0xFF0000FF);
        album = new File(Host.SDCARD, ".VPhoto/A");
        service = Host.service(FileOperationsService.class);
        service.addListener(new FileOperationCallback() {
            public void onFileDone(Intent intent, long fileId) {
            }

            public void onFileProgress(Intent intent, long percent, long bytes) {
            }

            public void onFileMessage(Intent intent, String message) {
                events.add(intent.getStringExtra("action.extra.key") + " " + message);
            }

            public void onFileFailed(Intent intent, boolean cancelled, Throwable error) {
                // A cancellation is logged as "cancelled" with no error; any other failure logs
                // the error's simple class name.
                events.add(intent.getStringExtra("action.extra.key") + (cancelled ? " cancelled" : " " + error.getClass().getSimpleName()));
            }
        });
    }

    private void runQueue() {
        AtomicInteger finished = Fixtures.finishedBroadcasts();
        Fixtures.idleUntil(() -> finished.get() > 0);
    }

    /** Task queue: tasks run in order; an error goes to onTaskError and the next runs; no read permission fails the start; destroy cancels the running task, leaving no partial copy, and drops the rest. */
    @Test
    public void taskQueue() throws Exception {
        FileOperationsService.removePhoto(app(), FileJobsTest.photo("A", "img0.png_0"));
        FileOperationsService.movePhoto(app(), FileJobsTest.photo("A", "missing"), "B", false);
        FileOperationsService.Companion.renameDirectory(app(), FileJobsTest.album("A"), "Z");
        runQueue();
        // Three tasks give four events in order: the remove reports an empty message, the move of
        // a missing photo fails twice with FileNotFoundException and the queue goes on, and the
        // rename reports A's old path.
        assertEquals(List.of("action.photo.remove ", "action.move FileNotFoundException",
                "action.move FileNotFoundException", "action.directory.rename " + album.getPath()), events);
        events.clear();
        // A is now named Z; with read permission denied, the remove fails with SecurityException
        // and img1 stays in place.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FileOperationsService.removePhoto(app(), FileJobsTest.photo("Z", "img1.png_0"));
        runQueue();
        assertEquals(List.of("action.photo.remove SecurityException"), events);
        assertTrue(FileJobsTest.photo("Z", "img1.png_0").getFile().isFile());
        events.clear();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File big = new File(album.getParentFile(), "Z/big.png_0");
        // 8 << 20 is 8 MiB of zeros, so the move is still copying when the service is destroyed.
        Files.write(big.toPath(), new byte[8 << 20]);
        FileOperationsService.movePhoto(app(), new SecuredPhotoModel(big), "B", true);
        FileOperationsService.Companion.removeDirectory(app(), FileJobsTest.album("Z"));
        // The first loop runs single messages until the service reports 3 queued tasks, and the
        // second until that count drops. The test therefore continues just as the move leaves the
        // queue and starts, with the directory removal still waiting.
        while (service.getQueuedTaskCount() < 3) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        while (service.getQueuedTaskCount() == 3) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        File part = new File(album.getParentFile(), "B/big.png_0");
        destroyOnceWritten(part);
        // Only the move reports: the pending removal of Z never runs, so its contents remain,
        // including big.png_0 with all 8 MiB.
        assertEquals(List.of("action.move cancelled"), events);
        assertEquals(8 << 20, big.length());
        assertFalse(part.exists());
    }

    /** A cancelled import leaves no partly written photo in the vault, and the gallery file in place. */
    @Test
    public void cancelledImport() throws Exception {
        File big = new File(Host.SDCARD, "DCIM/big.png");
        // 32 << 20 is 32 MiB, so big.png_0 in A is still being written when the service is
        // destroyed.
        Files.write(big.toPath(), new byte[32 << 20]);
        File part = new File(album, "big.png_0");
        FileOperationsService.importPhoto(app(), new ExternalPhotoModel(big.getPath(), 1L, false, 0), "A", true);
        destroyOnceWritten(part);
        assertEquals(List.of("action.import cancelled"), events);
        assertFalse(part.exists());
        assertEquals(32 << 20, big.length());
    }

    /** A cancelled export leaves no partly written file in the gallery album, and the photo in the vault. */
    @Test
    public void cancelledExport() throws Exception {
        File big = new File(album, "big.png_0");
        // The vault file is the encryption of "1234" followed by 32 MiB of zeros, the same
        // prefixed layout the PIN test uses.
        Files.write(big.toPath(), CipherHelper.instance.encrypt(app(), ArraysKt.plus("1234".getBytes(), new byte[32 << 20])));
        // galleryImage makes Pictures/keep.png so the album folder exists; the export writes
        // big.png beside it, without the "_0" suffix.
        File part = new File(Fixtures.galleryImage("Pictures", "keep.png", 0xFF000000).getParentFile(), "big.png");
        FileOperationsService.exportPhoto(app(), new SecuredPhotoModel(big), "Pictures", true);
        destroyOnceWritten(part);
        assertEquals(List.of("action.export cancelled"), events);
        assertFalse(part.exists());
        assertTrue(big.isFile());
    }

    /** Destroys the service once the running task has begun to write part, which cancels the task. */
    private void destroyOnceWritten(File part) throws InterruptedException {
        // Each round idles the main looper and sleeps 1 ms, until the task has created the target
        // file, so the destroy lands mid-write.
        while (!part.exists()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        service.onDestroy();
        Fixtures.idleUntil(() -> !events.isEmpty());
    }

    /** PIN change over several files: one photo under another PIN gives "Failed", yet every other photo and thumbnail is re-keyed byte for byte. */
    @Test
    public void pinChangeAcrossFiles() throws Throwable {
        Map<File, byte[]> plain = new HashMap<>();
        // Three photos and their three thumbnails give six decrypted entries.
        for (File f : album.listFiles(File::isFile)) {
            File thumb = FileJobsTest.photo("A", f.getName()).getThumbFile();
            plain.put(f, Fixtures.decrypt(f));
            plain.put(thumb, Fixtures.decrypt(thumb));
        }
        File foreign = new File(album, "img1.png_0");
        // img1 is re-encrypted behind "9999" and dropped from the map, leaving 5 entries: two
        // photos and all three thumbnails.
        Files.write(foreign.toPath(), CipherHelper.instance.encrypt(app(), ArraysKt.plus("9999".getBytes(), plain.remove(foreign))));
        byte[] foreignBytes = Files.readAllBytes(foreign.toPath());
        PinStore.savePin("5678", app());
        FileOperationsService.changePin(app(), "1234");
        runQueue();
        assertEquals(List.of("action.change.pin Failed"), events);
        assertArrayEquals(foreignBytes, Files.readAllBytes(foreign.toPath()));
        assertEquals(5, plain.size());
        for (Map.Entry<File, byte[]> e : plain.entrySet()) {
            // Requiring over 128 bytes rules out empty or cut-short files before the byte-for-byte
            // check against the plaintext.
            assertTrue(e.getKey().length() > 128);
            assertArrayEquals(e.getKey().getName(), e.getValue(), Fixtures.decrypt(e.getKey()));
        }
    }
}
