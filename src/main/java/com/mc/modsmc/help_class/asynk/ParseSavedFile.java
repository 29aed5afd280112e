/*
 * Reads one more page of cached entries from a JSON file off the UI thread and appends it to the
 * list of the adapter the Filterable holds. Without a tag or version filter, blank placeholders
 * are inserted so that ad spacing carries on from the rows already shown, and the adapter is
 * refreshed. With a filter, the page is filtered through MainActivity.filter_vers and appended,
 * then the next page is requested through needMoreData. Lock flags are refreshed from the stored
 * unlocks in both cases.
 */
package com.mc.modsmc.help_class.asynk;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mc.modsmc.activitys.MainActivity;
import com.mc.modsmc.data.Info;
import com.mc.modsmc.help_class.Constant;
import com.mc.modsmc.help_class.PreferenceManager;
import com.mc.modsmc.help_class.mcpe.AddonInstaller;
import com.mc.modsmc.interfaces.Filterable;

import java.io.File;
import java.util.ArrayList;

public class ParseSavedFile extends AsyncTask<File, Void, ArrayList<Info>> {

    Filterable main_adapter;
    String version;
    String tag;
    Context context;
    /**
     * Page number of the file being parsed; it is bumped before more data is requested in the
     * filtered branch.
     */
    int page;

    public ParseSavedFile(Context context, int page, String version, String tag, Filterable main_adapter) {
        this.main_adapter = main_adapter;
        this.context = context;
        this.version = version;
        this.tag = tag;
        this.page = page;
    }

    @Override
    protected ArrayList<Info> doInBackground(File... files) {

        ArrayList<Info> list = AddonInstaller.parse50File(files[0]);

        if(list != null){
            for(int i=0; i<list.size(); i++){

                // The offset by the adapter's current size keeps spacing continuous across pages.
                // With a step of 10 and 47 rows shown, i=3 gives 50, so a blank goes in at index
                // 3. The i != 0 guard means a page never starts with a blank, and this line
                // dereferences main_adapter whenever no filter is set.
                if (tag.isEmpty() && version.isEmpty() && i != 0 && (main_adapter.getMain_adapter().getList().size() + i) % Constant.NATIVE_AD_STEP == 0) {
                    Info info = new Info();
                    info.setTitle("");
                    list.add(i, info);
                }else{

                    Info info = list.get(i);
                    if(info.getJs_backup().contains("lock")){
                        if(PreferenceManager.isUnlockedPrime(context, info.getJs())){
                            //update data lock
                            info.setLock(false);
                        }
                        else info.setLock(true);
                    }
                }
            }
        }

        // A null result means the file could not be parsed and is reported in onPostExecute.
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<Info> list) {
        super.onPostExecute(list);
        // A missing or unreadable page is shown as "no more data" rather than as an error.
        if(list == null){
            Toast.makeText(context, "No more data found!", Toast.LENGTH_SHORT).show();
        }
        else {
            if(tag.isEmpty() && version.isEmpty()){
                if(main_adapter != null){
                    // The unfiltered page is appended as-is, placeholders included, and the list
                    // is redrawn.
                    main_adapter.getMain_adapter().getList().addAll(list);
                    main_adapter.getMain_adapter().notifyDataSetChanged();
                }
            }else {
                // Filters the freshly parsed page by tag and version before it reaches the
                // adapter.
                MainActivity.filter_vers(list, tag, version);
                //Filter for tag and version
                if(main_adapter != null){
                    main_adapter.getMain_adapter().getList().addAll(list);
                    page += 1;
                    // This branch does not call notifyDataSetChanged; it hands the incremented
                    // page number to needMoreData instead.
                    main_adapter.needMoreData(page);
                }
            }
        }
    }
}
