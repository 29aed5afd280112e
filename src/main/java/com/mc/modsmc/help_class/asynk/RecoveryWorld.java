/*
 * Lists the worlds under PATH_TO_WORLDS off the UI thread and shows them in a cancelable recovery
 * dialog. Confirming starts DeletePacks with that dialog's adapter. When no world list comes back,
 * a plain "no maps" dialog is shown instead.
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
import com.mc.modsmc.help_class.mcpe.DeletePacks;
import com.mc.modsmc.help_class.mcpe.World;

import java.util.ArrayList;

public class RecoveryWorld extends AsyncTask<Void, Void, ArrayList<World>> {

    private Context context;
    /**
     * Set when the dialog is built and read by RecoveryCallback, so the callback only works after
     * onPostExecute has run with worlds.
     */
    private DialogAdapter adapter_;

    public RecoveryWorld(Context context) {
        this.context = context;
    }

    @Override
    protected ArrayList<World> doInBackground(Void... voids) {
        return AddonInstaller.worldList(Constant.PATH_TO_WORLDS);
    }

    @Override
    protected void onPostExecute(ArrayList<World> worlds) {
        super.onPostExecute(worlds);
        if(worlds != null){
            // Failures while building the dialog are printed and swallowed, leaving no dialog on
            // screen.
            try{
            adapter_ = new DialogAdapter(context);
            adapter_.setWorlds(worlds);
            new MaterialDialog.Builder(context)
                    .title(R.string.recovery_button)
                    .adapter(adapter_, null)
                    .onPositive(new RecoveryCallback())
                    .cancelable(true)
                    .positiveText("Ок")
                    .show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // Title only, with no body text, and no work follows the button.
            new MaterialDialog.Builder(context)
                    .title(R.string.no_maps_found)
                    .onPositive(new NoMapsCallback())
                    .cancelable(true)
                    .positiveText("Ок")
                    .show();
        }
    }

    class NoMapsCallback implements MaterialDialog.SingleButtonCallback {

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

        }
    }

    class RecoveryCallback implements MaterialDialog.SingleButtonCallback {


        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // DeletePacks receives the adapter holding the listed worlds.
            new DeletePacks(context).execute(adapter_);
        }
    }
}
