/*
 * Downloads mod files and addon archives over HTTP with OkHttp and reports the outcome to a
 * ModLoadingListner. A horizontal progress dialog tracks the bytes received. Each public call
 * builds a fresh FileDownload, which keeps the URL, name and addon kind for that one request. That
 * FileDownload is also the ProgressListener fed by a network interceptor that wraps the response
 * body. A plain mod file is streamed whole to a file under Constant.PATH named after the URL's
 * last path segment, while an addon zip is unpacked entry by entry into the behavior or resource
 * folder. The network callbacks post their toasts, dialog dismissals and listener calls through
 * runOnUiThread, which casts the context to DetailActivity.
 */
package com.mc.modsmc.help_class;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.mc.modsmc.DetailActivity.DetailActivity;
import com.mc.modsmc.R;
import com.mc.modsmc.interfaces.ModLoadingListner;
import com.mc.modsmc.network.ProgressListener;
import com.mc.modsmc.network.ProgressResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * Holds the context and listener shared by every FileDownload it creates; that listener receives
 * the setLoadSuccess and failLoad calls from the download callbacks.
 */
@SuppressLint("WrongConstant")
public class DownloadMod {
    private Context context_;
    private ModLoadingListner modLoadingListner;

    public ModLoadingListner getModLoadingListner() {
        return modLoadingListner;
    }

    private String nameFile;

    public DownloadMod(Context context_, String nameFile, ModLoadingListner modLoadingListner) {
        this.context_ = context_;
        this.nameFile = nameFile;
        this.modLoadingListner = modLoadingListner;
    }

