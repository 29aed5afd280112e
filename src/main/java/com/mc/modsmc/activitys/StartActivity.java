/*
 * Launch screen that downloads the mod and addon catalogue for the current language, stores it
 * through SaveJson, and makes the addon and mod tiles visible once saving completes. onCreate
 * wires the tiles and cache files, then after a two-second delay starts downloadFileAsync if the
 * device is online; onResume repeats the download when the shared isChange flag is set. Each
 * request uses an OkHttp client whose network interceptor hands the body and this activity, as
 * ProgressListener, to ProgressResponseBody, so update() can drive the shared progress dialog.
 * OkHttp callbacks arrive off the UI thread, so every view or dialog change is posted through
 * runOnUiThread. The check-update path compares a server count with a stored one and either
 * refills the singletons from cached files or falls back to a full download.
 */
package com.mc.modsmc.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mc.modsmc.ExtraAdsManager;
import com.mc.modsmc.R;
import com.mc.modsmc.data.SingletonDataAddons;
import com.mc.modsmc.data.SingletonDataMods;
import com.mc.modsmc.data.Update;
import com.mc.modsmc.help_class.DialogControler;
import com.mc.modsmc.help_class.PreferenceManager;
import com.mc.modsmc.help_class.asynk.FillInSingleton;
import com.mc.modsmc.help_class.asynk.SaveJson;
import com.mc.modsmc.interfaces.SaveController;
import com.mc.modsmc.network.ProgressListener;
import com.mc.modsmc.network.ProgressResponseBody;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("WrongConstant")
public class StartActivity extends AppCompatActivity implements SaveController, ProgressListener {
    /**
     * Preference store named isLocaleChange; onResume reads its isChange flag and clears it after
     * starting a fresh catalogue download.
     */
    SharedPreferences preferences;
    RelativeLayout addon;
    RelativeLayout mods;
    /**
     * The one progress dialog shared by both request paths; createDialog replaces it and
     * dismissDialog closes it, so only one is tracked at a time.
     */
    ProgressDialog dialog_;
    /**
     * Cache files under the app-private mods directory, assigned by initializeFiles in onCreate;
     * the check-update path passes them to FillInSingleton to rebuild the data.
     */
    File data_mods0, data_addons0, data_v, favorite_addon, favorite_mod;
    DialogControler dialogControler;
    boolean back_ad_shown = false;
    String url;
    /**
     * Set after the first back-press ad so that a later back press falls through to the default
     * close.
     */
    boolean adShownOnBack;

    @Override
    public void onBackPressed() {
        // Ad data is reloaded from preferences on every press so the checks below use current
        // values.
        dialogControler.setAd(PreferenceManager.getMyAdData(this));
        // Order of precedence: the rate prompt first, then the app's own ad once, then the normal
        // close. For example, a user who has already rated sees the ad on the first press and
        // leaves on the second.
        if (!dialogControler.isRate() && !dialogControler.isRateShow()) {
            dialogControler.rateApp();
        } else if (!dialogControler.isMyAdClicked() && dialogControler.isCanShowMyAd() && !adShownOnBack) {
            dialogControler.myAd();
            adShownOnBack = true;
        } else super.onBackPressed();
    }


