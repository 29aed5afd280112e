/*
 * Shows the details of one Info item passed in the intent extra "data" and installs it. The
 * install button first requests write-storage permission through TedPermission. When permission is
 * granted, the activity either starts LauncherStart or hands the Info's sources to Downloader.
 * Downloader reports back through ModLoadingListner: setFileName records names, and setLoadSuccess
 * imports the result and then calls loadSuccess to turn the button into a play button. onCreate
 * must run first, because every callback reads the lateinit fields it assigns.
 */
package com.mc.modsmc.DetailActivity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.mc.modsmc.ExtraAdsManager
import com.mc.modsmc.R
import com.mc.modsmc.data.Info
import com.mc.modsmc.help_class.Downloader
import com.mc.modsmc.help_class.LauncherStart
import com.mc.modsmc.help_class.asynk.ImportAddon
import com.mc.modsmc.help_class.asynk.RecoveryWorld
import com.mc.modsmc.interfaces.ModLoadingListner
import com.squareup.picasso.Picasso
import java.io.File

@SuppressLint("WrongConstant")
class DetailActivity : AppCompatActivity(), PermissionListener, ModLoadingListner {

    /**
     * Assigned only in setFileName; a behavior-only or resource-only add-on leaves the other null,
     * and ImportAddon and WriterPack pass over a missing name.
     */
    internal var b_name: String? = null
    internal var t_name: String? = null


    lateinit var info: Info
    internal lateinit var imageView: ImageView
    internal lateinit var title: TextView
    internal lateinit var version: TextView
    internal lateinit var author: TextView
    internal lateinit var description: TextView
    internal lateinit var installButton: Button
    internal lateinit var recovery_world: Button
    private var isAddOn: Boolean = false
    internal lateinit var view: View
    internal lateinit var loadingListner: Downloader
    internal lateinit var launcherStart: LauncherStart


    /**
     * Every menu item, including the home-up arrow enabled in onCreate, leaves the screen through
     * onBackPressed before the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.info_frag)


        val toolbar = findViewById<Toolbar>(R.id.toolbar2)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)


        // The cast throws if the extra is missing or is not an Info, so this screen cannot open
        // without one.
        info = intent.getSerializableExtra("data") as Info

        // contentEquals is case-sensitive, so a tag of "addon" gives true and "Addon" gives false;
        // the flag picks both the recovery button and the import branch in setLoadSuccess.
        isAddOn = info.tag.contentEquals("addon")
        imageView = findViewById(R.id.image)
        title = findViewById(R.id.title_info)
        version = findViewById(R.id.version_info)
        author = findViewById(R.id.author)
        description = findViewById(R.id.description)
        installButton = findViewById(R.id.install_b)
        recovery_world = findViewById(R.id.recovery_b)
        // This activity is passed as both the context and the ModLoadingListner, so the
        // Downloader's callbacks arrive in the overrides below.
        loadingListner = Downloader(this, this)

        launcherStart = LauncherStart(this)


        // A tap never loads anything directly; the work continues in onPermissionGranted only
        // after the permission check passes.
        installButton.setOnClickListener {
            requestStoragePermission()
        }

        // The world recovery button is only offered for add-ons, after the interstitial
        ExtraAdsManager.showInterstitial {
            if (isAddOn)
                recovery_world.visibility = View.VISIBLE
        }

        // Recovery starts only once the interstitial's callback runs.
        recovery_world.setOnClickListener {
            ExtraAdsManager.showInterstitial {
                RecoveryWorld(this@DetailActivity).execute()
            }
        }


        title.text = info.title
        author.text = "${resources.getText(R.string.author)} ${info.author}"
        version.text = "${resources.getText(R.string.version)} ${info.version}"
        description.text = info.descr



        Picasso.with(applicationContext).load(info.img).into(imageView)

        ExtraAdsManager.loadBanner(findViewById(R.id.adView))

    }


    /**
     * TedPermission reports the outcome through this activity's PermissionListener methods and
     * shows R.string.permission_ask if the user refuses.
     */
    private fun requestStoragePermission() {

        TedPermission.with(this)
                .setPermissionListener(this)
                .setDeniedMessage(R.string.permission_ask)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check()

    }

    /**
     * If the Downloader's loadSuccess returns true, the launcher starts; otherwise the title, the
     * plugin and texture sources with their backups, and the add-on flag go to setData.
     */
    override fun onPermissionGranted() {
        if (loadingListner.loadSuccess())
            launcherStart.run()
        else
            loadingListner.setData(info.title, info.js, info.js_backup, info.texture,
                    info.texture_backup, isAddOn)

    }


    /**
     * Switches the install button to the play label and colors and shows a toast; it returns false
     * on every call.
     */
    override fun loadSuccess(): Boolean {
        installButton.setText(R.string.play)
        installButton.setTextColor(ContextCompat.getColor(this, R.color.md_black_1000))
        installButton.setBackgroundColor(ContextCompat.getColor(this, R.color.play))

        Toast.makeText(this, resources.getString(R.string.loading_complete), Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * For add-ons, null in all three arguments selects ImportAddon with the names kept by
     * setFileName; otherwise only the plugin file is used. Both add-on branches end in loadSuccess
     * without a check, whereas other items reach it only when importTO returns true.
     */
    override fun setLoadSuccess(url: String?, plugin_: File?, texture_: File?) {
        if (isAddOn) {
            if (url == null && plugin_ == null && texture_ == null)
                ImportAddon(this, b_name, t_name).execute()
            else
                launcherStart.setMCWorldAddonFile(plugin_)

            loadSuccess()

        } else {
            if (launcherStart.importTO(plugin_, texture_))
                loadSuccess()
            else
                MaterialDialog.Builder(this)
                        .title(R.string.blockLauncher)
                        .content(R.string.no_blocklauncher)
                        .onPositive { dialog, which -> }
                        .cancelable(false)
                        .positiveText("Ок").show()
        }

    }


    override fun failLoad(type: String) {
    }

    override fun onPermissionDenied(arrayList: ArrayList<String>) {

    }

    /**
     * Null arguments keep a name already recorded, so a call with (x, null) followed by one with
     * (null, y) leaves both names set.
     */
    override fun setFileName(b: String?, t: String?) {
        if (b != null)
            b_name = b
        if (t != null)
            t_name = t
    }

}
