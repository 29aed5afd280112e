/*
 * Top-level helpers used across the app: inflating child views, opening URLs, restyling toolbar
 * titles, sharing a bitmap or file through the system chooser, queuing downloads and filtering
 * text input. Each helper stands alone, except that shareFile takes its MIME type from
 * getFileType. shareBitMap first writes its image to a fixed file under the public Downloads
 * folder and then shares that file. Most are Context extensions, so they act through whichever
 * activity or application calls them.
 */
package com.mc.modsmc

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.support.v7.widget.Toolbar
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.TextView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Passing false for attachToRoot gives the new view this group's layout params but leaves adding
 * it to the caller, as an adapter needs.
 */
fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/**
 * The parsed URI goes to whichever app handles ACTION_VIEW; with no handler, startActivity throws
 * ActivityNotFoundException, which nothing here catches.
 */
fun Context.launchUrl(url:String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    startActivity(intent)

}

/**
 * Only direct TextView children are changed; the font path is relative to the assets folder, and a
 * Typeface is loaded again for each matching child.
 */
fun Context.setToolbarFont(toolBar:Toolbar, font:String){
    val group= toolBar as ViewGroup
    for (i in 0 until group.childCount){
        val child = group.getChildAt(i)
        if (child is TextView){
            child.typeface= Typeface.createFromAsset(assets,font)
        }

    }

}

@Throws(IOException::class)
fun Context.shareBitMap(bmp: Bitmap, text:String, subject:String, title:String,target:String?) {
    // The image is encoded as JPEG at quality 80 in memory before any file work, so the file write
    // is a single byte copy.
    val bytes = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.JPEG, 80, bytes)
    val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + getString(R.string.app_name)
    File(folder).mkdirs()
    // The fixed name means each share overwrites the previous share.jpg in Downloads/<app_name>.
    val f = File(folder + File.separator + "share.jpg")
    try {
        f.delete()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // IOException from createNewFile or the write propagates to the caller, as the @Throws
    // declares.
    f.createNewFile()
    val fo = FileOutputStream(f)
    fo.write(bytes.toByteArray())
    fo.close()
    val share = Intent(Intent.ACTION_SEND)
    share.type = "image/*"
    if(target!=null)
        share.setPackage(target)
    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f))
    share.putExtra(Intent.EXTRA_TEXT, text)
    share.putExtra(Intent.EXTRA_SUBJECT, subject)
    share.putExtra(Intent.EXTRA_TITLE, title)
    startActivity(Intent.createChooser(share, "Send"))

}

/**
 * Shares an existing file with the same extras as shareBitMap; any exception while starting the
 * chooser is swallowed, so the call just does nothing.
 */
fun Context.shareFile(file: File, text:String, subject:String, title:String, target:String?) {

    val share = Intent(Intent.ACTION_SEND)
    // The MIME type comes only from the file's extension; an unknown or missing one leaves it unset.
    share.type = getFileType(file)
    if(target!=null)
        share.setPackage(target)
    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
    share.putExtra(Intent.EXTRA_TEXT, text)
    share.putExtra(Intent.EXTRA_SUBJECT, subject)
    share.putExtra(Intent.EXTRA_TITLE, title)
    try {

        startActivity(Intent.createChooser(share, "Send"))
    } catch (ex: Exception) {

    }

}

/**
 * title defaults to "file"; path is relative to the public Downloads folder. The download may use
 * Wi-Fi or mobile data but not roaming. The id returned by enqueue is discarded.
 */
fun Context.download(
    url: String,
    title: String = "file",
    path:String)
{
    val request =
        DownloadManager.Request(Uri.parse(url))
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
    request.setAllowedOverRoaming(false)
    request.setTitle(title)
    request.setVisibleInDownloadsUi(true)
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path)

    val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    manager.enqueue(request)
}
/**
 * The extension is read from the absolute path, so "/x/mod.zip" gives "zip", which the platform
 * map turns into a type; an unknown extension gives null.
 */
fun getFileType(f:File):String? {
    val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
        MimeTypeMap.getFileExtensionFromUrl(
           f.absolutePath))
    return type

}
/**
 * Returns a one-element array holding a filter that lets only ASCII letters and spaces into an
 * EditText.
 */
fun getEditTextFilter(): Array<InputFilter?>? {
    return arrayOfNulls<InputFilter>(1).apply {
        for (i in indices) {
            this[i] = object : InputFilter {
                override fun filter(
                    source: CharSequence,
                    start: Int,
                    end: Int,
                    dest: Spanned,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    val stringBuilder = StringBuilder(end - start)

                    var sourceValid = true

                    for (j in start until end) {
                        val char = source[j]

                        if (isCharAllowed(char)) {
                            stringBuilder.append(char)
                        } else {
                            sourceValid = false
                        }
                    }

                    // Returning null tells the framework to accept the input unchanged; otherwise
                    // the rebuilt text, with disallowed characters dropped, replaces it. For
                    // example, typing "ab1 c" keeps "ab c".
                    if (sourceValid) {
                        return null
                    }

                    // Spans are copied so that styled pasted text keeps its styling after
                    // filtering.
                    if (source is Spanned) {
                        val sp = SpannableString(stringBuilder)
                        TextUtils.copySpansFrom(
                            source,
                            start,
                            stringBuilder.length,
                            null,
                            sp,
                            0
                        )
                        return sp
                    } else {
                        return stringBuilder
                    }
                }

                private fun isCharAllowed(c: Char): Boolean {
                    // Each character is tested on its own, so the pattern matches exactly one
                    // letter or space.
                    val ps: Pattern = Pattern.compile("^[a-zA-Z ]+$")
                    val ms: Matcher = ps.matcher(c.toString())
                    return ms.matches()
                }
            }
        }
    }
}
