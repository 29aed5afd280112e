/*
 * Robolectric tests for the list screen reached from a start-screen tile. They cover paging as the
 * user scrolls, search and the version filter, favorites and their saved file, locked rows,
 * opening details, and the drawer and toolbar entries. open() loads the catalogue, clicks a tile
 * and builds MainActivity from the intent that was recorded. tab() finds a page's RecyclerFrag by
 * its "position" argument: 0 is the favorites page, 1 the main list. row() scrolls the list and
 * lays it out so a view holder exists. pick() calls the drawer's click listener directly, and
 * slide() steps the drawer animation frame by frame because nothing is drawn.
 */
package com.mc.modsmc.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mc.modsmc.DetailActivity.DetailActivity;
import com.mc.modsmc.Device;
import com.mc.modsmc.R;
import com.mc.modsmc.data.Info;
import com.mc.modsmc.data.SingletonDataMods;
import com.mc.modsmc.fragments.ParentFragment;
import com.mc.modsmc.fragments.RecyclerFrag;
import com.mc.modsmc.help_class.PreferenceManager;
import com.mc.modsmc.help_class.tags.HowToUse;
import com.mc.modsmc.help_class.tags.Lang;
import com.mc.modsmc.help_class.tags.MoreApps;
import com.mc.modsmc.help_class.tags.Review;
import com.mc.modsmc.help_class.tags.Share;
import com.mc.modsmc.phone.StubServerProcess;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    Application app;
    /**
     * Kept from the last open() so a test can resume the start screen after the list screen
     * finishes, as the language test does.
     */
    StartActivity start;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
    }

    /** Loads the catalogue and opens a tile, as the start screen does. */
    MainActivity open(boolean addons) throws Exception {
        start = Device.startWithCatalogue();
        // The click only records the intent, because Robolectric does not launch the next
        // activity; the lines below build MainActivity from that intent by hand.
        start.findViewById(addons ? R.id.addon_item : R.id.mod_item).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets work posted during setup, such as fragment attachment, finish before the tests look
        // up tabs.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static RecyclerFrag tab(MainActivity main, int position) {
        // Every fragment is cast to ParentFragment, so any other fragment type in the manager
        // would throw ClassCastException rather than be skipped.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (((ParentFragment) f).getArguments().getInt("position") == position) return ((ParentFragment) f).getFilterable();
        }
        throw new AssertionError("no tab " + position);
    }

    static List<String> titles(RecyclerFrag tab) {
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's current list, so they reflect the active filter and any
        // pages loaded so far.
        for (Info info : tab.getMain_adapter().getList()) titles.add(info.getTitle());
        return titles;
    }

    /** Scrolls the list to a row and returns its view. */
    static View row(RecyclerFrag tab, int position) {
        RecyclerView recycler = tab.getView().findViewById(R.id.recycler);
        // The first settle lays the list out at the new position; the second runs the layout again
        // after any page load that the scroll set off.
        recycler.scrollToPosition(position);
        settle();
        // A page load started by this scroll changes the data inside the layout pass.
        recycler.requestLayout();
        settle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so asking
        // for a row the list does not hold ends in a NullPointerException.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper for a second of frames, so layouts and animations finish. */
    static void settle() {
        // One second of virtual time is long enough for the list's layouts and item animations to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Robolectric does not draw, so the drawer's slide is driven here, a frame at a time. */
    static void slide(MainActivity main) {
        // 60 steps of 16 ms, about 0.96 s of frames; each computeScroll moves the drawer's
        // scroller one step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            main.drawer.getDrawerLayout().computeScroll();
        }
    }

    static int indexOf(RecyclerFrag tab, String title) {
        // Gives -1 when the title is not in the adapter's current list.
        return titles(tab).indexOf(title);
    }

    @Test
    public void listsShowTheFirstPageAndScrollingLoadsTheNextUntilTheEnd() throws Exception {
        MainActivity addons = open(true);
        RecyclerFrag addonList = tab(addons, 1);
        // The add-on list shows one full first page of 50, starting with "Pets".
        assertEquals(50, titles(addonList).size());
        assertEquals("Pets", titles(addonList).get(0));
        assertEquals("FAVORITE", addons.myPagerAdapter.getPageTitle(0));

        MainActivity mods = open(false);
        RecyclerFrag list = tab(mods, 1);
        View castle = row(list, 0);
        assertEquals("Castle", ((TextView) castle.findViewById(R.id.title_textView)).getText().toString());
        assertEquals("Steve", ((TextView) castle.findViewById(R.id.title_creator)).getText().toString());
        assertEquals("1.2", ((TextView) castle.findViewById(R.id.version_textView)).getText().toString());
        // Castle's lock is INVISIBLE, not GONE. A row unlocked by sharing shows GONE instead, as
        // the locked-row test checks.
        assertEquals(View.INVISIBLE, castle.findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, castle.findViewById(R.id.favorite_imageView).getVisibility());
        Device.idleUntil(() -> ((ImageView) castle.findViewById(R.id.image)).getDrawable() != null);
        assertEquals("MODS", mods.myPagerAdapter.getPageTitle(1));
        // Row 49 is the last of the first page. Reaching it loads the next page, bringing the list
        // to 57, so the last title, "Mod 56", sits at index 56.
        row(list, 49);
        Device.idleUntil(() -> titles(list).size() == 57);
        assertEquals("Mod 56", titles(list).get(56));
        // Reaching that last row asks for one more page; since there is none, the toast reports no
        // more data.
        row(list, 56);
        Device.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No more data found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKindThatFitsOnOnePageListsAllItsEntries() throws Exception {
        // The sample catalogue cut to its first five entries: three mods and two add-ons.
        JsonObject data = JsonParser.parseString(Device.read(new File(StubServerProcess.CATALOGUE, "mods/data/data.json"))).getAsJsonObject();
        JsonArray urls = data.getAsJsonArray("urls");
        while (urls.size() > 5) urls.remove(5);
        File root = Files.createTempDirectory("small").toFile();
        File file = new File(root, "mods/data/data.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data.toString().getBytes());
        StubServerProcess.start(root.toString());
        // Each open() loads the catalogue again and replaces start, so the add-on and mod counts,
        // 2 and 3, come from two separate loads of the cut catalogue.
        assertEquals(2, titles(tab(open(true), 1)).size());
        assertEquals(3, titles(tab(open(false), 1)).size());
    }

    @Test
    public void searchFiltersByTitleAndClosingRestores() throws Exception {
        MainActivity main = open(false);
        RecyclerFrag list = tab(main, 1);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The item is expanded first so its SearchView is active before a query is submitted.
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Submits "castle" in lower case; both "Castle" and "Castle Walls" must match, so the
        // filter is case-insensitive.
        search.setQuery("castle", true);
        Device.idleUntil(() -> titles(list).contains("Castle Walls"));
        assertEquals(2, titles(list).size());
        assertEquals("Castle", titles(list).get(0));

        search.setQuery("", false);
        // Clearing the query and collapsing the view bring back the full first page of 50.
        search.setIconified(true);
        assertEquals(50, titles(list).size());
    }

    @Test
    public void theVersionFilterKeepsOneVersionAndAllVersionsRestores() throws Exception {
        MainActivity main = open(false);
        RecyclerFrag list = tab(main, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.spinner_cont).getVisibility());
        assertEquals(4, main.spinner.getCount());
        // Four spinner entries; entry 2 keeps only version "1.1". That leaves 19 rows, including
        // "Mod 55", which lies beyond the first 50, so the filter draws on more than the page
        // already loaded.
        main.spinner.setSelection(2);
        Device.idleUntil(() -> titles(list).contains("Mod 55"));
        for (Info info : list.getMain_adapter().getList()) assertEquals("1.1", info.getVersion());
        assertEquals(19, titles(list).size());

        // Entry 0 removes the filter and returns to the 50-row first page.
        main.spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, titles(list).size());

        // A screen that hid the bar and the tabs with the spinner gives all three back.
        main.goneSpinner();
        main.visibleSpinner();
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_ss).getVisibility());
    }

    @Test
    public void tickingAFavoriteAddsItAndBackWritesTheFile() throws Exception {
        MainActivity main = open(false);
        RecyclerFrag list = tab(main, 1);
        row(list, 0).findViewById(R.id.favorite_imageView).performClick();
        assertEquals(app.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals("Castle", titles(tab(main, 0)).get(0));
        // The favorite flag is keyed by the entry's js value, the same key the untick test sets by
        // URL.
        assertTrue(PreferenceManager.getFavoriteModBoolean(app, list.getMain_adapter().getList().get(0).getJs()));

        // Leaving the screen writes mods/favorite.json; the write finishes later, so the test
        // polls the file until it names castle.js.
        main.onBackPressed();
        File favorites = new File(app.getDir("mods", Context.MODE_PRIVATE), "mods/favorite.json");
        Device.idleUntil(() -> Device.read(favorites).contains("files/castle.js"));
    }

    @Test
    public void untickingARowFromALaterPageRemovesTheSavedFavorite() throws Exception {
        // Marking Mod 55 as a favorite before launch puts it first on the favorites tab, even
        // though in the main list it only appears on the second page.
        PreferenceManager.putFavoriteModBoolean(app, "https://data-host.example/mods/files/mod55.js", true);
        MainActivity main = open(false);
        RecyclerFrag favorites = tab(main, 0);
        assertEquals("Mod 55", titles(favorites).get(0));
        RecyclerFrag list = tab(main, 1);
        // Loads the second page so Mod 55 has a row that can be unticked; the favorites tab must
        // then drop it.
        row(list, 49);
        Device.idleUntil(() -> titles(list).contains("Mod 55"));
        row(list, indexOf(list, "Mod 55")).findViewById(R.id.favorite_imageView).performClick();
        assertEquals(app.getString(R.string.delete_from_favorite), ShadowToast.getTextOfLatestToast());
        assertFalse(titles(favorites).contains("Mod 55"));
    }

    @Test
    public void aLockedRowUnlocksBySharing() throws Exception {
        MainActivity main = open(false);
        RecyclerFrag list = tab(main, 1);
        // Dragon Tamer is a locked row: its lock is visible, and a click opens the share-to-unlock
        // dialog instead of details.
        View row = row(list, indexOf(list, "Dragon Tamer"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lock).getVisibility());
        row.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unlock_share), dialog.getTitleView().getText().toString());
        // Confirming stores the unlock under the row's js URL, hides the lock with GONE, shows the
        // favorite icon and starts a chooser that wraps a share intent for this app's store page.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(PreferenceManager.isUnlockedPrime(app, "https://data-host.example/mods/files/dragon_tamer.js"));
        assertEquals(View.GONE, row.findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.favorite_imageView).getVisibility());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.mc.modsmc"));
    }

    @Test
    public void anUnlockedRowOpensItsDetail() throws Exception {
        MainActivity main = open(true);
        // Row 1 of the add-on list, "Glass", is unlocked, so a click starts DetailActivity with
        // its Info under the "data" extra.
        row(tab(main, 1), 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Glass", ((Info) detail.getSerializableExtra("data")).getTitle());
    }

    /** Clicks the drawer entry whose tag is of the given class (and value), as a tap does. */
    static void pick(MainActivity main, Class<?> tag, Object value) {
        List<IDrawerItem> items = new ArrayList<>(main.drawer.getDrawerItems());
        for (int i = 0; i < items.size(); i++) {
            IDrawerItem item = items.get(i);
            // Sub-items are appended to the list while it is walked, so they are visited after all
            // top-level entries; the index i passed to the listener is the position in this
            // flattened list.
            if (item instanceof ExpandableDrawerItem) items.addAll(((ExpandableDrawerItem) item).getSubItems());
            Object t = item.getTag();
            // A null value matches the first tag of that class. A non-null value is compared with
            // HowToUse.getType, and with Lang.getLang for any other tag class, so it is only
            // usable with those two.
            if (tag.isInstance(t) && (value == null || value.equals(t instanceof HowToUse ? ((HowToUse) t).getType() : ((Lang) t).getLang()))) {
                main.drawer.getOnDrawerItemClickListener().onItemClick(null, i, item);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + tag.getSimpleName());
    }

    @Test
    public void theDrawerGuidesAndSubmit() throws Exception {
        MainActivity main = open(false);
        int[] texts = {R.string.guide_master, R.string.guide_blocklauncher, R.string.guide_addon};
        // Guide types 0 to 2 each start InstallGuideActivity; its content tree must contain the
        // matching guide text.
        for (int type = 0; type < 3; type++) {
            pick(main, HowToUse.class, type);
            Intent intent = shadowOf(main).getNextStartedActivity();
            InstallGuideActivity guide = Robolectric.buildActivity(InstallGuideActivity.class, intent).setup().get();
            assertTrue(contains(guide.findViewById(android.R.id.content), app.getString(texts[type])));
        }
        // Type 3 opens the submit screen instead of a guide.
        pick(main, HowToUse.class, 3);
        InstallGuideActivity submit = Robolectric.buildActivity(InstallGuideActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // With activity checking on and no mail app registered, starting the mail intent fails,
        // and the submit button shows the browser fallback toast.
        shadowOf(app).checkActivities(true);
        submit.findViewById(R.id.button_submit).performClick();
        assertEquals("Emails apps not found! Try send email through browser.", ShadowToast.getTextOfLatestToast());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
        // Registering a handler for the mailto address, with checking off, lets the button start
        // ACTION_SENDTO with a "Submit" subject in the query.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, new android.content.pm.ResolveInfo());
        shadowOf(app).checkActivities(false);
        submit.findViewById(R.id.button_submit).performClick();
        Intent sent = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertTrue(sent.getDataString().startsWith("mailto:support@mail.example?subject=Submit"));
    }

    @Test
    public void theDrawerStoreShareAndToolbarEntries() throws Exception {
        MainActivity main = open(false);
        // Review and More apps start market intents; Share starts a chooser wrapping the store URL
        // as text.
        pick(main, Review.class, null);
        assertEquals("market://details?id=com.mc.modsmc", shadowOf(main).getNextStartedActivity().getDataString());
        pick(main, MoreApps.class, null);
        assertEquals("market://search?q=pub:" + app.getString(R.string.pub), shadowOf(main).getNextStartedActivity().getData().toString());
        pick(main, Share.class, null);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.mc.modsmc", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.share);
        share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.mc.modsmc", share.getStringExtra(Intent.EXTRA_TEXT));
        // Help opens the drawer. The first back press only closes it; the second finishes the
        // activity.
        shadowOf(main).clickMenuItem(R.id.help);
        slide(main);
        assertTrue(main.drawer.isDrawerOpen());
        main.onBackPressed();
        slide(main);
        assertFalse(main.drawer.isDrawerOpen());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickingALanguageReloadsTheCatalogueForIt() throws Exception {
        MainActivity main = open(false);
        // Choosing Russian sets the default locale and finishes the list screen.
        pick(main, Lang.class, "ru");
        assertEquals("ru", java.util.Locale.getDefault().getLanguage());
        assertTrue(main.isFinishing());
        // Resuming the kept start screen starts a catalogue load for the new locale, which shows
        // up in the first entry's description.
        start.onResume();
        Device.idleUntil(() -> SingletonDataMods.getInstance().getUrls().get(0).getDescr().contains("мод для"));
    }

    /**
     * Depth-first search of the view tree; a TextView matches only when its whole text equals the
     * given string.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
