/*
 * Background task that removes pack data from the worlds checked in a DialogAdapter. onPreExecute
 * shows a blocking spinner on the UI thread. doInBackground deletes, for each checked world, the
 * two world pack JSON files and the behavior_packs and resource_packs folders, collecting the
 * world names. onPostExecute then dismisses the spinner and reports those names in a dialog. The
 * constructor's Context is used for both dialogs, so it must be one that can show windows.
 */
package com.mc.modsmc.help_class.mcpe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mc.modsmc.R;
import com.mc.modsmc.adapters.DialogAdapter;
import com.mc.modsmc.help_class.Constant;

import java.io.File;
import java.util.ArrayList;

public class DeletePacks extends AsyncTask<DialogAdapter, Void, String> {
    private ProgressDialog dialog_;
    private Context context;

    public DeletePacks(Context context) {
        this.context = context;
    }

    private void createDialog(Context context) {
        dialog_ = new ProgressDialog(context);
        dialog_.setMessage("Please wait...");
        dialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot close it while files are being deleted; only
        // dismissDialog closes it.
        dialog_.setCancelable(false);
        dialog_.show();
    }

    private void dismissDialog() {
        // dismiss can throw IllegalArgumentException when the dialog's window is already detached,
        // for example after the activity was destroyed; that case is printed and ignored.
        try {
            if ((dialog_ != null) && dialog_.isShowing()) {
                dialog_.dismiss();
            }
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        createDialog(context);
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory;
     * the results of delete are not checked.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();

    }

    @Override
    protected String doInBackground(DialogAdapter... dialogAdapters) {
        // Only the first adapter argument is read.
        ArrayList<World> worlds = dialogAdapters[0].getWorlds();


        String howDeleted = "";

        if (worlds != null){
            for(int i = 0; i < worlds.size(); i++){
                if (worlds.get(i).isChecked()){

                    // Paths are built by appending the folder name directly to PATH_TO_WORLDS.
                    File behavior = new File(Constant.PATH_TO_WORLDS + worlds.get(i).getFolder_name(),
                            "/world_behavior_packs.json");
                    File resource = new File(Constant.PATH_TO_WORLDS + worlds.get(i).getFolder_name(),
                            "/world_resource_packs.json");

                    if (behavior.exists()) deleteRecursive(behavior);
                    if (resource.exists()) deleteRecursive(resource);

                    File b = new File(Constant.PATH_TO_WORLDS + worlds.get(i).getFolder_name(),
                            "/behavior_packs");
                    File r = new File(Constant.PATH_TO_WORLDS + worlds.get(i).getFolder_name(),
                            "/resource_packs");

                    if (b.exists())deleteRecursive(b);
                    if (r.exists())deleteRecursive(r);

                    // A checked world's name is recorded even when none of the four targets
                    // existed.
                    howDeleted += worlds.get(i).getName() + '\n';
                }
            }

        }
        return howDeleted;
    }

    @Override
    protected void onPostExecute(String status) {
        super.onPostExecute(status);
        dismissDialog();
        String t = "";
        // An empty result means no world was checked and selects the addon_apply_bat title;
        // otherwise recovery_ok is shown with one world name per line.
        if (status.contentEquals(""))
            t = context.getResources().getString(R.string.addon_apply_bat);
        else
            t = context.getResources().getString(R.string.recovery_ok);

        // Showing can fail if the context has gone by now; the exception is printed and ignored.
        try {
            new MaterialDialog.Builder(context)
                    .title(t)
                    .content(status)
                    .positiveText("\u041e\u043a")
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
