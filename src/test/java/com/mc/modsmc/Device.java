/*
 * Shared test fixture. setUp wipes and recreates the sdcard folder, points external storage at it,
 * grants the write permission and starts the server. The other helpers drive the main looper,
 * register fake installed packages, and read or delete files. The tests call setUp in their
 * @Before, so each one starts from an empty sdcard.
 */
package com.mc.modsmc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.mc.modsmc.activitys.StartActivity;
import com.mc.modsmc.phone.StubServerProcess;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone the tests run on: external storage mounted in one folder (Constant reads its paths
 * once), the storage permission granted and the catalogue stand-in serving.
 */
public final class Device {
    /**
     * Resolved to an absolute path once, when the class loads, against the working directory of
     * the test run.
     */
    public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    public static Application setUp() throws Exception {
        // Deleting first gives each test an empty storage; mkdirs then recreates the root that the
        // environment is pointed at.
        delete(SDCARD);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StubServerProcess.start();
        return app;
    }

    /** Runs the main looper, clock included, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A 30-second wall-clock budget. Each pass advances the looper's clock by 100 ms and
        // sleeps 10 ms so background threads can post their results, and the assert fails the test
        // once the time runs out.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    public static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // idle() runs the posted click handler before returning, so the caller sees its effect at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static StartActivity startWithCatalogue() throws InterruptedException {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A visible mod tile is taken as the sign that the catalogue has loaded.
        idleUntil(() -> start.findViewById(R.id.mod_item).getVisibility() == View.VISIBLE);
        return start;
    }

    public static void install(String packageName, String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registered with the shadow package manager, so the app sees the package as installed
        // with this version name and code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The file's text; "" while it doesn't exist. */
    public static String read(File file) {
        try {
            return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath())) : "";
        } catch (java.io.IOException e) {
            // Wrapped unchecked so that read needs no throws clause where it is called.
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        // Goes depth first, because File.delete fails on a folder that isn't empty. listFiles is
        // null for plain files and missing paths, which ends the recursion.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
