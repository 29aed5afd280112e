/*
 * Launches BlockLauncher (pro build first, free as fallback), the Master launcher or the game
 * itself, and hands them mod scripts, texture packs or an addon file through explicit intents.
 * witch_imported carries the choice from importTO to run(). importTO or its dialog sets it and
 * imports at once. A later run() opens the chosen target, and for the default value that means
 * opening the file set with setMCWorldAddonFile in the game. A missing app is found through
 * PackageManager and reported with a toast rather than an exception. On API 24 and up, files go
 * out as content URIs from this app's "<package>.provider" FileProvider, and older levels use file
 * URIs.
 */
package com.mc.modsmc.help_class;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mc.modsmc.R;
import com.mc.modsmc.activitys.MainActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Starts one of three external apps, or hands files to one, chosen by witch_imported. importTO
 * and switchApp count an ad request only where the context is a MainActivity.
 */
@SuppressLint("WrongConstant")
public class LauncherStart {

    /**
     * Used for every launch, toast and package lookup.
     */
    Context context;
    /**
     * Target for run(): 0 starts BlockLauncher, 1 starts Master, 2 opens addonFile in the game,
     * and any other value does nothing. It stays 2 until importTO assigns it.
     */
    int witch_imported = 2;

    /**
     * Read only by run() when witch_imported is 2; while null, the game is opened with no data
     * attached.
     */
    private File addonFile;

    /**
     * pkg_free and pkg are the free and pro BlockLauncher packages, with launcher activities
     * cls_free and cls. pkg_api is only the prefix of the import activity class names, which are
     * addressed inside whichever package isPro picks.
     */
    private final static String pkg_free = "net.zhuoweizhang.mcpelauncher";
    private final static String pkg_api = "net.zhuoweizhang.mcpelauncher.api";
    private final static String cls_free = "net.zhuoweizhang.mcpelauncher.LauncherAppActivity";
    private final static String pkg = "net.zhuoweizhang.mcpelauncher.pro";
    private final static String cls = "net.zhuoweizhang.mcpelauncher.pro.LauncherProActivity";

    public LauncherStart(Context context) {
        this.context = context;
    }

    /**
     * Dispatches on witch_imported; without a prior importTO the default 2 sends addonFile to the
     * game.
     */
    public void run() {
        switch (witch_imported) {
            case 0: {
                runBlockLauncher();
                break;
            }
            case 1: {
                runMaster();
                break;
            }
            case 2: {
                installMCWorldToMCPE(addonFile, context);
                break;
            }

            default:
                break;
        }
    }

    private void runMaster() {
        try {
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            PackageManager manager = context.getPackageManager();

            // The ACTION_MAIN intent above is discarded. getLaunchIntentForPackage returns
            // Master's own launcher intent, or null when the package is not installed or has no
            // launcher activity, which takes the toast branch.
            startIntent = manager.getLaunchIntentForPackage("com.groundhog.mcpemaster");
            if (startIntent != null) {
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(startIntent);
            } else {
                Toast.makeText(context, context.getResources().getText(R.string.download_master), Toast.LENGTH_LONG).show();
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getText(R.string.download_master), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when an import was started or the choice dialog was shown, and false when
     * neither launcher is installed. With Master installed the user must pick a target first;
     * otherwise BlockLauncher is used directly. texture may be null.
     */
    public boolean importTO(final File plugin, final File texture) {
        if (isInstalledMaster(context)) {
            ArrayList<String> items = new ArrayList<>();
            items.add("BlockLauncher");
            items.add("Master for Minecraft - Launcher");

            // Not cancelable and with item 0 preselected. which is the chosen item's index, 0 for
            // BlockLauncher and 1 for Master, matching the cases of switchApp and run().
            new MaterialDialog.Builder(context).title("Install").items(items).cancelable(false).itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    witch_imported = which;
                    switchApp(context, plugin, texture, which);
                    return true;
                }
            }).positiveText("\u041e\u043a").show();
            // The import happens later in the callback, so true here only means the dialog was
            // shown.
            return true;
        }
        // Set before the install check, so a later run() aims at BlockLauncher even when it is
        // missing and false is returned.
        witch_imported = 0;
        if (isInstalled(context)) {
            switchApp(context, plugin, texture, 0);
            return true;
        }

        if (context instanceof MainActivity) ((MainActivity) context).showAd();
        return false;
    }


    /**
     * Static, so the caller's choice arrives as witch_imported1. For BlockLauncher the script
     * import is sent before the texture import, each as its own intent; Master receives both files
     * in one intent.
     */
    private static void switchApp(Context context, final File plugin, final File texture, int witch_imported1) {
        if (context instanceof MainActivity) ((MainActivity) context).showAd();
        switch (witch_imported1) {
            case 0: {
                installScriptToBlockLauncher(plugin, context);
                if (texture != null)
                    installTextureToBlockLauncher(texture, context);
                break;
            }
            case 1: {
                installModToMaster(plugin, texture, context);
                break;
            }

            default:
                break;
        }
    }

    public void setMCWorldAddonFile(File file) {
        this.addonFile = file;
    }

