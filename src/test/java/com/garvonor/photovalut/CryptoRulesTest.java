package com.garvonor.photovalut;

import static org.junit.Assert.*;

import android.app.Application;
import android.provider.Settings;

import com.garvonor.photovalut.album.AlbumStorage;
import com.garvonor.photovalut.crypto.CipherHelper;
import com.garvonor.photovalut.crypto.InvalidPinException;
import com.garvonor.photovalut.crypto.PinStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class CryptoRulesTest {
    private final Application app = Fixtures.app();
    private final File file = new File(Host.SDCARD, "photo.bin");

    @Before
    public void setUp() {
        Host.boot();
    }

    private void write(byte[]... parts) throws Exception {
        try (OutputStream out = CipherHelper.instance.openEncryptingStream(app, new FileOutputStream(file))) {
            for (byte[] part : parts) {
                out.write(part);
            }
        }
    }

    private byte[] read() throws Throwable {
        return Fixtures.decrypt(file);
    }

    private String readError() throws Throwable {
        try {
            read();
            return null;
        } catch (InvalidPinException e) {
            return e.getMessage();
        }
    }

    /** PinStore: no file reads as no PIN; a saved PIN is stored encrypted and read back; another device's key is not a valid PIN. */
    @Test
    public void pinStoreSavesReadsAndValidates() throws Exception {
        assertNull(PinStore.readPin(app));
        PinStore.savePin("4821", app);
        File pinFile = new File(AlbumStorage.getRootPath(), "jskdfldsfl");
        assertFalse(Arrays.equals("4821".getBytes(), Files.readAllBytes(pinFile.toPath())));
        assertEquals("4821", PinStore.readPin(app));
        assertTrue(PinStore.hasValidPin(app));
        Settings.Secure.putString(app.getContentResolver(), "android_id", "0000000000000000");
        assertFalse(PinStore.hasValidPin(app));
    }

    /** Cipher streams: a file with the PIN prefix decrypts to its bytes; another PIN or a file too short for the PIN gives InvalidPinException. */
    @Test
    public void pinnedStreamChecksPinPrefix() throws Throwable {
        byte[] photo = new byte[3000];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (i * 7);
        }
        PinStore.savePin("1234", app);
        write("1234".getBytes(), photo);
        assertFalse(Arrays.equals(photo, Arrays.copyOfRange(Files.readAllBytes(file.toPath()), 4, 3004)));
        assertArrayEquals(photo, read());

        PinStore.savePin("9999", app);
        assertTrue(readError().startsWith("Invalid pin"));

        write();
        assertTrue(readError().startsWith("Missed pin"));
    }
}
