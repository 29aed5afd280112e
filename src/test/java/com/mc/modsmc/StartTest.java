/*
 * Robolectric tests for the start screen. They cover its first launch, the catalogue download and
 * the page files it saves, the offline and server-error toasts, the reload after a locale change,
 * the one-time notice, and the chain of back presses: rating dialog, then the own-ad dialog, then
 * finishing. Each test gets a new Application from Device.setUp. Tests that need a loaded start
 * screen get it from Device.startWithCatalogue. State moves between the activity and the
 * assertions through the SingletonDataMods singleton and named SharedPreferences such as
 * "apprate", "myAdClicked" and "isLocaleChange".
 */
package com.mc.modsmc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.mc.modsmc.activitys.StartActivity;
import com.mc.modsmc.data.SingletonDataMods;
import com.mc.modsmc.help_class.PreferenceManager;
import com.mc.modsmc.phone.StubServerProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Assigned in setUp before each test; tests read strings and SharedPreferences through it.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
    }

    @Test
    public void opensWithHiddenTilesAndTheirImages() throws Exception {
        // setup() runs create, start and resume, so whatever the activity begins on launch is
        // already running when the assertions start.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(app instanceof ModApp);
        // The tiles stay GONE until a catalogue has loaded; the online test below sees the addon
        // tile turn VISIBLE after the load.
        assertEquals(View.GONE, start.findViewById(R.id.addon_item).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.mod_item).getVisibility());
        // Images arrive asynchronously, so the test idles until both drawables are set instead of
        // checking once.
        Device.idleUntil(() -> ((ImageView) start.findViewById(R.id.addon_image)).getDrawable() != null
                && ((ImageView) start.findViewById(R.id.mod_mage)).getDrawable() != null);
    }

    @Test
    public void onlineSavesThePagesAndShowsBothTiles() throws Exception {
        StartActivity start = Device.startWithCatalogue();
        assertEquals(View.VISIBLE, start.findViewById(R.id.addon_item).getVisibility());
        File dir = start.getDir("mods", Context.MODE_PRIVATE);
        // The loop expects two page files for each kind, plus a favorites file for each kind and
        // mods/v.json; the name is passed as the failure message so a missing file is named.
        for (String name : new String[]{"mods/data0.json", "mods/data1.json", "addons/data0.json", "addons/data1.json",
                "mods/favorite.json", "addons/favorite.json", "mods/v.json"}) {
            assertTrue(name, new File(dir, name).exists());
        }
        // No third mods page may be written, so the saved pages stop at index 1.
        assertFalse(new File(dir, "mods/data2.json").exists());
        // This matches the 50 rows the list screen shows before scrolling loads more.
        assertEquals(50, SingletonDataMods.getInstance().getUrls().size());
        assertEquals(114, PreferenceManager.getGetUpdateCount(app));
    }

    @Test
    public void offlineToastsAndShowsNoTiles() throws Exception {
        // Setting a null active network makes ConnectivityManager report no connection before the
        // activity is even built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The toast is posted later, so wait for it rather than reading it at once.
        Device.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.check_inet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, start.findViewById(R.id.mod_item).getVisibility());
    }

    @Test
    public void serverErrorToastsAndShowsNoTiles() throws Exception {
        // Serves from a fresh empty directory, so the start screen finds no catalogue on the
        // server; the toast must then begin with "Error! : ".
        StubServerProcess.start(Files.createTempDirectory("empty").toString());
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Device.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error! : "));
            assertEquals(View.GONE, start.findViewById(R.id.addon_item).getVisibility());
            // Whatever dialog was shown last must not still be showing once the error has been
            // handled.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Runs in finally so that even a failed assertion leaves the stub server started again
            // with no argument for the tests that follow.
            StubServerProcess.start();
        }
    }

    @Test
    public void aLocaleChangeLoadsOnceMoreAndLeavesNoLoadingDialogOpen() throws Exception {
        // Marks a pending locale change. The assertion at the end reads it with a default of true,
        // so the test passes only if the activity writes false, not if it merely removes the key.
        app.getSharedPreferences("isLocaleChange", 0).edit().putBoolean("isChange", true).apply();
        // The two loads overlap: the delayed start-up load is still on its way when onResume
        // starts the locale's.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create();
        // Two seconds of idling after create lets the delayed start-up load begin before resume
        // starts the locale load, giving the overlap described above.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        StartActivity start = controller.start().resume().get();
        // True only when the mod tile is visible and no ProgressDialog from either load is still
        // showing; a dialog left open by the first load would keep this false.
        Device.idleUntil(() -> {
            if (start.findViewById(R.id.mod_item).getVisibility() != View.VISIBLE) return false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
            return true;
        });
        assertFalse(app.getSharedPreferences("isLocaleChange", 0).getBoolean("isChange", true));
    }

    @Test
    public void russianFetchesTheRussianCatalogue() throws Exception {
        // The locale is set before launch, so the catalogue request is made for Russian; the first
        // entry's description must then contain the Russian phrase.
        Locale.setDefault(new Locale("ru"));
        Device.startWithCatalogue();
        assertTrue(SingletonDataMods.getInstance().getUrls().get(0).getDescr().contains("мод для"));
    }

    @Test
    public void firstLaunchShowsTheNoticeUntilOk() throws Exception {
        // First launch shows the notice; pressing OK stores that it was seen.
        Robolectric.buildActivity(StartActivity.class).setup();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Just so you know...", shadowOf(notice).getTitle().toString());
        Device.press(notice, DialogInterface.BUTTON_POSITIVE);
        // Clears Robolectric's record of the latest alert, so a null after the second launch
        // proves no new notice was shown.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backRatesThenOffersTheOwnAdOnceThenCloses() throws Exception {
        StartActivity start = Device.startWithCatalogue();
        // Back press one opens the rating dialog; declining with the negative button lets the next
        // press move on.
        start.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Mods for Minecraft", shadowOf(rate).getTitle().toString());
        Device.press(rate, DialogInterface.BUTTON_NEGATIVE);

        start.onBackPressed();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skins for Minecraft", shadowOf(ad).getTitle().toString());
        assertEquals("Try our skins app!", shadowOf(ad).getMessage().toString());
        // Accepting the ad sets "isClicked" and starts a market intent for the advertised app, so
        // the third back press finishes instead of offering the ad again.
        Device.press(ad, DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.getSharedPreferences("myAdClicked", 0).getBoolean("isClicked", false));
        assertEquals("market://details?id=com.mc.skins", shadowOf(start).getNextStartedActivity().getDataString());

        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    @Test
    public void rateStoresItAndOpensTheStorePage() throws Exception {
        // The rate dialog also comes up without a loaded catalogue, on the first back press.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        // The positive button stores "isRate" and starts the market page of this app.
        Device.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.getSharedPreferences("apprate", 0).getBoolean("isRate", false));
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals("market://details?id=com.mc.modsmc", store.getDataString());
    }

    @Test
    public void withoutTheOwnAdBackGoesFromRateToClosing() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Replaces the own-ad settings with these values; with them, the back press after the rate
        // dialog goes straight to finishing.
        PreferenceManager.setMyAdData(start, "t", "m", "", "https://data-host.example/x", false);
        start.onBackPressed();
        // Cancelling the dialog, rather than pressing a button, is the path under test; idling
        // lets the cancel callbacks run before the next back press.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }
}
