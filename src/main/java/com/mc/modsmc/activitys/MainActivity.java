/*
 * Hosts a tabbed pager over either the add-on or the mod catalogue, chosen by an intent extra,
 * along with a drawer, a version spinner and a toolbar search that filter the shared data. The
 * chosen singleton becomes databel. Every filter pass first calls restoreData on it, then
 * filter_vers prunes its getUrls list in place by the current query and version. Page fragments
 * register a Filterable through setFilterable and read the query, version and text-changed flag
 * back through the ShowAd methods. Version changes are pushed to each ParentFragment by
 * updateDataLists.
 */
package com.mc.modsmc.activitys;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.mc.modsmc.ExtraAdsManager;
import com.mc.modsmc.R;
import com.mc.modsmc.data.Info;
import com.mc.modsmc.data.SingletonDataAddons;
import com.mc.modsmc.data.SingletonDataMods;
import com.mc.modsmc.data.Version;
import com.mc.modsmc.fragments.ParentFragment;
import com.mc.modsmc.help_class.DrawerHelper;
import com.mc.modsmc.help_class.LocaleHelper;
import com.mc.modsmc.help_class.PreferenceManager;
import com.mc.modsmc.interfaces.Databel;
import com.mc.modsmc.interfaces.Filterable;
import com.mc.modsmc.interfaces.ShowAd;
import com.mikepenz.materialdrawer.Drawer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,ShowAd {
    Drawer drawer;
    CheckBox primeCheckBox;
    public String[] tags;
    int ad_num=0;
    MyPagerAdapter myPagerAdapter;
    ViewPager viewPager;
    SmartTabLayout tabs;
    String[] tabs_title;
    Toolbar toolbar;
    Spinner spinner;
    RelativeLayout spinner_cont;
    boolean isAddon;
    boolean isPrimeItem=false;
    MenuItem searchMenuItem,share,help;
    SearchView searchView;
    /**
     * primeItem, lock and primeCheckBox hold what showPrimeAd received, so the dialog callback can
     * unlock those exact views later.
     */
    Info primeItem;
    ImageView lock;
    List<String> versions;
    /**
     * Set through setHiden and shown again in onBackPressed after a child back-stack pop.
     */
    Fragment hiden;
    Databel databel;
    ViewGroup tab;
    Filterable filterable;
    /**
     * Raised by search submit and search close; fragments read and clear it through isTextChanged
     * and setIsTextChanged.
     */
    boolean isTextChaneged=false;
    String queryText="";
    /**
     * queryText and version_num are the current search and version filters; an empty string
     * disables that test in filter_vers.
     */
    String version_num="";
    SharedPreferences preferences;

    public Databel getDatabel() {
        return databel;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.onCreate(this);
    }

    @Override
    public void showPrimeAd(Info info, ImageView l, CheckBox c) {
        primeItem=info;
        lock=l;
        primeCheckBox=c;
        isPrimeItem=true;
        isPrimeItem=false;
        // The dialog cannot be dismissed by back or an outside touch. Only the positive button
        // unlocks and shares.
        new  MaterialDialog.Builder(this)
                    .title(R.string.unlock_share)
                    .content(R.string.unlock_share_message)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The unlock runs only when all three values from showPrimeAd are
                            // present. The share chooser below opens either way.
                            if(primeItem!=null&&lock!=null&&primeCheckBox!=null) {
                                // The unlocked state is persisted under the item's getJs value, so
                                // it outlives this in-memory Info.
                                PreferenceManager.putPrime(MainActivity.this, primeItem.getJs(), true);
                                primeItem.setLock(false);
                                lock.setVisibility(View.GONE);
                                primeCheckBox.setVisibility(View.VISIBLE);
                                primeCheckBox.setClickable(true);
                            }

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            String shareText = getResources().getString(R.string.recommend) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                            intent.putExtra(Intent.EXTRA_TEXT, shareText);
                            startActivity(Intent.createChooser(intent, "Share..."));
                        }
                    })
                    .positiveText("\u041e\u043a")
                    .negativeText("Cancel")
                    .show();

    }

    public void showAd() {
        isPrimeItem=false;
        ad_num++;

    }

    @Override
    public void setHiden(Fragment hiden) {
        this.hiden=hiden;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means fragment state saved before a
        // recreation is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        spinner_cont=findViewById(R.id.spinner_cont);
        toolbar= findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        preferences=getApplicationContext().getSharedPreferences("isLocaleChange", MODE_PRIVATE);
        drawer=new DrawerHelper(MainActivity.this,toolbar,preferences).getResult();

        // Without the extra, the activity opens in add-on mode.
        isAddon=getIntent().getBooleanExtra("isAddon",true);
        // Both catalogues drop their saved data, not only the one about to be used.
        SingletonDataMods.getInstance().clearSavedData();
        SingletonDataAddons.getInstance().clearSavedData();
        // databel must be chosen before the spinner and pager exist, since their callbacks filter
        // through it.
        setDatabel();
        setSpinner();

        initialize(isAddon);

    }
    public void initialize(boolean isAddon){
        // tags pairs with the tabs: the favourites entry first, then the full catalogue.
        if (isAddon) {
            tabs_title = new String[]{getResources().getString(R.string.favorite),
                    getResources().getString(R.string.addons)};
            tags = new String[]{"favorite_addon", "addon"};
        } else {
            tabs_title = getResources().getStringArray(R.array.tabs_title);
            tags = new String[]{"favorite_mod", "mods"};
        }

        viewPager=null;
        viewPager = findViewById(R.id.pager);
        tab=findViewById(R.id.tab_ss);
        // Inflated with attachToRoot false and then added by addView, so each call attaches one
        // copy.
        tab.addView(LayoutInflater.from(this).inflate(R.layout.demo_always_in_center, tab, false));
        tabs = findViewById(R.id.viewpagertab);
        myPagerAdapter=null;
        myPagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        // One page kept on each side; with the two add-on tabs, both pages stay alive.
        viewPager.setOffscreenPageLimit(1);
        // Starts on position 1, which in add-on mode is the catalogue tab rather than favourites.
        viewPager.setCurrentItem (1);
        // setViewPager comes after setAdapter so the tab strip can read the page titles and count
        // from the adapter.
        tabs.setViewPager(viewPager);


        AdView mAdView = findViewById(R.id.adView);
        ExtraAdsManager.Companion.loadBanner(mAdView);
    }
    public void setDatabel(){
        if(isAddon){
            databel=SingletonDataAddons.getInstance();
        }else {
            databel=SingletonDataMods.getInstance();
        }
    }
    /**
     * Entry 0 is "all versions", then the catalogue's versions, so versions is indexed like the
     * spinner.
     */
    public void setSpinner(){
        versions=new ArrayList<>();
        versions.add(getResources().getString(R.string.all_versions));
        // Versions come from the add-on singleton in either mode. If it has none, the spinner
        // offers only the all-versions entry.
        if(SingletonDataAddons.getInstance().getVersions()!=null)
            for(Version v:SingletonDataAddons.getInstance().getVersions()) versions.add(v.getV());
        spinner=findViewById(R.id.spinner);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, versions));
        spinner.setOnItemSelectedListener(new VersionSelectedListener());
    }
    /**
     * Hides the spinner row, toolbar and tab strip together; visibleSpinner restores the same
     * three.
     */
    public void goneSpinner(){
        spinner_cont.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        tab.setVisibility(View.GONE);

    }
    public void visibleSpinner(){
        spinner_cont.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        tab.setVisibility(View.VISIBLE);
    }

    /**
     * Builds each page with ParentFragment.getInstance(position) and remembers the primary page,
     * which onBackPressed uses to pop that page's child fragments.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter{
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
          return ParentFragment.getInstance(position);
        }
        private Fragment mCurrentFragment;

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls setPrimaryItem repeatedly; the stored reference changes only when
            // the primary page does.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and count both come from tabs_title, so initialize must fill it before the
            // adapter is attached.
            return tabs_title[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return tabs_title.length;
        }
    }
    @Override
    public void onBackPressed() {
        // Favourites of both catalogues are saved on every back press, before any branch runs.
        SingletonDataMods.getInstance().saveFavorite();
        SingletonDataAddons.getInstance().saveFavorite();
        // Priority: close the drawer, else pop the current page's child stack, and only fall
        // through to super when nothing was popped.
        if (drawer.isDrawerOpen()) {

            drawer.closeDrawer();
        }
        else if(myPagerAdapter!=null){

           Fragment fragment=myPagerAdapter.getCurrentFragment();
            // With no primary page recorded yet, the back press does nothing.
            if(fragment==null)return;

            boolean isPopBack=fragment.getChildFragmentManager().popBackStackImmediate();
            if(!isPopBack){super.onBackPressed();}
            else if(hiden!=null){
                // After a successful pop, the fragment hidden earlier through setHiden is shown
                // again via the page's own fragment manager.
                fragment.getFragmentManager().beginTransaction().show(hiden).commit();
            }
        }
        else {
            super.onBackPressed();
        }
    }
    // Removes in place every entry whose version or title does not match the filters
    public  static void filter_vers(List<Info> inf,String title, String version){
        title=title.toLowerCase();
        for(int i=0;i<inf.size();i++){
            Info info = inf.get(i);

            // Entries missing a version or a title are never removed, whatever the filters.
            if(info.getVersion()!=null&&info.getTitle()!=null) {
                boolean save=true;
                // An empty filter string skips its test, so an empty title and an empty version
                // keep every entry.
                if(!version.isEmpty()){
                    if(!info.getVersion().toLowerCase().contains(version)){
                        save=false;
                    }
                }
                if(!title.isEmpty()){
                    if(!info.getTitle().toLowerCase().contains(title)){
                        save=false;
                    }
                }
                // remove(i--) steps back so the entry that shifted into slot i is still checked.
                // For example, with [a, b] and a removed at i=0, i becomes -1, then 0, and b is
                // tested.
                if(save==false)inf.remove(i--);

            }

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Share and help items are kept so the search listeners can hide them while search is open
        // and show them again on close.
        searchMenuItem = menu.findItem(R.id.menu_search);
        share=menu.findItem(R.id.share);
        help=menu.findItem(R.id.help);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share.setVisible(false);
                help.setVisible(false);


            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the query and refilters by version alone. Returning
                // false lets the SearchView finish closing.
                queryText="";
                isTextChaneged=true;
                // With no Filterable registered, nothing is refiltered and the data stays as last
                // filtered.
                if(filterable!=null) {
                    databel.restoreData();
                    filter_vers(databel.getUrls(),queryText,version_num);
                    filterable.textChange(queryText);
                }
                share.setVisible(true);
                help.setVisible(true);

                return false;
            }
        });
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.share:
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is a store page link built from this app's package name.
                String shareText="https://play.google.com/store/apps/details?id="+ getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT,shareText);
                startActivity(Intent.createChooser(intent,"Share..."));
                return true;
            case R.id.help:
                drawer.openDrawer();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Each submit starts from restored data, so a new query replaces the old one instead of
        // narrowing an already filtered list. The current version filter is reapplied.
        isTextChaneged=true;
        queryText=s;
        if(filterable!=null) {
            databel.restoreData();
            filter_vers(databel.getUrls(), queryText, version_num);
            filterable.textChange(queryText);
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // Typing alone never filters; only submit and close do.
        return false;
    }
    class VersionSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * A Spinner reports its initial selection once after the adapter is set. initialized
         * swallows that first call so start-up does not refilter.
         */
        boolean initialized=false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(initialized) {
                // Position 0 means all versions and maps to an empty string. Position 2, for
                // example, yields versions.get(2), the second catalogue version.
                version_num = position==0?"":versions.get(position);
                databel.restoreData();
                filter_vers(databel.getUrls(), queryText, version_num);
                updateDataLists(version_num);
            }
            initialized=true;

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    public void setFilterable(Filterable filterable) {
        this.filterable=filterable;
    }
    public void changeFavorite(Info info){
      // Passes the favourite change to every ParentFragment the activity's fragment manager holds,
      // visible or not.
      if(getSupportFragmentManager().getFragments()!=null)
      for(int i=0;i<getSupportFragmentManager().getFragments().size();i++) {
          Fragment f = getSupportFragmentManager().getFragments().get(i);
          if (f instanceof ParentFragment) {

             ((ParentFragment) f).getFilterable().changeFavorite(info);
          }
      }
    }
    public void updateDataLists(String version){
         if(getSupportFragmentManager().getFragments()!=null)
             for(int i=0;i<getSupportFragmentManager().getFragments().size();i++) {
                 Fragment f = getSupportFragmentManager().getFragments().get(i);
                 if (f instanceof ParentFragment) {
                     // Only the page with the visible hint applies versionChange now; the other
                     // pages are only flagged through setVersionChange(true).
                     if(f.getUserVisibleHint()){
                         ((ParentFragment) f).getFilterable().versionChange(version);
                     }else {
                         ((ParentFragment) f).getFilterable().setVersionChange(true);
                     }

                 }
             }
    }

    @Override
    public boolean isTextChanged() {
        return isTextChaneged;
    }

    @Override
    public void setIsTextChanged(boolean state) {
        isTextChaneged=state;
    }

    @Override
    public String getQueryText() {
        return queryText;
    }

    @Override
    public String getVersionNum() {
        return version_num;
    }

}