    /**
     * Exceptions thrown while starting the request are printed and not rethrown; failures after
     * the request is enqueued are handled in AddonCallback instead.
     */
    public void downloadAddonZip_(String url, int type, String name) {
        try {
            FileDownload fl = new FileDownload(context_);
            fl.downloadAddonZip(url, type, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a single-file download; an empty URL does nothing, and a finished file reaches the
     * listener through setLoadSuccess, a failed one usually through failLoad.
     */
    public void downloadModFile_(String url, String type) {
        FileDownload fl = new FileDownload(context_);
        fl.downloadModFile(url);
    }

    /**
     * One instance serves one request: url, type and type_ are set before the call is enqueued and
     * read back in the callbacks, and dialog_ belongs to that request alone.
     */
    private class FileDownload implements ProgressListener {
        private ProgressDialog dialog_;
        private Context context;
        private String url;
        private int type_;
        private String type;

        private FileDownload(Context context) {
            this.context = context;
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /* Checks if external storage is available for read and write */
        public boolean isExternalStorageWritable() {
            // Only MEDIA_MOUNTED counts as writable; MEDIA_MOUNTED_READ_ONLY and every other state
            // return false.
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
            return false;
        }

        /**
         * The Cancel button cancels calls tagged "d", the tag both download methods give their
         * requests, on the same client the dialog was built with; setCancelable(false) blocks back
         * press and outside taps, so this button is the only way to close the dialog early.
         */
        private void createDialog(Context context, final OkHttpClient client) {
            dialog_ = new ProgressDialog(context);
            dialog_.setMessage("Loading...");
            dialog_.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog_.setCancelable(false);
            dialog_.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            cancel(client, "d");
                        }
                    });
            if (context != null) {
                dialog_.show();
            }
        }

        /**
         * The dialog keeps ProgressDialog's default maximum of 100, so the value passed here is a
         * percentage.
         */
        private void setProgressDialog(int progress) {
            dialog_.setProgress(progress);
        }

        /**
         * Does nothing when no dialog was made or it is already hidden; an
         * IllegalArgumentException from dismiss, which Android throws when the window is no longer
         * attached, is printed and ignored.
         */
        private void dismissDialog() {
            try {
                if (dialog_ != null && dialog_.isShowing()) {
                    dialog_.dismiss();
                }
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        /**
         * Both queued and running calls are checked, so a request is cancelled whether or not it
         * has started; calls whose tag differs are left alone. A cancelled call reaches onFailure,
         * where call.isCanceled() stops the retry.
         */
        public void cancel(OkHttpClient client, Object tag) {
            for (final Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (final Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }

        private ProgressDialog getDialog() {
            return dialog_;
        }

        /**
         * The local name is the URL's last path segment, e.g. ".../mods/castle.js" saves to
         * Constant.PATH + "castle.js". That name is also stored as type, where a ".zip" in it
         * later marks the file as a texture.
         */
        private void downloadModFile(final String url) {
            if (!url.contentEquals("")) {
                if (isExternalStorageWritable()) {
                    Uri uri = Uri.parse(url);
                    String fileName = uri.getLastPathSegment();
                    final File file_ = new File(Constant.PATH + fileName);
                    // Parent folders are made only when the file is missing; the existence check
                    // that follows decides whether saving can go on, and an existing file is
                    // overwritten by the new download.
                    if (!file_.exists()) {
                        file_.getParentFile().mkdirs();
                    }
                    if (file_.getParentFile().exists()) {
                        setType(fileName);
                        setUrl(url);
                        // A new client per download, with the progress interceptor added at
                        // network level so it wraps the body as received from the server.
                        final OkHttpClient client = new OkHttpClient.Builder()
                                .addNetworkInterceptor(new ModInterceptor()).build();
                        createDialog(context, client);
                        Request request = new Request.Builder()
                                .url(url)
                                .tag("d")
                                .build();

                        // enqueue returns at once; the callbacks below run on an OkHttp worker
                        // thread, not the UI thread.
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                ((DetailActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "File downloading ERROR! : " + e,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // A download the user cancelled is not retried.
                                if (!call.isCanceled()) ((DetailActivity) context).runOnUiThread(new FailRunnable());
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    // A non-2xx code is turned into an IOException so it takes the
                                    // same catch path as a write failure.
                                    if (!response.isSuccessful()) {
                                        throw new IOException("Unexpected code " + response);
                                    } else {
                                        // Reading through the body wrapped by ModInterceptor is
                                        // what feeds update with progress; writeAll returns once
                                        // the whole body has been copied to the file.
                                        BufferedSink sink = Okio.buffer(Okio.sink(file_));
                                        sink.writeAll(response.body().source());
                                        sink.close();
                                        // A file missing after writing shows only the
                                        // ErrorRunnable toast.
                                        if (file_.exists()) {
                                            ((DetailActivity) context).runOnUiThread(new SuccessRunnable());
                                        } else {
                                            ((DetailActivity) context).runOnUiThread(new ErrorRunnable());
                                        }
                                    }
                                } catch (IOException e) {
                                    // Free space is compared with the declared body length; an
                                    // unknown length of -1 can never reach it, since free space is
                                    // at least 0. Errors whose text contains "SocketException" get
                                    // no toast.
                                    if (response.body().contentLength() >= file_.getParentFile().getFreeSpace()) {
                                        ((DetailActivity) context).runOnUiThread(new NoSpaceRunnable());
                                    } else if (!e.toString().contains("SocketException")) {
                                        ((DetailActivity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, "Error! : " + e.toString(),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                    // Closing the response releases the connection; FailRunnable
                                    // then closes the dialog and hands the failure to the
                                    // listener, which may retry with a backup URL.
                                    response.close();
                                    ((DetailActivity) context).runOnUiThread(new FailRunnable());
                                }
                            }

                            /**
                             * A failed file goes back to the listener, which tries its backup URL
                             * once; ".zip" marks the texture, any other name the script.
                             */
                            class FailRunnable implements Runnable {
                                @Override
                                public void run() {
                                    dismissDialog();
                                    // For example, a type of "castle.js" holds no ".zip", so
                                    // "castle.js" itself is passed and the listener treats it as
                                    // the script.
                                    modLoadingListner.failLoad(getType().contains(".zip") ? ".zip" : getType());
                                }
                            }

                            // Shows only a toast; the dialog is closed by the FailRunnable posted
                            // right after it.
                            class NoSpaceRunnable implements Runnable {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "Not enough free space to download the file!",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            class ErrorRunnable implements Runnable {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "File downloading ERROR!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            // The saved file goes in the texture slot when its name contains
                            // ".zip" and in the plugin slot otherwise, matching
                            // setLoadSuccess(url, plugin, texture); the URL lets the listener drop
                            // this download from its pending list.
                            class SuccessRunnable implements Runnable {
                                @Override
                                public void run() {
                                    if (getType().contains(".zip")) {
                                        modLoadingListner.setLoadSuccess(getUrl(), null, file_);
                                    } else {
                                        modLoadingListner.setLoadSuccess(getUrl(), file_, null);
                                    }
                                    dismissDialog();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(context, "Can not save file! Maybe you have not free space.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, R.string.external_storage, Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Unlike downloadModFile, no target file is chosen here: type_ picks the folder or folders
         * in AddonCallback, and name is kept as type to route entries of a combined addon. An
         * empty URL does nothing.
         */
        private void downloadAddonZip(final String url, int type, String name) throws Exception {
            if (!url.contentEquals("")) {
                if (isExternalStorageWritable()) {
                    setType_(type);
                    setType(name);
                    setUrl(url);
                    final OkHttpClient client = new OkHttpClient.Builder()
                            .addNetworkInterceptor(new AddonInterceptor()).build();
                    createDialog(context, client);
                    Request request = new Request.Builder()
                            .url(url)
                            .tag("d")
                            .build();

                    client.newCall(request).enqueue(new AddonCallback());
                } else {
                    Toast.makeText(context, R.string.external_storage, Toast.LENGTH_LONG).show();
                }
            }
        }

        private int getType_() {
            return type_;
        }

        private void setType_(int type_) {
            this.type_ = type_;
        }

        private String getType() {
            return type;
        }

        private void setType(String type) {
            this.type = type;
        }

        /**
         * Swaps the response body for a ProgressResponseBody that reports to this FileDownload, so
         * reading the body moves the dialog.
         */
        class ModInterceptor implements Interceptor {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), FileDownload.this))
                        .build();
            }
        }

        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            // Multiplying before dividing keeps integer precision. For example, 512 of 2048 bytes
            // gives 51200 / 2048 = 25. A content length of 0 or -1 (unknown) shows 0.
            int progress = contentLength > 0 ? (int)((bytesRead * 100) / contentLength) : 0;
            setProgressDialog(progress);
        }

        /**
         * Same wrapping as ModInterceptor, used for addon zips.
         */
        class AddonInterceptor implements Interceptor {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), FileDownload.this))
                        .build();
            }
        }

        /**
         * Unzips the response stream straight into place without keeping the archive; on success
         * the listener gets setLoadSuccess with all three arguments null.
         */
        class AddonCallback implements Callback {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                ((DetailActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        Toast.makeText(context, "File downloading ERROR! : " + e,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        String path = "";
                        // Behavior and texture addons each get one folder for all entries; for any
                        // other kind path stays "" until the per-entry check below sets it for
                        // ADDON_TB.
                        switch (getType_()) {
                            case Constant.ADDON_BEHAVIOR:
                                path = Constant.PATH_BEHAVIOR;
                                break;
                            case Constant.ADDON_TEXTURE:
                                path = Constant.PATH_RESOURCE;
                                break;
                        }
                        // One 2048-byte buffer is reused for every entry.
                        byte[] buffer = new byte[2048];
                        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(response.body().byteStream()));
                        ZipEntry ze;
                        // getNextEntry also closes the previous entry and returns null after the
                        // last one.
                        while ((ze = zis.getNextEntry()) != null) {
                            String filename = ze.getName();
                            // A combined addon is routed entry by entry: with name "castle", an
                            // entry "castle_t/pack.json" contains "castle_t" and goes to the
                            // resource folder, anything else to the behavior folder.
                            if (getType_() == Constant.ADDON_TB) {
                                if (filename.contains(getType() + "_t")) {
                                    path = Constant.PATH_RESOURCE;
                                } else {
                                    path = Constant.PATH_BEHAVIOR;
                                }
                            }
                            // Entry names may hold folder parts, which become subfolders of path.
                            final File file = new File(path + File.separator + filename);
                            // Skip entries that would end up outside the target folder
                            if (!file.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
                                zis.closeEntry();
                                continue;
                            }
                            // A file's folder is made here too, for zips that list no directory
                            // entries.
                            if (!ze.isDirectory()) {
                                file.getParentFile().mkdirs();
                                FileOutputStream fout = new FileOutputStream(file);
                                int len;
                                // read returns -1 at the end of the current entry, so this loop
                                // copies exactly one entry's bytes.
                                while ((len = zis.read(buffer)) > 0) {
                                    fout.write(buffer, 0, len);
                                }
                                fout.close();
                            } else {
                                // A failed mkdirs for a directory entry is only logged; files
                                // inside it still get their folders from the mkdirs in the file
                                // branch.
                                if (!file.exists()) {
                                    if (!file.mkdirs()) {
                                        System.out.println("Problem creating Folder");
                                    }
                                }
                            }
                            zis.closeEntry();
                        }
                        zis.closeEntry();
                        zis.close();
                        ((DetailActivity) context).runOnUiThread(new AddonSuccessRunnable());
                    } else {
                        throw new IOException("Unexpected code " + response);
                    }
                } catch (Exception e) {
                    // Free space is measured on the resource folder whatever the addon kind; it is
                    // created first because getFreeSpace returns 0 for a path that does not exist.
                    File mdf = new File(Constant.PATH_RESOURCE);
                    mdf.mkdirs();
                    if (response.body().contentLength() >= mdf.getFreeSpace()) {
                        ((DetailActivity) context).runOnUiThread(new AddonNoSpaceRunnable());
                    } else if (!e.toString().contains("SocketException")) {
                        ((DetailActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Error! : " + e.toString(),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // After an error the dialog is closed but the listener is not called, and
                    // entries already unpacked stay on disk.
                    response.close();
                    ((DetailActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    });
                }
            }

            class AddonNoSpaceRunnable implements Runnable {
                @Override
                public void run() {
                    Toast.makeText(context, "Not enough free space to download the file!",
                            Toast.LENGTH_LONG).show();
                }
            }

            class AddonSuccessRunnable implements Runnable {
                @Override
                public void run() {
                    modLoadingListner.setLoadSuccess(null, null, null);
                    dismissDialog();
                }
            }
        }
    }
}
