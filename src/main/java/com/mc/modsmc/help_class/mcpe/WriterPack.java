/*
 * Registers an add-on's behavior and resource packs in the pack lists of the worlds the user
 * checked, as an AsyncTask behind a spinner dialog. The constructor reads the game version,
 * cancels with a warning when none is found, and picks the manifest layout by comparing that
 * version with 1.0.4. doInBackground turns each pack's manifest into a WorldPack, converting and
 * saving the other layout when only that one exists, then prepends the entry to each checked
 * world's JSON lists. Its string result tells onPostExecute what to show: null for a failed
 * manifest, empty when no world was checked or listed, otherwise the world names.
 */
package com.mc.modsmc.help_class.mcpe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.mc.modsmc.R;
import com.mc.modsmc.activitys.MainActivity;
import com.mc.modsmc.adapters.DialogAdapter;
import com.mc.modsmc.help_class.Constant;
import com.mc.modsmc.help_class.LauncherStart;
import com.mc.modsmc.help_class.mcpe.V3.GsonPackManifest3;
import com.mc.modsmc.help_class.mcpe.V4.GsonManifest4;
import com.mc.modsmc.help_class.mcpe.V4.WorldPack;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class WriterPack extends AsyncTask<DialogAdapter, Void, String> {
    private Context context;
    private ProgressDialog dialog_;
    /**
     * Folder names appended to Constant.PATH_BEHAVIOR and Constant.PATH_RESOURCE to locate each
     * pack's manifests.
     */
    private String b_name;
    private String t_name;
    /**
     * Fixed in the constructor: true reads manifest.json and tags entries with W_TYPE4, false
     * reads pack_manifest.json and tags them with W_TYPE3.
     */
    private boolean isV4=false;

    public WriterPack(Context context, String b_name, String t_name){
        this.context=context;
        this.b_name=b_name;
        this.t_name=t_name;
        VersionComprator comprator= new VersionComprator();
        String ver= LauncherStart.getMCPEVersion(context);
        // An empty version means Minecraft PE was not found. Cancelling here means onCancelled
        // runs instead of onPostExecute.
        if(ver.isEmpty()) {
            cancel(true);
            if(context instanceof MainActivity)((MainActivity)context).showAd();
            new MaterialDialog.Builder(context)
                    .title("Attention")
                    .content("Please install Minecraft PE at first!")
                    .positiveText("Ок")
                    .show();
        }
        // isV4 becomes true when the comparator ranks ver at or above 1.0.4, so the layout is
        // chosen once, before execute is called.
        if(comprator.compare(ver,"1.0.4")>=0)isV4=true;

    }

    /**
     * The user cannot dismiss this spinner, so it stays up until onPostExecute or onCancelled
     * calls dismissDialog.
     */
    private void createDialog(Context context){
        dialog_ = new ProgressDialog(context);
        dialog_.setMessage("Please wait...");
        dialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialog_.setCancelable(false);
        dialog_.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden; the
     * IllegalArgumentException that dismiss throws once its window is detached is logged instead
     * of crashing the app.
     */
    private void dismissDialog(){
        try{
            if(dialog_ != null && dialog_.isShowing()){
                dialog_.dismiss();
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }


    }

    /**
     * Runs instead of onPostExecute after cancel, so the spinner shown by onPreExecute has to be
     * closed here as well.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        createDialog(context);
    }


    /**
     * Prepends pack to the JSON array in file, reading and writing it with pack.getType() as the
     * list type; a missing or empty file starts a new list. No existing entry is checked, so
     * importing the same pack again adds a second entry. A file holding [A] becomes [pack, A].
     */
    @SuppressLint("WrongConstant")
    private void writeWorldFile(File file, WorldPack pack){
        Gson gson=new Gson();
        ArrayList<WorldPack> arrayList = null;
        try {
            if(file.exists()) {
                FileReader reader = new FileReader(file);
                arrayList = gson.fromJson(reader, pack.getType());
                reader.close();
            }
        }catch (Throwable e){
            e.printStackTrace();
            if(arrayList==null)arrayList=new ArrayList<>();
            arrayList.add(0, pack);
            AddonInstaller.writerDataToFile(file,gson.toJson(arrayList, pack.getType()));
            return;
        }
        if(arrayList==null)arrayList=new ArrayList<>();
        arrayList.add(0, pack);
        try {
            AddonInstaller.writerDataToFile(file,gson.toJson(arrayList, pack.getType()));
        }catch (Throwable e){
            Toast.makeText(context,"Import Error!!!",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Shown by onPostExecute when doInBackground returned null because a manifest could not be
     * parsed or converted.
     */
    @SuppressLint("WrongConstant")
    private void errorMessage(){
        Toast.makeText(context,"Auto import error! Try activate addon in minecraft. Please send name of this addon to the our support team!",Toast.LENGTH_LONG).show();
    }


    /**
     * Expects a DialogAdapter as the first argument; its worlds carry the checked flags. Any
     * manifest that fails to parse or convert ends the task with null before any world file is
     * touched.
     */
    @Override
    protected String doInBackground(DialogAdapter... dialogAdapters) {
        ArrayList<World> worlds= dialogAdapters[0].getWorlds();

        //promejyutochnie manifesti
        File pack_b_old= new File(Constant.PATH_BEHAVIOR+b_name+"/pack_manifest.json");
        // Each pack is looked up in two layouts inside the same pack folder: pack_manifest.json
        // and manifest.json.
        File pack_r_old= new File(Constant.PATH_RESOURCE +t_name+"/pack_manifest.json");
        File b_mani_v4=new File(Constant.PATH_BEHAVIOR+b_name+"/manifest.json");
        File r_mani_v4=new File(Constant.PATH_RESOURCE +t_name+"/manifest.json");
        WorldPack worldPack=null;
        WorldPack resourcePack=null;
        // Newer layout: manifest.json is preferred; otherwise pack_manifest.json is converted and
        // saved as manifest.json, so the next run finds it directly. With neither file present the
        // pack stays null and is skipped for every world.
        if(isV4){
            GsonManifest4 gsonManifest4;
            if (b_mani_v4.exists()){
                gsonManifest4= AddonInstaller.parseManifestFile(b_mani_v4);//Mojet dat null нужно обработать
                if(gsonManifest4==null)return null;
                // The header's uuid becomes pack_id, and its version is stored with whatever type
                // the header returns.
                worldPack=new WorldPack(gsonManifest4.getHeader().getUuid(),gsonManifest4.getHeader().getVersion());
                worldPack.setType(AddonInstaller.W_TYPE4);
            }else if(pack_b_old.exists()){
                GsonPackManifest3 gsonPackManifest3=AddonInstaller.parsePackManifestFile(pack_b_old);//Обрабатываем
                if(gsonPackManifest3==null)return null;
                gsonManifest4=AddonInstaller.convertPackManifestToManifest(gsonPackManifest3);//Обрабатываем
                if(gsonManifest4==null)return null;
                worldPack=new WorldPack(gsonManifest4.getHeader().getUuid(),gsonManifest4.getHeader().getVersion());
                worldPack.setType(AddonInstaller.W_TYPE4);

                AddonInstaller.writerDataToFile(b_mani_v4, new Gson().toJson(gsonManifest4));
            }

            if (r_mani_v4.exists()){
                gsonManifest4= AddonInstaller.parseManifestFile(r_mani_v4);//Моежет да null нужно обработать
                if(gsonManifest4==null)return null;
                resourcePack=new WorldPack(gsonManifest4.getHeader().getUuid(),gsonManifest4.getHeader().getVersion());
                resourcePack.setType(AddonInstaller.W_TYPE4);
            }else if(pack_r_old.exists()){
                GsonPackManifest3 gsonPackManifest3=AddonInstaller.parsePackManifestFile(pack_r_old);//Обрабатываем
                if(gsonPackManifest3==null)return null;
                gsonManifest4=AddonInstaller.convertPackManifestToManifest(gsonPackManifest3);//Обрабатываем
                if(gsonManifest4==null)return null;
                resourcePack=new WorldPack(gsonManifest4.getHeader().getUuid(),gsonManifest4.getHeader().getVersion());
                resourcePack.setType(AddonInstaller.W_TYPE4);

                AddonInstaller.writerDataToFile(r_mani_v4, new Gson().toJson(gsonManifest4));
            }
        } else {
            // Older layout, tried in this order: pack_manifest.json, then manifest.json_old moved
            // onto pack_manifest.json, then manifest.json converted down and written as
            // pack_manifest.json.
            File manifest3Behavir=new File(Constant.PATH_BEHAVIOR +b_name+"/manifest.json_old");
            File manifest3Resource=new File(Constant.PATH_RESOURCE +t_name+"/manifest.json_old");
            GsonPackManifest3 gsonPackManifest3;
            GsonManifest4 gsonManifest4;
            if(pack_b_old.exists()){
                gsonPackManifest3=AddonInstaller.parsePackManifestFile(pack_b_old);//Обрабатываем
                if(gsonPackManifest3==null)return null;
                worldPack=new WorldPack(gsonPackManifest3.getHeader().getPack_id(),gsonPackManifest3.getHeader().getPacks_version());
                worldPack.setType(AddonInstaller.W_TYPE3);
            }else if(manifest3Behavir.exists()){
                // The old manifest is moved to pack_manifest.json before parsing, so later runs
                // take the first branch.
                manifest3Behavir.renameTo(pack_b_old);
                gsonPackManifest3=AddonInstaller.parsePackManifestFile(pack_b_old);//Обрабатываем
                if(gsonPackManifest3==null)return null;
                worldPack=new WorldPack(gsonPackManifest3.getHeader().getPack_id(),gsonPackManifest3.getHeader().getPacks_version());
                worldPack.setType(AddonInstaller.W_TYPE3);
            }else if (b_mani_v4.exists()){
                gsonManifest4= AddonInstaller.parseManifestFile(b_mani_v4);//Моежет да null нужно обработать
                if(gsonManifest4==null)return null;
                gsonPackManifest3=AddonInstaller.convertManifest4ToPack3(gsonManifest4);
                worldPack=new WorldPack(gsonPackManifest3.getHeader().getPack_id(),gsonPackManifest3.getHeader().getPacks_version());
                worldPack.setType(AddonInstaller.W_TYPE3);

                // Saved in the old layout so the next run on this game version finds
                // pack_manifest.json directly.
                AddonInstaller.writerDataToFile(pack_b_old, new Gson().toJson(gsonPackManifest3));
            }

            // The resource pack follows the same three-step order as the behavior pack above.
            if(pack_r_old.exists()){
                gsonPackManifest3=AddonInstaller.parsePackManifestFile(pack_r_old);//Обрабатываем
                if(gsonPackManifest3==null)return null;
                resourcePack=new WorldPack(gsonPackManifest3.getHeader().getPack_id(),gsonPackManifest3.getHeader().getPacks_version());
                resourcePack.setType(AddonInstaller.W_TYPE3);
            }else if(manifest3Resource.exists()){
                manifest3Resource.renameTo(pack_r_old);
                gsonPackManifest3=AddonInstaller.parsePackManifestFile(pack_r_old);//Обрабатываем
                if(gsonPackManifest3==null)return null;
                resourcePack=new WorldPack(gsonPackManifest3.getHeader().getPack_id(),gsonPackManifest3.getHeader().getPacks_version());
                resourcePack.setType(AddonInstaller.W_TYPE3);
            }else if (r_mani_v4.exists()){
                gsonManifest4= AddonInstaller.parseManifestFile(r_mani_v4);//Моежет да null нужно обработать
                if(gsonManifest4==null)return null;
                gsonPackManifest3=AddonInstaller.convertManifest4ToPack3(gsonManifest4);
                resourcePack=new WorldPack(gsonPackManifest3.getHeader().getPack_id(),gsonPackManifest3.getHeader().getPacks_version());
                resourcePack.setType(AddonInstaller.W_TYPE3);

                AddonInstaller.writerDataToFile(pack_r_old, new Gson().toJson(gsonPackManifest3));
            }
        }

        // Stays empty when the adapter has no world list, and onPostExecute then takes its
        // empty-result case with the addon_apply_bat title.
        String worldVs="";
        if (worlds==null) return worldVs;
        File behaviorWorldList;
        File resourceWorldList;

        // Each checked world gets the behavior entry in its world_behavior_packs.json and the
        // resource entry in its world_resource_packs.json. Only checked worlds are listed, each
        // followed by a newline. Checked worlds "A" and "B" give "A\nB\n".
        for (int i=0;i<worlds.size();i++){
            if(worlds.get(i).isChecked()){
                behaviorWorldList =new File(Constant.PATH_TO_WORLDS+worlds.get(i).getFolder_name(),"/world_behavior_packs.json");
                resourceWorldList=new File(Constant.PATH_TO_WORLDS+worlds.get(i).getFolder_name(),"/world_resource_packs.json");
                // A pack whose manifest was not found is null here and is skipped, yet the world's
                // name is still added to the result.
                if(worldPack!=null)writeWorldFile(behaviorWorldList,worldPack);
                if(resourcePack!=null)writeWorldFile(resourceWorldList,resourcePack);
                worldVs+=worlds.get(i).getName()+"\n";
            }

        }

        return worldVs;
    }

    /**
     * Every button on the result dialog goes on to MainActivity.showAd() where the context is one.
     */
    class AdDismissCallback implements MaterialDialog.SingleButtonCallback{
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            if(context instanceof MainActivity)((MainActivity)context).showAd();
        }
    }

    /**
     * Three outcomes: null gives only the error toast; an empty string titles the dialog with
     * addon_apply_bat; world names title it with addon_apply_ok and appear as its content.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        String message;
        dismissDialog();
        if(s==null){
            errorMessage();
            return;
        }else if(s.contentEquals("")){
            message=context.getResources().getString(R.string.addon_apply_bat);
        }else {
            message=context.getResources().getString(R.string.addon_apply_ok);
        }
        // The dialog is not cancelable, so it closes only through its button, which
        // AdDismissCallback follows with showAd. An exception while showing it is logged and not
        // rethrown.
        try {
            new MaterialDialog.Builder(context)
                    .title(message)
                    .content(s)
                    .cancelable(false)
                    .onAny(new AdDismissCallback())
                    .positiveText("Ок")
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
