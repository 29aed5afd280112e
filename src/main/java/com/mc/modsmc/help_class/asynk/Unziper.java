/*
 * Extracts a zip file into the behavior pack or resource pack folder chosen by type. For the
 * combined type, each entry picks its folder by whether its name contains fileName followed by
 * "_t". Entries whose resolved path leaves the target folder are skipped, and the source zip is
 * deleted after a full extraction. On the UI thread, success is reported to the listener, failure
 * shows a toast, and the progress dialog is closed either way.
 */
package com.mc.modsmc.help_class.asynk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mc.modsmc.help_class.Constant;
import com.mc.modsmc.interfaces.ModLoadingListner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unziper extends AsyncTask<File, Void, Boolean> {

    int type; //0 behavior pack, 1 resource pack, 2 both
    String fileName;
    ModLoadingListner modLoadingListner;
    ProgressDialog dialog;

    public Unziper(int type, String fileName, ModLoadingListner modLoadingListner, ProgressDialog dialog) {
        this.type = type;
        this.fileName = fileName;
        this.modLoadingListner = modLoadingListner;
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground(File... params) {

        // For ADDON_TB neither case matches, so path is set per entry inside the loop; any other
        // unknown type leaves it empty.
        String path = "";
        switch (type){
            case Constant.ADDON_BEHAVIOR:
                path = Constant.PATH_BEHAVIOR;
                break;
            case Constant.ADDON_TEXTURE:
                path = Constant.PATH_RESOURCE;
                break;
        }
        final int BUFFER = 2048;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        // If the zip cannot be opened the task returns false right away and leaves the file in
        // place.
        try {
            fis = new FileInputStream(params[0]);
            zis = new ZipInputStream(new BufferedInputStream(fis));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        ZipEntry entry;
        try {
            while ((entry = zis.getNextEntry()) != null) {
                int count;
                // A fresh 2048-byte buffer is allocated for each entry.
                byte data[] = new byte[BUFFER];
                String name = entry.getName();
                if(type == Constant.ADDON_TB){
                    // With fileName "pack", an entry "pack_t/manifest.json" goes to the resource
                    // folder and "pack/manifest.json" to the behavior folder. contains matches
                    // anywhere in the name, not only at the start.
                    if(name.contains(fileName+"_t")){
                        path = Constant.PATH_RESOURCE;
                    } else {
                        try {
                            path = Constant.PATH_BEHAVIOR;
                        }catch (Exception e){
                            e.printStackTrace();
                            params[0].delete();
                            return false;
                        }
                    }
                }

                // The check below uses the canonical path, so names with ".." that resolve outside
                // path are caught.
                File destinationFile = new File(path + File.separator + name);

                // skip entries that would be written outside the target folder
                if (!destinationFile.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
                    zis.closeEntry();
                    continue;
                }

                if (entry.isDirectory()) {
                    if (!destinationFile.exists()) {
                        if (!destinationFile.mkdirs()) {
                            System.out.println("Problem creating Folder");
                        }
                    }
                    zis.closeEntry();
                    continue;
                }

                // write the file to the disk, in a folder made for it if the zip lists none
                destinationFile.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(destinationFile);
                // read returns -1 at the end of the current entry, which ends the copy for that
                // file.
                while ((count = zis.read(data, 0, BUFFER)) > 0) {
                    fos.write(data, 0, count);
                }

                // close the output stream
                fos.close();
            }
            // Reached only after getNextEntry returns null, that is, after every entry was
            // processed.
            zis.closeEntry();
            zis.close();
            // The zip is deleted only on this success path; both error returns keep it.
            params[0].delete();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An IOException yields null, and onPostExecute treats that as failure through
        // Boolean.TRUE.equals.
        return null;
    }


    @Override
    @SuppressLint("WrongConstant")
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if(Boolean.TRUE.equals(aBoolean)){
            // The listener gets three nulls, because an extraction has no item data to pass back.
            modLoadingListner.setLoadSuccess(null, null, null);
        }else {
            // The toast needs the dialog's context, so without a dialog nothing is shown.
            if(dialog != null) Toast.makeText(dialog.getContext(), "Unzipping error!", Toast.LENGTH_LONG).show();
        }
        // Both outcomes close the dialog. dismiss can throw IllegalArgumentException when the
        // dialog's window is no longer attached, so it is caught.
        try{
            if(dialog != null && dialog.isShowing()) dialog.dismiss();
        }catch (IllegalArgumentException iae){
            iae.printStackTrace();
        }
    }
}
