/*
 * Writes a JSON string to the favourites file supplied by the Databel off the UI thread. On
 * success it clears the Databel's changed flag; on failure the flag is left as it was.
 */
package com.mc.modsmc.help_class.asynk;

import android.os.AsyncTask;

import com.mc.modsmc.interfaces.Databel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class SaveFavorite extends AsyncTask<String, Void, Boolean> {

    Databel databel;

    public SaveFavorite(Databel databel) {
        this.databel = databel;
    }

    @Override
    protected Boolean doInBackground(String... data) {

        // Only the first string argument is written, and any extra arguments are ignored.
        return saveFavorite(data[0], databel.getFavoriteFile());
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // doInBackground always returns a non-null value, so unboxing here cannot fail.
        if(aBoolean) databel.setFavoriteChanged(false);
    }

    /**
     * Returns false for a null string, a null file or any exception. The file is overwritten, not
     * appended, using the platform default charset.
     */
    private boolean saveFavorite(String json, File favoriteFile) {
        try {
            if (json != null && favoriteFile != null) {
                FileOutputStream fileOut = new FileOutputStream(favoriteFile);
                OutputStreamWriter outputWriter = new OutputStreamWriter(fileOut);
                outputWriter.write(json);
                // Closing the writer flushes its buffered characters into the stream before the
                // stream itself is closed.
                outputWriter.close();
                fileOut.close();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
