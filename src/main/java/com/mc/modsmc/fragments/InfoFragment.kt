/*
 * Shows one downloadable item's details from its fragment arguments and installs it on request.
 * Tapping install asks for storage write permission through TedPermission. When permission is
 * granted, either LauncherStart runs or the Downloader receives the item's URLs. The Downloader
 * reports back through setFileName and setLoadSuccess, which import the result and restyle the
 * button in loadSuccess. setFileName must run before setLoadSuccess takes the ImportAddon branch,
 * because that branch reads the lateinit names.
 */
package com.mc.modsmc.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.mc.modsmc.R
import com.mc.modsmc.activitys.MainActivity
import com.mc.modsmc.data.Info
import com.mc.modsmc.help_class.Downloader
import com.mc.modsmc.help_class.LauncherStart
import com.mc.modsmc.help_class.asynk.ImportAddon
import com.mc.modsmc.help_class.asynk.RecoveryWorld
import com.mc.modsmc.interfaces.ModLoadingListner
import com.squareup.picasso.Picasso
import java.io.File
import java.util.ArrayList

@SuppressLint("WrongConstant")
class InfoFragment: Fragment(), PermissionListener, ModLoadingListner {

    internal lateinit var imageView: ImageView
    internal lateinit var title: TextView
    internal lateinit var version: TextView
    internal lateinit var author: TextView
    internal lateinit var description: TextView
    internal lateinit var installButton: Button
    internal lateinit var recovery_world: Button
    internal lateinit var loadingListner: Downloader
    internal lateinit var launcherStart: LauncherStart
    internal lateinit var view: View

    private var isAddOn: Boolean = false

    companion object {

        /**
         * Copies every Info field into string arguments, and onCreateView and onPermissionGranted
         * read them back by the same keys, so renaming a key here breaks those reads.
         */
        fun getInstance(info: Info): InfoFragment {
            val fragment = InfoFragment()
            val bundle = Bundle()

            bundle.putString("title", info.title)
            bundle.putString("image", info.img)
            bundle.putString("version", info.version)
            bundle.putString("tag", info.tag)
            bundle.putString("author", info.author)
            bundle.putString("description", info.descr)

            bundle.putString("fileUrl_js", info.js)
            bundle.putString("fileUrl_zip", info.texture)
            bundle.putString("fileUrl_js_b", info.js_backup)
            bundle.putString("fileUrl_zip_b", info.texture_backup)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These are set only by setFileName and read only by the add-on ImportAddon branch of
     * setLoadSuccess; reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var b_name: String
    internal lateinit var t_name: String

    override fun failLoad(type: String) {}


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.info_frag, container, false)
        (activity as MainActivity).goneSpinner()

        // The tag argument is required, since a missing one throws at the double bang. isAddOn is
        // true only for an exact, case-sensitive "addon".
        val str = arguments!!.getString("tag")!!
        isAddOn = str.contentEquals("addon")


        imageView = view.findViewById(R.id.image)
        title = view.findViewById(R.id.title_info)
        version = view.findViewById(R.id.version_info)
        author = view.findViewById(R.id.author)
        description = view.findViewById(R.id.description)
        installButton = view.findViewById(R.id.install_b)
        recovery_world = view.findViewById(R.id.recovery_b)

        // This fragment is passed as the Downloader's listener, which is how setFileName and
        // setLoadSuccess get called.
        loadingListner = Downloader(context, this)
        launcherStart = LauncherStart(context)

        installButton.setOnClickListener { requestStoragePermission() }
        // World recovery is only offered for add-ons
        if (isAddOn) recovery_world.visibility = View.VISIBLE
        recovery_world.setOnClickListener { RecoveryWorld(activity).execute() }

        title.text = arguments!!.getString("title")
        author.text = "${activity!!.resources.getText(R.string.author)} ${arguments!!.getString("author")}"
        version.text = "${ activity!!.resources.getText(R.string.version) } ${arguments!!.getString("version")}"
        description.text = arguments!!.getString("description")
        Picasso.with(context)
                .load(arguments!!.getString("image"))
                .into(imageView)
        return view
    }


    private fun requestStoragePermission() {
        TedPermission.with(context!!)
                .setPermissionListener( this)
                .setDeniedMessage(R.string.permission_ask)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check()
    }

    /**
     * Turns the install button into a play button and shows a completion toast; it returns false
     * on every call.
     */
    override fun loadSuccess(): Boolean {
        installButton.setText(R.string.play)
        installButton.setTextColor(ContextCompat.getColor(activity!!, R.color.md_black_1000))
        installButton.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.play))
        Toast.makeText(activity, activity!!.resources.getString(R.string.loading_complete), Toast.LENGTH_SHORT).show()
        return false
    }


    /**
     * Nothing happens once the fragment has no activity. For an add-on, any non-null argument
     * sends plugin_ to LauncherStart, which may be null if only url was given. Only when all three
     * are null does ImportAddon run with the stored names. For other items, importTO decides
     * between loadSuccess and a non-cancelable BlockLauncher dialog.
     */
    override fun setLoadSuccess(url: String?, plugin_: File?, texture_: File?) {
        if(activity != null) {
            if(isAddOn) {
                if(url != null || plugin_ != null || texture_ != null)  launcherStart.setMCWorldAddonFile(plugin_) else  ImportAddon(activity, b_name, t_name).execute()
                loadSuccess()
            } else {
                if(launcherStart.importTO(plugin_, texture_)) loadSuccess() else {
                    MaterialDialog.Builder(activity!!)
                            .title(R.string.blockLauncher)
                            .content(R.string.no_blocklauncher)
                            .onPositive { _, _ ->
                            }.cancelable(false)
                            .positiveText("Ок").show()
                }
            }
        }
    }


    /**
     * A null argument keeps the earlier value, or leaves the field unassigned if none was set.
     */
    override fun setFileName(b: String?, t: String?) {
        if(b != null) b_name = b
        if(t != null) t_name = t
    }


    /**
     * If the Downloader's loadSuccess returns true, the launcher starts and nothing is downloaded.
     * Otherwise setData gets the title, the primary and backup js URLs, the primary and backup zip
     * URLs, then the add-on flag, in that order.
     */
    override fun onPermissionGranted() {
        if (loadingListner.loadSuccess()) launcherStart.run()  else loadingListner.setData(
                arguments!!.getString("title"),
                arguments!!.getString("fileUrl_js"),
                arguments!!.getString("fileUrl_js_b"),
                arguments!!.getString("fileUrl_zip"),
                arguments!!.getString("fileUrl_zip_b"),
                isAddOn
        )
    }


    /**
     * A denial does nothing here; the denied message set in requestStoragePermission is shown
     * through TedPermission.
     */
    override fun onPermissionDenied(arrayList: ArrayList<String>) {}
}
