/*
 * Static helpers that read and write add-on pack and world JSON files with Gson. Each parse method
 * opens a file and deserializes it with one of the TypeToken-derived Type constants near the end
 * of the class. On any failure it prints the error and returns null, so callers must check for
 * null. The two converters translate between the GsonPackManifest3 layout, whose version is a
 * dotted string, and the GsonManifest4 layout, whose version is a list of integers. worldList
 * scans a worlds directory, builds a World for each subfolder holding levelname.txt, and reads the
 * name through readFromFile.
 */
package com.mc.modsmc.help_class.mcpe;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.mc.modsmc.data.Version;
import com.mc.modsmc.data.Data;
import com.mc.modsmc.data.Info;
import com.mc.modsmc.data.Update;
import com.mc.modsmc.help_class.mcpe.V3.GsonPackManifest3;
import com.mc.modsmc.help_class.mcpe.V3.Header;
import com.mc.modsmc.help_class.mcpe.V3.ModulesPackManifest;
import com.mc.modsmc.help_class.mcpe.V4.GsonManifest4;
import com.mc.modsmc.help_class.mcpe.V4.ManifestHeader;
import com.mc.modsmc.help_class.mcpe.V4.ModulesManifest;
import com.mc.modsmc.help_class.mcpe.V4.WorldPack3;
import com.mc.modsmc.help_class.mcpe.V4.WorldPack4;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class AddonInstaller {


    /**
     * Replaces the file's contents with s, written in the platform default charset (the stream is
     * opened without append); any exception is printed and swallowed, so the caller gets no sign
     * that the write failed.
     */
    public static void writerDataToFile(File file, String s){
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(s);
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the pack-manifest form of a manifest: name, description and header UUID are copied,
     * and the header version list becomes one dotted string used both as packs_version and as the
     * module version. Only the first module's type is carried over, so g4 must hold at least one
     * module. Returns null when the manifest, its header or its header version is missing.
     */
    public static GsonPackManifest3 convertManifest4ToPack3(GsonManifest4 g4){
        if (g4 == null ||
                g4.getHeader() == null ||
                g4.getHeader().getVersion() == null)

            return null;
        String version = "";

        // Version numbers are joined with dots, as packs_version is read: [1, 2, 3] gives "1.2.3".
        for (int i = 0; i < g4.getHeader().getVersion().size(); i++)
            version += (i == 0 ? "" : ".") + g4.getHeader().getVersion().get(i);

        ArrayList<ModulesPackManifest> moduls = new ArrayList<>();
        moduls.add(new ModulesPackManifest(g4.getHeader().getDescription(),
                version, g4.getHeader().getUuid(), g4.getModules().get(0).getType()));

        return new GsonPackManifest3(new Header(g4.getHeader().getName(),
                g4.getHeader().getUuid(), version, g4.getHeader().getDescription(), moduls));
    }
    /**
     * Returns null when the header, packs_version, description, name, first module or that
     * module's type is missing. packManifest3 itself must not be null and its module list must not
     * be empty, since get(0) runs inside the checks; otherwise the result has one module whose
     * type comes from the first pack module.
     */
    public static GsonManifest4 convertPackManifestToManifest(GsonPackManifest3 packManifest3){
        if (packManifest3.getHeader() == null ||
                packManifest3.getHeader().getPacks_version() == null ||
                packManifest3.getHeader().getDescription() == null||
                packManifest3.getHeader().getModules().get(0) == null ||
                packManifest3.getHeader().getName() == null ||
                packManifest3.getHeader().getModules().get(0).getType() == null)
            return null;

        ArrayList<ModulesManifest> modules = new ArrayList<>();
        // Fresh random UUIDs are made on every call, so converting the same pack twice gives
        // manifests with different identities; the header and the module each get their own.
        String uuidHeader = UUID.randomUUID().toString();
        String uuidModules = UUID.randomUUID().toString();

        // A packs_version of "1.2.3" splits to [1, 2, 3]; a part that is not an integer makes
        // Integer.parseInt throw NumberFormatException, which is not caught here.
        String[] s = packManifest3.getHeader().getPacks_version().split("\\.");
        ArrayList<Integer> version = new ArrayList<>();
        for (String item : s) version.add(Integer.parseInt(item));
        // Fewer than three parts, e.g. "1.2", is replaced by [0, 0, 1]; four or more parts are
        // kept as they are.
        if (version.size() < 3) {
            version.clear();
            version.add(0);
            version.add(0);
            version.add(1);
        }

        // The same version list object is handed to both the module and the header.
        modules.add(new ModulesManifest(packManifest3.getHeader().getModules().get(0).getType(),
                packManifest3.getHeader().getDescription(), uuidModules, version));

        return new GsonManifest4(modules, new ManifestHeader(packManifest3.getHeader().getDescription(),
                packManifest3.getHeader().getName(), uuidHeader, version), 1);
    }

    /**
     * Reads the file as a GsonPackManifest3; a missing file, an I/O error or malformed JSON is
     * printed and yields null.
     */
    public static GsonPackManifest3 parsePackManifestFile(File file) {
        Gson gson = new Gson();
        try {
            JsonReader json = new JsonReader(new FileReader(file));
            try {
                GsonPackManifest3 man = gson.fromJson(json, PACK_MANIFEST_TYPE);
                json.close();
                return man;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same pattern as parsePackManifestFile, deserializing into GsonManifest4 through
     * MANIFEST_TYPE.
     */
    public static GsonManifest4 parseManifestFile(File file){
        Gson gson = new Gson();
        try {
            JsonReader json = new JsonReader(new FileReader(file));
            try {
                GsonManifest4 man = gson.fromJson(json, MANIFEST_TYPE);
                json.close();
                return man;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same pattern, deserializing a JSON array into a list of Version through V_TYPE.
     */
    public static ArrayList<Version> parseVFile(File file){
        Gson gson = new Gson();
        try {
            JsonReader json = new JsonReader(new FileReader(file));

            try {
                ArrayList<Version> versions = gson.fromJson(json, V_TYPE);
                json.close();
                return versions;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same pattern, deserializing a JSON array into a list of Info through INFO_TYPE.
     */
    public static ArrayList<Info> parse50File(File file) {
        Gson gson = new Gson();
        try {
            JsonReader json = new JsonReader(new FileReader(file));
            try {
                ArrayList<Info> i = gson.fromJson(json, INFO_TYPE);
                json.close();
                return i;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same pattern, deserializing a single Data object through DATA_TYPE.
     */
    public static Data parseSaveFile(File file) {
        Gson gson = new Gson();
        try {
            JsonReader json = new JsonReader(new FileReader(file));
            try {
                Data data = gson.fromJson(json, DATA_TYPE);
                json.close();
                return data;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads an Update from any Reader, which stays open for the caller to close; parse failures
     * are printed and give null.
     */
    public static Update checkUpdate(Reader reader) {

        Gson gson = new Gson();
        Update u = null;
        try {
            u = gson.fromJson(reader, UPDATE_TYPE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return u;
    }

    /**
     * Each TypeToken subclass keeps a full generic type such as ArrayList<Version>, which erasure
     * would otherwise lose, so Gson knows which element class to build; each Type constant is
     * computed once when the class loads.
     */
    static class DataToken extends TypeToken<Data> {
    }
    private static final Type DATA_TYPE = new DataToken().getType();

    static class VListToken extends TypeToken<ArrayList<Version>> {
    }
    private static final Type V_TYPE = new VListToken().getType();

    static class InfoListToken extends TypeToken<ArrayList<Info>> {
    }
    private static final Type INFO_TYPE = new InfoListToken().getType();

    static class ManifestToken extends TypeToken<GsonManifest4> {
    }
    private static final Type MANIFEST_TYPE = new ManifestToken().getType();

    static class PackManifestToken extends TypeToken<GsonPackManifest3> {
    }
    private static final Type PACK_MANIFEST_TYPE = new PackManifestToken().getType();

    static class UpdateToken extends TypeToken<Update> {
    }
    private static final Type UPDATE_TYPE = new UpdateToken().getType();

    static class WorldPack3ListToken extends TypeToken<ArrayList<WorldPack3>> {
    }
    public static final Type W_TYPE3  = new WorldPack3ListToken().getType();

    static class WorldPack4ListToken extends TypeToken<ArrayList<WorldPack4>> {
    }
    public static final Type W_TYPE4  = new WorldPack4ListToken().getType();

    /**
     * Creates the directory if it is missing, then returns null rather than an empty list when it
     * has no entries or cannot be listed. Otherwise the list holds one World per subdirectory
     * whose levelname.txt has non-empty content, with that folder's name and last-modified time.
     */
    public static ArrayList<World> worldList(String path) {
        ArrayList<World> list = new ArrayList<>();

        File worldsDir = new File(path);
        worldsDir.mkdirs();

        File[] file = worldsDir.listFiles();
        if (file == null || file.length == 0) return null;

        String name = "";

        for (int i = 0; i < file.length; i++) {
            if (file[i].isDirectory()) {
                // Reset for each directory so a name found in an earlier folder is not reused for
                // a folder without levelname.txt.
                name = "";
                File f[] = file[i].listFiles();
                for (File item : f) {
                    if (item.getName().equals("levelname.txt")) {
                        name = readFromFile(item);
                        break;
                    }
                }

                // Folders without levelname.txt, or whose file reads as empty, are left out of the
                // list.
                if (!name.equals("")) {
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    // The formatter uses the device's default locale and time zone; the File built
                    // from path and folder name points at the same folder as file[i].
                    String date = sdf.format(new Date(new File(path + '/' + file[i].getName()).lastModified()));
                    World w = new World();
                    w.setName(name);
                    w.setFolder_name(file[i].getName());
                    w.setDate(date);
                    list.add(w);
                }
            }
        }
        return list;
    }

    /**
     * Reads the whole file and joins its lines with no separator, so a file holding "My" and
     * "World" on two lines gives "MyWorld". Errors are printed and return the empty string, which
     * worldList treats as no name.
     */
    private static String readFromFile(File finedFile) {
        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(finedFile);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String receiveString = "";

            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            result = stringBuilder.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
