/*
 * Robolectric tests of DetailActivity's install button for each kind of item: mods are handed to
 * the launcher, world files are opened by the game, and add-ons are unpacked and applied to the
 * worlds picked in a dialog; backup downloads and the recovery dialog are covered as well. Each
 * test starts from Device.setUp. detail() loads the catalogue through a start screen, finds an
 * entry by its title and opens it. The helpers then press the button, wait on dialog titles or the
 * Play label, and tap picker rows. Results are checked in Constant's folders on the test sdcard.
 */
package com.mc.modsmc.DetailActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mc.modsmc.Device;
import com.mc.modsmc.PublicCallsTest;
import com.mc.modsmc.R;
import com.mc.modsmc.adapters.DialogAdapter;
import com.mc.modsmc.data.Info;
import com.mc.modsmc.data.SingletonDataAddons;
import com.mc.modsmc.data.SingletonDataMods;
import com.mc.modsmc.help_class.Constant;
import com.mc.modsmc.help_class.Downloader;
import com.mc.modsmc.help_class.mcpe.World;
import com.mc.modsmc.phone.StubServerProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    /**
     * These are the package names the app looks for. Device.install registers them, so each test
     * chooses whether the launcher, the game or neither is present.
     */
    static final String BLOCK_LAUNCHER = "net.zhuoweizhang.mcpelauncher";
    static final String GAME = "com.mojang.minecraftpe";
    Application app;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
    }

    /**
     * Searches the mods list and then the add-ons list, both filled by the catalogue load. It
     * hands the matching Info to the activity as the "data" extra, and a title that isn't found
     * fails the test with that title as the message.
     */
    DetailActivity detail(String title) throws Exception {
        Device.startWithCatalogue();
        for (List<Info> list : new List[]{SingletonDataMods.getInstance().getUrls(), SingletonDataAddons.getInstance().getUrls()}) {
            for (Info info : list) {
                if (title.equals(info.getTitle())) {
                    Intent intent = new Intent(app, DetailActivity.class).putExtra("data", info);
                    return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
                }
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Walks from newest to oldest, because earlier dialogs stay in the shown list. Dialogs that
     * aren't MaterialDialogs are skipped, and null means none has been shown yet.
     */
    static MaterialDialog latestMaterialDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog) return (MaterialDialog) shown.get(i);
        }
        return null;
    }

    static String title(MaterialDialog dialog) {
        // Tolerates null, so waitForDialog can poll before any dialog exists.
        return dialog == null ? null : dialog.getTitleView().getText().toString();
    }

    void waitForDialog(int title) throws InterruptedException {
        // Compares against the string resource, so a test names the dialog it awaits by its title
        // id.
        Device.idleUntil(() -> app.getString(title).equals(title(latestMaterialDialog())));
    }

    static void install(DetailActivity detail) {
        // The same button first installs and then plays, so tests press it a second time to
        // launch.
        detail.findViewById(R.id.install_b).performClick();
    }

    void waitForPlay(DetailActivity detail) throws InterruptedException {
        Button button = detail.findViewById(R.id.install_b);
        // The label changing to Play is the sign that the install has finished.
        Device.idleUntil(() -> button.getText().toString().equals(app.getString(R.string.play)));
    }

    static File world(String folder, String name) throws Exception {
        // Makes a world folder under the worlds path with a levelname.txt; the names the tests
        // pick by are the ones written there.
        File world = new File(Constant.PATH_TO_WORLDS, folder);
        world.mkdirs();
        Files.write(new File(world, "levelname.txt").toPath(), name.getBytes());
        return world;
    }

    /** Taps the picker's rows of these worlds and presses Ok. */
    static void pickWorlds(MaterialDialog picker, String... names) {
        RecyclerView recycler = picker.getRecyclerView();
        // A RecyclerView with no size has no view holders. Measuring it and laying it out at 480
        // by 800 binds the rows that findViewHolderForAdapterPosition needs.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        List<World> worlds = ((DialogAdapter) recycler.getAdapter()).getWorlds();
        for (int row = 0; row < worlds.size(); row++) {
            // Rows are matched by world name against the adapter's own list, so the order the
            // picker sorts worlds in doesn't matter.
            if (Arrays.asList(names).contains(worlds.get(row).getName())) recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        picker.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Installs an add-on and applies it to these worlds in the picker that follows. */
    DetailActivity applyAddOn(String title, String... worlds) throws Exception {
        DetailActivity detail = detail(title);
        install(detail);
        // The picker only appears after the download and unpacking, so this wait covers the whole
        // install.
        waitForDialog(R.string.apply_addon_to_world);
        pickWorlds(latestMaterialDialog(), worlds);
        return detail;
    }

    @Test
    public void aModGoesToBlockLauncherAndPlayStartsIt() throws Exception {
        // Registers the launcher, which the mod route needs; the next test covers the case without
        // it.
        Device.install(BLOCK_LAUNCHER, "1.20", 47);
        DetailActivity detail = detail("Castle");
        assertEquals("Castle", ((TextView) detail.findViewById(R.id.title_info)).getText().toString());
        assertEquals("Author: Steve", ((TextView) detail.findViewById(R.id.author)).getText().toString());
        assertEquals("Version: 1.2", ((TextView) detail.findViewById(R.id.version_info)).getText().toString());
        assertEquals("Castle: a mod for Minecraft PE.", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        // The preview image loads in the background, so it is polled for rather than checked at
        // once.
        Device.idleUntil(() -> ((ImageView) detail.findViewById(R.id.image)).getDrawable() != null);
        install(detail);
        waitForPlay(detail);
        assertEquals(app.getString(R.string.loading_complete), ShadowToast.getTextOfLatestToast());
        // The script is saved under Constant.PATH by its own file name.
        assertTrue(new File(Constant.PATH, "castle.js").exists());

        // Robolectric hands the started intents back newest first: the texture followed the script.
        Intent texture = shadowOf(detail).getNextStartedActivity();
        assertEquals("net.zhuoweizhang.mcpelauncher.api.ImportTexturepackActivity", texture.getComponent().getClassName());
        assertTrue(texture.getData().getPath().endsWith("castle.zip"));
        Intent script = shadowOf(detail).getNextStartedActivity();
        assertEquals("net.zhuoweizhang.mcpelauncher.action.IMPORT_SCRIPT", script.getAction());
        assertEquals("net.zhuoweizhang.mcpelauncher.api.ImportScriptActivity", script.getComponent().getClassName());
        // The script is passed as a content URI, not as a file path.
        assertEquals("content", script.getData().getScheme());
        assertTrue(script.getData().getPath().endsWith("castle.js"));

        // Pressed again after the install, the button starts the launcher's main activity instead
        // of downloading.
        install(detail);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals("net.zhuoweizhang.mcpelauncher.LauncherAppActivity", play.getComponent().getClassName());
    }

    @Test
    public void withNoLauncherTheModAsksForOne() throws Exception {
        DetailActivity detail = detail("Castle");
        install(detail);
        // With no launcher installed, pressing install shows a dialog that asks for it instead of
        // downloading.
        waitForDialog(R.string.blockLauncher);
        assertEquals(app.getString(R.string.no_blocklauncher), latestMaterialDialog().getContentView().getText().toString());
    }

    @Test
    public void aFailedFileFallsBackToItsBackupOnceThenToasts() throws Exception {
        Device.install(BLOCK_LAUNCHER, "1.20", 47);
        // Rescue's first address fails, so the install takes its backup; the saved file must match
        // the served backup exactly.
        DetailActivity rescue = detail("Rescue");
        install(rescue);
        waitForPlay(rescue);
        assertEquals(Device.read(new File("stubs/server/www/mods/backup/rescue.js")), Device.read(new File(Constant.PATH, "rescue.js")));

        // Ghost's backup fails too, so there is no further retry, and a toast names the item.
        DetailActivity ghost = detail("Ghost");
        install(ghost);
        Device.idleUntil(() -> "Ghost script loading error. Please contact with us!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void missingFilesFallBackToBothBackupsAndAMissingAddOnClosesItsDialog() throws Exception {
        Device.install(BLOCK_LAUNCHER, "1.20", 47);
        Path www = Paths.get(StubServerProcess.CATALOGUE);
        File root = Files.createTempDirectory("copy").resolve("www").toFile();
        // Files.walk lists each folder before its contents, so every copy finds its parent already
        // made.
        for (Path path : (Iterable<Path>) Files.walk(www)::iterator) Files.copy(path, root.toPath().resolve(www.relativize(path).toString()));
        // Deletes these files only from the copy, so the main addresses fail while the backups are
        // still served.
        for (String name : new String[]{"castle.js", "castle.zip", "pets_b.zip"}) new File(root, "mods/files/" + name).delete();
        StubServerProcess.start(root.toString());
        try {
            DetailActivity castle = detail("Castle");
            install(castle);
            waitForPlay(castle);
            assertEquals(Device.read(new File("stubs/server/www/mods/backup/castle.js")), Device.read(new File(Constant.PATH, "castle.js")));

            install(detail("Pets"));
            // With pets_b.zip gone, the add-on install must end in an "Error! : " toast with its
            // dialog closed.
            Device.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Error! : ") && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Runs even if an assert fails, so later tests get the normal tree back.
            StubServerProcess.start();
        }
    }

    @Test
    public void anAddOnsKindAndNamesComeFromItsFileWhateverItsHost() throws Exception {
        DetailActivity detail = detail("Pets");
        PublicCallsTest.Listener listener = new PublicCallsTest.Listener();
        // The asserts run right after setData returns, so the behavior name pets_b and the absent
        // resource name are taken from the file name in the address before any download. The
        // download itself is expected to end in an error toast.
        new Downloader(detail, listener).setData("Pets", "https://cdn.data-host.example/mods/files/pets_b.zip", "", "", "", true);
        assertEquals("pets_b", listener.behavior);
        assertNull(listener.resource);
        Device.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("File downloading ERROR!"));
    }

    @Test
    public void addOnsOfEachKindUnpackAndGoIntoTheCheckedWorlds() throws Exception {
        // With the game at 1.2.0, the version is written in the integer-list form. Reinstalling it
        // at 0.16.0 further down switches the app to pack_manifest.json entries.
        Device.install(GAME, "1.2.0", 1);
        File one = world("w1", "World One");
        File two = world("w2", "World Two");
        // Each case gives an add-on, then its behavior folder and its resource folder, with null
        // where the add-on has none.
        String[][] cases = {{"Pets", "pets_b", null}, {"Glass", null, "glass_t"}, {"Dino", "dino_b", "dino_t"}};
        for (String[] c : cases) {
            waitForPlay(applyAddOn(c[0], "World One"));
            waitForDialog(R.string.addon_apply_ok);
            assertEquals("World One\n", latestMaterialDialog().getContentView().getText().toString());
            if (c[1] != null) {
                assertTrue(new File(Constant.PATH_BEHAVIOR, c[1] + "/manifest.json").exists());
                // The world's pack list must hold the header uuid of the unpacked pack.
                assertTrue(Device.read(new File(one, "world_behavior_packs.json")).contains(uuid(c[1])));
            }
            if (c[2] != null) {
                assertTrue(new File(Constant.PATH_RESOURCE, c[2] + "/manifest.json").exists());
                assertTrue(Device.read(new File(one, "world_resource_packs.json")).contains(uuid(c[2])));
            }
            // Without clearing, latestMaterialDialog would still find the last success dialog, and
            // the next wait would pass at once.
            ShadowDialog.reset();
        }
        String behavior = Device.read(new File(one, "world_behavior_packs.json"));
        // The version is written as a JSON integer list, and Glass, which has only a resource
        // pack, never enters the behavior list.
        assertTrue(behavior.contains("\"version\":[1,0,0]"));
        assertFalse(behavior.contains(uuid("glass_t")));
        // Only World One was picked, so World Two gets no pack list.
        assertFalse(new File(two, "world_behavior_packs.json").exists());

        Device.install(GAME, "0.16.0", 1);
        applyAddOn("Classic", "World One", "World Two");
        waitForDialog(R.string.addon_apply_ok);
        // Classic's entry carries its version as a dotted string.
        assertTrue(Device.read(new File(two, "world_behavior_packs.json")).contains("\"version\":\"0.0.1\""));
        // An older game gets pack_manifest.json entries for manifest.json packs too, versions joined with dots.
        for (String[] c : new String[][]{{"Pets", "pets_b", "world_behavior_packs.json"}, {"Glass", "glass_t", "world_resource_packs.json"}}) {
            applyAddOn(c[0], "World One", "World Two");
            waitForDialog(R.string.addon_apply_ok);
            // In these cases, a folder ending in _t is a resource pack and any other is a behavior
            // pack.
            File dir = new File(c[1].endsWith("_t") ? Constant.PATH_RESOURCE : Constant.PATH_BEHAVIOR, c[1]);
            assertTrue(Device.read(new File(dir, "pack_manifest.json")).contains("\"packs_version\":\"1.0.0\""));
            assertTrue(Device.read(new File(two, c[2])).contains("{\"pack_id\":\"" + uuid(c[1]) + "\",\"version\":\"1.0.0\"}"));
        }
        // Each pack's renamed old manifest is restored and read, then read as it stands.
        for (String folder : new String[]{"dino_b", "dino_t"}) {
            File dir = new File(folder.endsWith("_t") ? Constant.PATH_RESOURCE : Constant.PATH_BEHAVIOR, folder);
            // Plants a manifest.json_old with its own pack id in each Dino folder; the world lists
            // below must start with that id.
            Files.write(new File(dir, "manifest.json_old").toPath(), ("{\"header\":{\"pack_id\":\"old-" + folder + "\",\"packs_version\":\"0.0.2\"}}").getBytes());
        }
        for (int run = 0; run < 2; run++) {
            applyAddOn("Dino", "World Two");
            waitForDialog(R.string.addon_apply_ok);
            assertTrue(Device.read(new File(two, "world_behavior_packs.json")).startsWith("[{\"pack_id\":\"old-dino_b\""));
            assertTrue(Device.read(new File(two, "world_resource_packs.json")).startsWith("[{\"pack_id\":\"old-dino_t\""));
        }
    }

    /** The header uuid of the unpacked pack in this folder. */
    static String uuid(String folder) throws Exception {
        File dir = new File(folder.endsWith("_t") ? Constant.PATH_RESOURCE : Constant.PATH_BEHAVIOR, folder);
        // (?s) lets .* cross newlines. The lazy prefix stops at the first "uuid" key, taken here
        // as the header's, and the whole text is replaced by its value. If nothing matches,
        // replaceAll returns the file text unchanged.
        return new String(Files.readAllBytes(new File(dir, "manifest.json").toPath())).replaceAll("(?s).*?\"uuid\": \"([^\"]+)\".*", "$1");
    }

    @Test
    public void withoutTheGameApplyingAnAddOnAsksForIt() throws Exception {
        // No game is registered, so applying the add-on ends in an "Attention" dialog instead of
        // the success one.
        world("w1", "World One");
        applyAddOn("Pets", "World One");
        assertEquals("Attention", title(latestMaterialDialog()));
    }

    @Test
    public void aWorldFileIsSavedAndPlayOpensTheGameWithIt() throws Exception {
        DetailActivity detail = detail("Island");
        install(detail);
        waitForPlay(detail);
        // No package is registered, yet the world file must still be saved.
        assertTrue(new File(Constant.PATH, "island.mcworld").exists());
        install(detail);
        Intent game = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.mojang.minecraftpe.MainActivity", game.getComponent().getClassName());
        assertTrue(game.getData().getPath().endsWith("island.mcworld"));
        // The game reads the file through this grant on its URI.
        assertTrue((game.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void recoveryRemovesThePackListsAndFoldersOfTheCheckedWorlds() throws Exception {
        File one = world("w1", "World One");
        // Gives the world both pack lists and a pack folder of each kind; recovery must remove all
        // of them and leave only levelname.txt.
        for (String name : new String[]{"world_behavior_packs.json", "world_resource_packs.json"}) Files.write(new File(one, name).toPath(), "[]".getBytes());
        new File(one, "behavior_packs/p").mkdirs();
        new File(one, "resource_packs/p").mkdirs();
        DetailActivity detail = detail("Pets");
        // The recovery button is shown on an add-on's page.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.recovery_b).getVisibility());
        detail.findViewById(R.id.recovery_b).performClick();
        waitForDialog(R.string.recovery_button);
        pickWorlds(latestMaterialDialog(), "World One");
        waitForDialog(R.string.recovery_ok);
        assertEquals("World One\n", latestMaterialDialog().getContentView().getText().toString());
        assertArrayEquals(new String[]{"levelname.txt"}, one.list());
    }

    @Test
    public void aPickersSwitchesShowTheirOwnWorldsAfterScrolling() throws Exception {
        // Forty worlds are more than fit in 800 pixels, so rows are reused while scrolling.
        for (int i = 0; i < 40; i++) world("w" + i, "World " + i);
        detail("Pets").findViewById(R.id.recovery_b).performClick();
        waitForDialog(R.string.recovery_button);
        RecyclerView recycler = latestMaterialDialog().getRecyclerView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        // Only row 0 is switched on. After 100 scrolls of 50 pixels, any row still bound must show
        // its switch off, not a state left over from a reused view.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        for (int step = 0; step < 100; step++) recycler.scrollBy(0, 50);
        List<World> worlds = ((DialogAdapter) recycler.getAdapter()).getWorlds();
        for (int row = 1; row < worlds.size(); row++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(row);
            // Rows scrolled out of view have no holder and are skipped.
            if (holder != null) assertFalse(((SwitchCompat) holder.itemView.findViewById(R.id.custom_drawer_switch)).isChecked());
        }
    }

    @Test
    public void recoveryWithNoWorldsSaysNoMapsFound() throws Exception {
        // No world folders exist, so the dialog that appears is titled no_maps_found instead of
        // the picker.
        DetailActivity detail = detail("Pets");
        detail.findViewById(R.id.recovery_b).performClick();
        waitForDialog(R.string.no_maps_found);
    }
}
