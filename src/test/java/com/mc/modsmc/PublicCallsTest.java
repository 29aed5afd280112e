/*
 * Robolectric tests of StartActivity's update check, the Unziper task, SingleLiveEvent and the
 * Kotlin extension helpers. Each test starts from Device.setUp, so storage is empty and the server
 * is running. quietStart cuts the network, so only an explicit checkUpdateAsync call loads
 * anything. waitForTiles waits for both start tiles as the sign that loading has finished.
 */
package com.mc.modsmc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.mc.modsmc.activitys.InstallGuideActivity;
import com.mc.modsmc.activitys.MainActivity;
import com.mc.modsmc.activitys.StartActivity;
import com.mc.modsmc.data.SingletonDataMods;
import com.mc.modsmc.help_class.Constant;
import com.mc.modsmc.help_class.PreferenceManager;
import com.mc.modsmc.help_class.asynk.Unziper;
import com.mc.modsmc.interfaces.ModLoadingListner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    /**
     * The update answer on the test server. The tests point checkUpdateAsync at it, at a missing
     * path, or at port 1, one for each outcome.
     */
    static final String UPDATE = "https://data-host.example/mods/data/update.json";
    Application app;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
    }

    /** A start screen that downloads nothing by itself (offline), so only checkUpdateAsync loads. */
    StartActivity quietStart() {
        // A null active network is what makes the screen count as offline here.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    void waitForTiles(StartActivity start) throws InterruptedException {
        // Both tiles being visible is taken as the sign that loading has finished.
        Device.idleUntil(() -> start.findViewById(R.id.mod_item).getVisibility() == View.VISIBLE
                && start.findViewById(R.id.addon_item).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMatchingUpdateCountFillsTheListsAndVersionsFromTheSavedFiles() throws Exception {
        // Loads the catalogue once so its files and count get saved; a second, offline start
        // screen is then built on top.
        Device.startWithCatalogue();
        StartActivity start = quietStart();
        // Emptying the list means any entries seen afterwards had to come from checkUpdateAsync.
        SingletonDataMods.getInstance().getUrls().clear();
        start.checkUpdateAsync(UPDATE);
        waitForTiles(start);
        // The saved page 0 with its ad slot at 35: a fresh download would hold 50.
        assertEquals(51, SingletonDataMods.getInstance().getUrls().size());
        assertEquals("", SingletonDataMods.getInstance().getUrls().get(35).getTitle());

        start.findViewById(R.id.mod_item).performClick();
        // Feeds the intent started by the tile click into a new MainActivity, so its version
        // spinner is filled from the same data.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // "All versions" and the catalogue's three.
        assertEquals(4, ((Spinner) main.findViewById(R.id.spinner)).getCount());
    }

    @Test
    public void aDifferentUpdateCountDownloadsTheCatalogueAgain() throws Exception {
        StartActivity start = quietStart();
        // A saved count of 3 doesn't match, which forces a fresh catalogue download.
        PreferenceManager.putUpdateCount(app, 3);
        start.checkUpdateAsync(UPDATE);
        waitForTiles(start);
        // After the download, the stored count is 114 and the list holds the 50 entries of a fresh
        // page.
        assertEquals(114, PreferenceManager.getGetUpdateCount(app));
        assertEquals(50, SingletonDataMods.getInstance().getUrls().size());
    }

    @Test
    public void anUnsuccessfulUpdateAnswerDownloadsTheCatalogue() throws Exception {
        StartActivity start = quietStart();
        // A path the server doesn't have gives an unsuccessful answer, which must still end in a
        // download with no dialog left showing.
        start.checkUpdateAsync("https://data-host.example/mods/data/missing.json");
        waitForTiles(start);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedUpdateRequestDownloadsTheCatalogue() throws Exception {
        StartActivity start = quietStart();
        // Port 1 refuses the connection, so the request fails outright; the stored count still
        // ends at 114, the same as after a download.
        start.checkUpdateAsync("https://data-host.example:1/mods/data/update.json");
        waitForTiles(start);
        assertEquals(114, PreferenceManager.getGetUpdateCount(app));
    }

    /**
     * Writes a temporary zip with one entry per name. Names ending in / become folder entries, and
     * each file's content is its own name.
     */
    static File zip(String... names) throws Exception {
        File file = File.createTempFile("pack", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) out.write(name.getBytes());
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * Records what the loader reports: successes counts setLoadSuccess calls, and behavior and
     * resource keep the names last passed to setFileName.
     */
    public static class Listener implements ModLoadingListner {
        int successes;
        public String behavior, resource;

        public boolean loadSuccess() {
            return successes > 0;
        }

        public void setLoadSuccess(String url, File plugin, File texture) {
            successes++;
        }

        public void setFileName(String name_b, String name_t) {
            behavior = name_b;
            resource = name_t;
        }

        /**
         * Failures are ignored; the tests notice them instead through toasts, or through a success
         * count that never arrives.
         */
        public void failLoad(String type) {
        }
    }

    @Test
    public void unziperUnpacksEachTypeIntoItsFolderAndDeletesTheZip() throws Exception {
        Listener listener = new Listener();
        // The asserts show that types 0, 1 and 2 unpack behavior packs, resource packs and both.
        // The ../ entry checks that nothing lands beside the behavior folder.
        File behavior = zip("a_b/", "a_b/manifest.json", "../outside.txt");
        new Unziper(0, "", listener, null).execute(behavior);
        File resource = zip("c_t/", "c_t/manifest.json", "c_t/textures/mob.png");
        new Unziper(1, "", listener, null).execute(resource);
        File both = zip("d_b/", "d_b/manifest.json", "d_t/", "d_t/manifest.json");
        new Unziper(2, "d", listener, null).execute(both);
        // The three tasks run in the background, so the test waits until each one has reported
        // success.
        Device.idleUntil(() -> listener.successes == 3);

        assertTrue(new File(Constant.PATH_BEHAVIOR, "a_b/manifest.json").exists());
        assertFalse(new File(Constant.PATH_BEHAVIOR).getParentFile().toPath().resolve("outside.txt").toFile().exists());
        assertTrue(new File(Constant.PATH_RESOURCE, "c_t/manifest.json").exists());
        assertTrue(new File(Constant.PATH_RESOURCE, "c_t/textures/mob.png").exists());
        assertTrue(new File(Constant.PATH_BEHAVIOR, "d_b/manifest.json").exists());
        assertTrue(new File(Constant.PATH_RESOURCE, "d_t/manifest.json").exists());
        assertFalse(new File(Constant.PATH_BEHAVIOR, "d_t").exists());
        // Each zip must be deleted once it has been unpacked.
        assertFalse(behavior.exists() || resource.exists() || both.exists());
    }

    @Test
    public void aSingleLiveEventReachesItsObserverOnce() {
        InstallGuideActivity owner = Robolectric.buildActivity(InstallGuideActivity.class).setup().get();
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        event.observe(owner, (Observer<String>) first::add);
        event.setValue("go");
        // Registered after the first observer has taken the value, so the pending event is already
        // used up and this list stays empty.
        event.observe(owner, (Observer<String>) second::add);
        assertEquals(1, first.size());
        assertEquals("go", first.get(0));
        assertTrue(second.isEmpty());
    }

    @Test
    public void theExtensionsFilterTextTellTypesAndSendWhatTheySay() throws Exception {
        // The filter drops digits, so "ab1 c" comes back as "ab c". Input with nothing to drop
        // returns null, which InputFilter takes as accepting it unchanged.
        InputFilter filter = ExtentionsKt.getEditTextFilter()[0];
        assertEquals("ab c", filter.filter("ab1 c", 0, 5, new SpannableStringBuilder(), 0, 0).toString());
        assertNull(filter.filter("ab c", 0, 4, new SpannableStringBuilder(), 0, 0));
        assertEquals("image/png", ExtentionsKt.getFileType(new File("pack/icon.png")));

        InstallGuideActivity activity = Robolectric.buildActivity(InstallGuideActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // inflate must give the view the parent's kind of layout params without adding it to the
        // parent.
        View row = ExtentionsKt.inflate(parent, R.layout.dialog_item);
        assertNull(row.getParent());
        assertTrue(row.getLayoutParams() instanceof FrameLayout.LayoutParams);

        ExtentionsKt.launchUrl(activity, "https://data-host.example/skins");
        assertEquals("https://data-host.example/skins", shadowOf(activity).getNextStartedActivity().getDataString());

        File file = new File(Constant.PATH, "castle.zip");
        // shareFile wraps its intent in a chooser, so the share itself sits in EXTRA_INTENT. A
        // .zip gets application/zip, and the package argument aims the share at that app.
        ExtentionsKt.shareFile(activity, file, "text", "subject", "title", "net.zhuoweizhang.mcpelauncher");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", share.getType());
        assertEquals("net.zhuoweizhang.mcpelauncher", share.getPackage());
        assertEquals("subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // A file with no extension gets no type.
        ExtentionsKt.shareFile(activity, new File(Constant.PATH, "notes"), "text", "subject", "title", null);
        assertNull(((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        ExtentionsKt.shareBitMap(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "text", "subject", "title", null);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        File jpg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.app_name) + "/share.jpg");
        assertTrue(jpg.length() > 0);

        // The request must not allow roaming, and its destination is the given subpath under the
        // public Download folder.
        ExtentionsKt.download(activity, "https://data-host.example/mods/files/castle.zip", "Castle", "mods/castle.zip");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://data-host.example/mods/files/castle.zip", shadowOf(request).getUri().toString());
        assertEquals("Castle", shadowOf(request).getTitle().toString());
        assertFalse(shadowOf(request).getAllowedOverRoaming());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/mods/castle.zip"));
    }
}
