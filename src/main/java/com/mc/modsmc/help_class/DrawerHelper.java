/*
 * Builds the navigation drawer for the given activity with the material drawer library and handles
 * its clicks. Each item that acts on a click carries a tag object, and the click listener
 * dispatches on the tag's class. Guide items open InstallGuideActivity and language items switch
 * the locale and finish the activity. The review, more-apps and share items start outside intents.
 * The built Drawer is kept in result so the activity can reach it through getResult.
 */
package com.mc.modsmc.help_class;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mc.modsmc.R;
import com.mc.modsmc.activitys.InstallGuideActivity;
import com.mc.modsmc.help_class.tags.HowToUse;
import com.mc.modsmc.help_class.tags.Lang;
import com.mc.modsmc.help_class.tags.MoreApps;
import com.mc.modsmc.help_class.tags.Review;
import com.mc.modsmc.help_class.tags.Share;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class DrawerHelper {
    /**
     * Also read inside the click listener to close the drawer after a language change; it is
     * assigned when build() returns, before any click can arrive.
     */
    private Drawer result;

    public Drawer getResult() {
        return result;
    }

    /**
     * The drawer attaches to the view with id drawer_layout and puts its toggle on the toolbar, so
     * the activity's layout must already contain that view.
     */
    public DrawerHelper(
            final Activity context,
            Toolbar toolbar,
            final SharedPreferences SevPref) {
        // Language items sit at level 2 inside the expandable Language item; each Lang tag carries
        // the code passed to LocaleHelper.setLocale.
        final SecondaryDrawerItem itemLang = new SecondaryDrawerItem()
                .withName(R.string.us)
                .withTextColorRes(R.color.secondary_text)
                .withLevel(2)
                .withTag(new Lang("en"));

        final SecondaryDrawerItem itemLangPt = new SecondaryDrawerItem()
                .withName(R.string.pt)
                .withTextColorRes(R.color.secondary_text)
                .withLevel(2)
                .withTag(new Lang("pt"));

        final SecondaryDrawerItem itemLangEs = new SecondaryDrawerItem()
                .withName(R.string.es)
                .withTextColorRes(R.color.secondary_text)
                .withLevel(2)
                .withTag(new Lang("es"));

        final SecondaryDrawerItem itemLangDe = new SecondaryDrawerItem()
                .withName(R.string.de)
                .withTextColorRes(R.color.secondary_text)
                .withLevel(2)
                .withTag(new Lang("de"));

        final SecondaryDrawerItem itemLangRu = new SecondaryDrawerItem()
                .withName(R.string.ru)
                .withTextColorRes(R.color.secondary_text)
                .withLevel(2)
                .withTag(new Lang("ru"));

        // The group header is not selectable and has no tag, so a tap on it matches no branch in
        // the click listener and only opens or closes the five languages.
        final ExpandableDrawerItem itemLanguage = new ExpandableDrawerItem()
                .withArrowColorRes(R.color.md_black_1000)
                .withName(R.string.language)
                .withIcon(R.drawable.lang)
                .withLevel(1)
                .withIdentifier(7)
                .withTextColorRes(R.color.md_black_1000)
                .withSelectable(false)
                .withSubItems(itemLang, itemLangPt, itemLangEs, itemLangDe, itemLangRu);

        // Guide items hold a HowToUse tag whose type is sent to InstallGuideActivity as the
        // "guide_type" extra.
        final SecondaryDrawerItem itemMaster = new SecondaryDrawerItem()
                .withName(R.string.master)
                .withTextColorRes(R.color.secondary_text)
                .withLevel(2)
                .withTag(new HowToUse(Constant.GUIDE_MASTER));

        final SecondaryDrawerItem itemBL = new SecondaryDrawerItem()
                .withName(R.string.blocklauncher)
                .withTextColorRes(R.color.secondary_text)
                .withLevel(2)
                .withTag(new HowToUse(Constant.GUIDE_BlOCKLAUNCHER));

        final SecondaryDrawerItem itemAddon = new SecondaryDrawerItem()
                .withName(R.string.addon)
                .withTextColorRes(R.color.secondary_text)
                .withLevel(2)
                .withTag(new HowToUse(Constant.GUIDE_ADDON));

        ExpandableDrawerItem manual = new ExpandableDrawerItem()
                .withIcon(R.drawable.info)
                .withIdentifier(1)
                .withName(R.string.manual)
                .withSubItems(itemMaster, itemBL, itemAddon);

        // Submit also carries a HowToUse tag, so it opens the guide screen with GUIDE_SUBMIT
        // rather than an email app.
        PrimaryDrawerItem submit = new PrimaryDrawerItem()
                .withIcon(R.drawable.email)
                .withTag(new HowToUse(Constant.GUIDE_SUBMIT))
                .withName(R.string.submit);

        PrimaryDrawerItem review = new PrimaryDrawerItem()
                .withIcon(R.drawable.star)
                .withTag(new Review())
                .withName(R.string.review);

        PrimaryDrawerItem share = new PrimaryDrawerItem()
                .withIcon(R.drawable.share)
                .withTag(new Share())
                .withName(R.string.share);

        PrimaryDrawerItem moreApps = new PrimaryDrawerItem()
                .withTag(new MoreApps())
                .withName(R.string.more_apps);

        // withCloseOnClick(false) leaves the drawer open after a click, and only the language
        // branch closes it. Dividers separate the six top-level items.
        result = new DrawerBuilder()
                .withActivity(context)
                .withRootView(R.id.drawer_layout)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withCloseOnClick(false)
                .addDrawerItems(
                        manual,
                        new DividerDrawerItem(),
                        itemLanguage,
                        new DividerDrawerItem(),
                        share,
                        new DividerDrawerItem(),
                        review,
                        new DividerDrawerItem(),
                        moreApps,
                        new DividerDrawerItem(),
                        submit
                )
                .withOnDrawerListener(new DrawerStateListener())
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // Returning false lets the library go on with its default click handling. Any
                    // exception, such as no app able to handle an intent, is printed and the click
                    // otherwise does nothing.
                    public boolean onItemClick(View v, final int position, IDrawerItem drawerItem) {
                        try {
                            if (drawerItem.getTag() instanceof HowToUse) {
                                int type_guide = ((HowToUse) drawerItem.getTag()).getType();
                                Intent intent = new Intent(context, InstallGuideActivity.class);
                                intent.putExtra("guide_type", type_guide);
                                context.startActivity(intent);
                            } else if (drawerItem.getTag() instanceof Lang) {
                                // After the locale is set, "isChange" is saved as true with
                                // apply(), which writes asynchronously; the drawer is closed and
                                // the activity showing the old language is finished.
                                LocaleHelper.setLocale(context, ((Lang) drawerItem.getTag()).getLang());
                                SevPref.edit().putBoolean("isChange", true).apply();
                                result.closeDrawer();
                                context.finish();
                            } else if (drawerItem.getTag() instanceof Review) {
                                // The market URL is a format string whose placeholder receives
                                // this app's package name.
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(String.format(context.getString(R.string.appirator_market_url), context.getPackageName())));
                                context.startActivity(i);
                            } else if (drawerItem.getTag() instanceof MoreApps) {
                                // Searches the store for the publisher name held in R.string.pub.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context.getResources().getString(R.string.pub)));
                                context.startActivity(intent);
                            } else if (drawerItem.getTag() instanceof Share) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // The shared text is this app's store page link; the chooser lets
                                // the user pick the app that sends it.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +
                                        context.getPackageName());
                                context.startActivity(Intent.createChooser(sendIntent, "Share..."));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                })
                .build();
    }

    /**
     * All three callbacks are empty, so opening, sliding and closing the drawer trigger nothing
     * here.
     */
    class DrawerStateListener implements Drawer.OnDrawerListener {
        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerClosed(View drawerView) { }
    }
}