    private void installMCWorldToMCPE(File file, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_DEFAULT);
            if (file != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setData(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setData(Uri.fromFile(file));
                }
            }
            intent.setClassName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.download_mcpe, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only for an installed BlockLauncher whose versionCode, taken from the pro package when
     * present, is at least 47. A missing launcher shows a toast, while an older one returns false
     * silently, and both import methods then send nothing.
     */
    private static boolean isAPIAvailable(Context context ) {
        if (isInstalled(context)) {
            int version = getVersion(context);
            if(version != -1 && version >= 47){
                return true;
            }
        } else {
            Toast.makeText(context, R.string.no_blocklauncher, Toast.LENGTH_LONG).show();
        }
        return false;
    }


    /**
     * A missing plugin only shows a toast, and the intent is still sent with an empty "scripts"
     * list. importType is 4 when an existing texture path is attached and 1 otherwise.
     */
    private static void installModToMaster(File plugin, File texture, Context context) {
        try {
            ArrayList<String> plugins = new ArrayList<>();
            if (plugin != null && plugin.exists()) {
                plugins.add(plugin.getAbsolutePath());
            } else {
                Toast.makeText(context, "Downloading Error!!!", Toast.LENGTH_LONG).show();
            }
            Intent importIntent = new Intent("com.groundhog.mcpemaster.action.SET_TEXTUREPACK").addCategory(Intent.CATEGORY_DEFAULT);
            importIntent.putStringArrayListExtra("scripts", plugins);
            if (texture != null && texture.exists()) {
                importIntent.putExtra("importType", 4);
                importIntent.putExtra("texture", texture.getAbsolutePath());
            } else {
                importIntent.putExtra("importType", 1);
            }
            importIntent.setClassName("com.groundhog.mcpemaster", "com.groundhog.mcpemaster.activity.base.ImportActivity");
            context.startActivity(importIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.download_master, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing when isAPIAvailable fails. A null or missing file shows the download error
     * toast instead of sending.
     */
    private static void installScriptToBlockLauncher(File plugin, Context context) {
        if (isAPIAvailable(context)) {
            if (plugin == null) {
                Toast.makeText(context, "Downloading Error!!!", Toast.LENGTH_LONG).show();
                return;
            }
            if (plugin.exists()) {
                try {
                    Intent importIntent = new Intent("net.zhuoweizhang.mcpelauncher.action.IMPORT_SCRIPT");
                    if (Build.VERSION.SDK_INT >= 24) {
                        importIntent.setData(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", plugin));
                    } else {
                        importIntent.setData(Uri.fromFile(plugin));
                    }
                    // Addressed in the pro package when that is installed, otherwise the free one.
                    // For example, with only the free app the package is
                    // net.zhuoweizhang.mcpelauncher and the class is
                    // net.zhuoweizhang.mcpelauncher.api.ImportScriptActivity.
                    importIntent.setClassName(isPro(context) ? pkg : pkg_free, pkg_api + ".ImportScriptActivity");
                    // setFlags replaces all flags with the read grant, which lets the receiver
                    // open the content URI used on API 24 and up.
                    importIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(importIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.blockLauncher, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Downloading Error!!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same API gate and package choice as the script import, but sent as ACTION_VIEW to the
     * texture pack import activity. switchApp calls this only with a non-null texture.
     */
    private static void installTextureToBlockLauncher(File texture, Context context) {
        if (isAPIAvailable(context)) {
            try {
                Intent importIntent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24) {
                    importIntent.setData(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", texture));
                } else {
                    importIntent.setData(Uri.fromFile(texture));
                }
                importIntent.setClassName(isPro(context) ? pkg : pkg_free, pkg_api + ".ImportTexturepackActivity");
                importIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(importIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.blockLauncher, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Pro is checked first and free second; either one counts as installed.
     */
    private static boolean isInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("net.zhuoweizhang.mcpelauncher.pro", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                packageManager.getPackageInfo("net.zhuoweizhang.mcpelauncher", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e1) {
                return false;
            }
        }
    }

    /**
     * Unlike the other checks, this one shows the download prompt as a side effect when the game
     * is missing.
     */
    private static boolean isInstalledMCPE(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo("com.mojang.minecraftpe", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, R.string.download_mcpe, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private static boolean isInstalledMaster(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo("com.groundhog.mcpemaster", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, so the result comes down
     * to whether the pro package is found.
     */
    public static boolean isPro(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return packageInfo != null;
    }


    /**
     * Starts the free build when only it is installed or when starting the pro activity throws.
     * Returns false only when no BlockLauncher is installed or the free launch also fails.
     */
    private boolean runBlockLauncher() {
        if (!isInstalled(context)) {
            Toast.makeText(context, R.string.no_blocklauncher, Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isPro(context)) {
            return runFree(context);
        }
        if (runPro(context)) {
            return true;
        } else {
            return runFree(context);
        }
    }

    protected static boolean runPro(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets these start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setComponent(new ComponentName(pkg, cls));
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected static boolean runFree(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setComponent(new ComponentName(pkg_free, cls_free));
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * -1 means no BlockLauncher was found; isAPIAvailable compares the result against 47.
     */
    private static int getVersion(Context context) {
        if(!isInstalled(context)){
            return -1;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(isPro(context) ? pkg : pkg_free, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the game's versionName, or "" when it is not installed, in which case
     * isInstalledMCPE has already shown a toast.
     */
    public static String getMCPEVersion(Context context) {
        if(!isInstalledMCPE(context)){
            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.mojang.minecraftpe", 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