    /**
     * The dialog is created before the call is enqueued, so progress reports from the interceptor
     * find a dialog to update; DownloadCallback then handles the result on an OkHttp worker
     * thread.
     */
    public void downloadFileAsync(String url) {

        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new DownloadInterceptor())
                .build();
        createDialog();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new DownloadCallback());
    }

    /**
     * Fetches a small update descriptor instead of the catalogue; CheckUpdateCallback then decides
     * whether the cached files are enough or a full download is needed.
     */
    public void checkUpdateAsync(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new CheckUpdateInterceptor())
                .build();

        createDialog();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new CheckUpdateCallback());

    }

    private void setVisibleAddon() {
        addon.setVisibility(View.VISIBLE);
    }

    private void setVisibleMod() {
        mods.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooser_fragment);

        Picasso.with(this).load(R.drawable.addon_image).into((ImageView) findViewById(R.id.addon_image));
        Picasso.with(this).load(R.drawable.mod_mage).into((ImageView) findViewById(R.id.mod_mage));

        preferences = getApplicationContext().getSharedPreferences("isLocaleChange", MODE_PRIVATE);
        addon = findViewById(R.id.addon_item);
        mods = findViewById(R.id.mod_item);
        addon.setOnClickListener(new AddonClickListener());
        mods.setOnClickListener(new ModsClickListener());

        // DialogControler must exist before any back press, because onBackPressed calls it without
        // a null check.
        dialogControler = new DialogControler(this);
        dialogControler.firstLaunch();
        // File paths and favorite files are registered with both singletons here, before the
        // delayed download can produce any callback.
        initializeFiles();

        // The check is posted 2000 ms later on the main looper; when offline only a toast appears
        // and nothing is fetched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isOnline()) {
                    Toast.makeText(getBaseContext(), getResources().getText(R.string.check_inet), Toast.LENGTH_LONG).show();
                    Toast.makeText(getBaseContext(), getResources().getText(R.string.check_inet), Toast.LENGTH_LONG).show();
                } else {
                    downloadFileAsync(generateURL());
                }
            }
        }, 2000);

    }

    private void initializeFiles() {
        // getDir returns the app-private directory, and mkdirs leaves existing folders untouched;
        // the mods and addons subfolders each hold their own data0.json and favorite.json.
        File directory = new File(getDir("mods", Context.MODE_PRIVATE), "mods");
        directory.mkdirs();
        data_mods0 = new File(directory, "data0.json");
        data_v = new File(directory, "v.json");
        favorite_mod = new File(directory, "favorite.json");
        SingletonDataMods.initInstance().setFavoriteFile(favorite_mod);

        File directory_ = new File(getDir("mods", Context.MODE_PRIVATE), "addons");
        directory_.mkdirs();
        data_addons0 = new File(directory_, "data0.json");
        favorite_addon = new File(directory_, "favorite.json");
        SingletonDataAddons.initInstance().setFavoriteFile(favorite_addon);
    }

    /**
     * The locale is checked on every call, so a language change picks the other file on the next
     * download. Example: language ru gives data_ru.json, and any other language gives data.json.
     */
    private String generateURL() {
        url = "https://data-host.example/mods/data/data.json";
        if (Locale.getDefault().getLanguage().contentEquals("ru")) url = "https://data-host.example/mods/data/data_ru.json";

        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing key reads as false and does nothing; the flag is cleared right after the
        // download starts, so one change triggers one refresh.
        if (preferences.getBoolean("isChange", false)) {
            downloadFileAsync(generateURL());
            preferences.edit().putBoolean("isChange", false).apply();
        }
    }

    private void createDialog() {
        // Each call dismisses the dialog it replaces, then builds a new non-cancelable one;
        // progress uses the default 0–100 scale.
        dismissDialog();
        dialog_ = new ProgressDialog(this);
        dialog_.setMessage("Loading...");
        dialog_.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog_.setCancelable(false);
        dialog_.show();
    }

    private void setProgressDialog(int val) {
        dialog_.setProgress(val);
    }

    @Override
    public void dismissDialog() {
        try {
            // A null or hidden dialog is skipped; an IllegalArgumentException from dismiss, raised
            // when its window is no longer attached, is logged instead of crashing.
            if (dialog_ != null) if (dialog_.isShowing()) dialog_.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online; a null active network means no
        // connection.
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    /**
     * SaveController callbacks that make the matching tile visible; this class calls them only
     * through runOnUiThread.
     */
    @Override
    public void isAddonsSaved() {
        setVisibleAddon();
    }

    @Override
    public void isModsSaved() {
        setVisibleMod();
    }

    @Override
    public void retryDownload() {
        // Posted to the UI thread because the download creates a dialog, and callers may be on a
        // background thread.
        runOnUiThread(new RetryDownloadRunnable());
    }

    class RetryDownloadRunnable implements Runnable {
        @Override
        public void run() {
            downloadFileAsync(generateURL());
        }
    }

    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        // Example: 512 of 2048 bytes gives 100*512/2048 = 25. The product is computed in long
        // before the int cast; an empty or unknown length shows 0.
        setProgressDialog(contentLength > 0 ? (int) (100 * bytesRead / contentLength) : 0);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which the update check uses as the Context for reading the
        // stored count.
        return StartActivity.this;
    }


    class ModsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // MainActivity opens only when the interstitial invokes this callback; returning null
            // satisfies the Kotlin Unit-returning function type.
            ExtraAdsManager.Companion.showInterstitial(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    Intent i = new Intent(StartActivity.this, MainActivity.class);
                    i.putExtra("isAddon", false);
                    startActivity(i);
                    return null;
                }
            });

        }
    }

    class AddonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ExtraAdsManager.Companion.showInterstitial(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    Intent i = new Intent(StartActivity.this, MainActivity.class);
                    // True selects addon mode, whereas the mods tile passes false.
                    i.putExtra("isAddon", true);
                    startActivity(i);
                    return null;
                }
            });

        }
    }

    class DownloadInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // As a network interceptor it wraps the body that actually comes from the network, so
            // reading that body reports progress to this activity.
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), StartActivity.this))
                    .build();
        }
    }

    /**
     * Both methods run on an OkHttp worker thread, so all UI work is posted with runOnUiThread.
     */
    class DownloadCallback implements Callback {

        @Override
        public void onFailure(Call call, final IOException e) {

            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    Toast.makeText(StartActivity.this, "Error! : " + e, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                // A non-2xx response is closed to release the connection and turned into an
                // IOException, so the catch below shows the same dismissal and toast as a
                // transport failure.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                Reader reader = response.body().charStream();
                // doInBackground is called directly, so parsing and writing run synchronously on
                // this worker thread and finish before the tiles are shown.
                new SaveJson(StartActivity.this).doInBackground(reader);
                runOnUiThread(new DownloadSavedRunnable());

            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        Toast.makeText(StartActivity.this, "Error! : " + e, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        class DownloadSavedRunnable implements Runnable {
            @Override
            public void run() {
                // Runs only after the save call has returned, so both tiles open data that is
                // already stored.
                isAddonsSaved();
                isModsSaved();
                dismissDialog();
            }
        }
    }

    /**
     * Same progress wrapping as DownloadInterceptor, applied to the update-descriptor request.
     */
    class CheckUpdateInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), StartActivity.this))
                    .build();
        }
    }

    /**
     * Unlike DownloadCallback, a failure here falls back to a full catalogue download instead of
     * only reporting it.
     */
    class CheckUpdateCallback implements Callback {

        @Override
        public void onFailure(Call call, final IOException e) {

            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    downloadFileAsync(generateURL());
                    Toast.makeText(StartActivity.this, "Error! : " + e, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                String resp = response.body().string();

                // The dialog closes as soon as the body has been read, before parsing; any
                // follow-up download opens its own dialog.
                runOnUiThread(new DismissDialogRunnable());
                // Gson returns null for an empty body, which leads to the full-download branch
                // below.
                Update u = new Gson().fromJson(resp, Update.class);
                if (u != null)
                    if (u.getS().intValue() != PreferenceManager.getGetUpdateCount(getContext())) {
                        runOnUiThread(new RetryOnCountChangeRunnable());
                    } else {
                        // Rebuilds both singletons from the five cached files on this worker
                        // thread; a false result triggers a full download.
                        boolean isFilled = new FillInSingleton(StartActivity.this).doInBackground(data_mods0, data_addons0, data_v, favorite_mod, favorite_addon);
                        if (isFilled) {
                            runOnUiThread(new ShowSavedRunnable());
                        } else {
                            runOnUiThread(new RetryOnFillFailRunnable());
                        }
                    }

                else runOnUiThread(new RetryOnNullUpdateRunnable());
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An unsuccessful answer falls back to a full catalogue download too; its
                        // new dialog replaces this one.
                        downloadFileAsync(generateURL());
                        Toast.makeText(StartActivity.this, "Error! : " + e, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        class RetryOnFillFailRunnable implements Runnable {
            @Override
            public void run() {
                downloadFileAsync(generateURL());
            }
        }

        /**
         * Shows both tiles without touching the dialog, which DismissDialogRunnable has already
         * been posted to close.
         */
        class ShowSavedRunnable implements Runnable {
            @Override
            public void run() {
                isAddonsSaved();
                isModsSaved();
            }
        }

        class RetryOnNullUpdateRunnable implements Runnable {
            @Override
            public void run() {
                downloadFileAsync(generateURL());
            }
        }

        class RetryOnCountChangeRunnable implements Runnable {
            @Override
            public void run() {
                downloadFileAsync(generateURL());
            }
        }

        class DismissDialogRunnable implements Runnable {
            @Override
            public void run() {
                dismissDialog();

            }
        }
    }
}
