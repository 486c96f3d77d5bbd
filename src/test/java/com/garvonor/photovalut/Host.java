package com.garvonor.photovalut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import devicestub.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.io.FilesKt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part that a phone does and the app's code does not (shared/app.md): the device's
 * storage, media store and android_id, a runtime permission answered "Allow", and services
 * created and started or bound when the app asks (Robolectric does neither by itself).
 * Used as a shadow of ContextImpl: {@code @Config(shadows = Host.class)}.
 */
@Implements(className = "android.app.ContextImpl")
public class Host extends ShadowContextImpl {
    /**
     * Made absolute once, at class load, relative to the working directory.
     */
    public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    /**
     * Static: one instance per service class for the whole run until boot clears it.
     */
    private static final Map<String, Service> services = new HashMap<>();
    /**
     * Never reset, so start ids only grow across tests.
     */
    private static int startId;

    /** Fresh storage, the media store provider and the device's android_id. */
    public static void boot() {
        warmUpGraphics();
        services.clear();
        // Removes files from earlier tests; the media store provider is registered again below.
        FilesKt.deleteRecursively(SDCARD);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        // Registered under the "media" authority, the one the platform media store uses.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A phone tells a connection nothing when the app itself unbinds.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "5f2c7a9e1b3d4c60");
    }

    // Robolectric's native graphics set themselves up on first use; two background threads
    // doing that at once can hang the JVM, so the first image decode happens here.
    private static void warmUpGraphics() {
        try {
            File png = File.createTempFile("warmup", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(png));
            png.delete();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The app's running instance of a service class, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> serviceClass) {
        return (T) services.get(serviceClass.getName());
    }

    @SuppressWarnings("unchecked")
    private static Service serviceFor(Intent intent) {
        // Only explicit intents work here; an intent with no component fails.
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            try {
                // Kept before onCreate, so starts posted meanwhile find this instance.
                Service service = Robolectric.buildService((Class<Service>) Class.forName(name), intent).get();
                services.put(name, service);
                service.onCreate();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return services.get(name);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Implementation
    protected ComponentName startService(Intent intent) {
        // super still records the start, so Robolectric's list of started services stays complete.
        ComponentName name = super.startService(intent);
        // Posted, so the service runs on the main looper after the caller returns, as on a phone.
        // The first start id is 1.
        post(() -> serviceFor(intent).onStartCommand(intent, 0, ++startId));
        return name;
    }

    @Implementation
    protected ComponentName startForegroundService(Intent intent) {
        // Handled as a plain start.
        return startService(intent);
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // Binding creates the service if needed but does not start it. The connection is told on a
        // later main-looper pass, and the call always reports success.
        post(() -> connection.onServiceConnected(intent.getComponent(), serviceFor(intent).onBind(intent)));
        return true;
    }

    /** Taps "Allow" on the activity's last runtime-permission request. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granted before the callback runs, so permission checks inside it already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
