/*
 * Lists the worlds found under PATH_TO_WORLDS off the UI thread, then shows a dialog of those
 * worlds. Its positive button starts WriterPack with the pack names and the dialog's adapter. If
 * both names are null no dialog appears, and a null world list shows a "no maps" message instead.
 */
package com.mc.modsmc.help_class.asynk;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mc.modsmc.R;
import com.mc.modsmc.adapters.DialogAdapter;
import com.mc.modsmc.help_class.Constant;
import com.mc.modsmc.help_class.mcpe.AddonInstaller;
import com.mc.modsmc.help_class.mcpe.World;
import com.mc.modsmc.help_class.mcpe.WriterPack;

import java.util.ArrayList;

public class ImportAddon extends android.os.AsyncTask <Void, Void, ArrayList<World>>{

    private Context context;
    private String b_name;
    private String t_name;
    /**
     * Built in onPostExecute and read later by ApplyCallback, so the callback depends on the
     * dialog having been created first.
     */
    private DialogAdapter adapter;

    public ImportAddon(Context context, String b_name, String t_name) {
        this.context = context;
        this.b_name = b_name;
        this.t_name = t_name;
    }

    @Override
    protected ArrayList<World> doInBackground(Void... voids) {

        return AddonInstaller.worldList(Constant.PATH_TO_WORLDS);
    }

    @Override
    protected void onPostExecute(ArrayList<World> worlds) {
        super.onPostExecute(worlds);
        // One non-null name is enough to show a dialog; with both null the result is dropped
        // silently.
        if(b_name != null || t_name != null){
            if(worlds != null){
                // Any failure while building the dialog is printed and swallowed, so the user then
                // sees nothing.
                try{
                    adapter = new DialogAdapter(context);
                    adapter.setWorlds(worlds);
                    // Non-cancelable, so the only way out is the positive button, which always
                    // starts WriterPack; a null item callback leaves list taps to the adapter.
                    new MaterialDialog.Builder(context)
                            .title(R.string.apply_addon_to_world)
                            .adapter(adapter, null)
                            .onPositive(new ApplyCallback())
                            .cancelable(false)
                            .positiveText("Ок")
                            .show();
                }catch (Throwable tr){
                    tr.printStackTrace();
                }


            } else {
                // This branch is cancelable and starts no work.
                new MaterialDialog.Builder(context)
                        .title(R.string.no_maps_found)
                        .content(R.string.can_not_apply_addon_to_world)
                        .onPositive(new NoMapsCallback())
                        .cancelable(true)
                        .positiveText("Ок")
                        .show();
            }
        }
    }

    /**
     * Does nothing on click; the button only closes the message.
     */
    class NoMapsCallback implements MaterialDialog.SingleButtonCallback {

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

        }
    }

    class ApplyCallback implements MaterialDialog.SingleButtonCallback {


        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            // The adapter that holds the listed worlds is handed to WriterPack together with both
            // names.
            new WriterPack(context, b_name, t_name).execute(adapter);
        }
    }
}
