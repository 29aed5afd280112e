/*
 * Gson-mapped model of a pack manifest with modules, a header and an integer format_version, kept
 * in fields named like the JSON keys. WriterPack reads the header's uuid and version to build
 * world entries, and writes instances back out as manifest.json with Gson.
 */
package com.mc.modsmc.help_class.mcpe.V4;

import java.util.ArrayList;

public class GsonManifest4 {
    ArrayList<ModulesManifest> modules;
    ManifestHeader header;
    int format_version;

    public GsonManifest4(ArrayList<ModulesManifest> modules, ManifestHeader header, int format_version) {
        this.modules = modules;
        this.header = header;
        this.format_version=format_version;
    }

    public int getFormat_version() {
        return format_version;
    }

    public void setFormat_version(int format_version) {
        this.format_version = format_version;
    }

    public ManifestHeader getHeader() {
        return header;
    }

    public void setHeader(ManifestHeader header) {
        this.header = header;
    }

    public ArrayList<ModulesManifest> getModules() {
        return modules;
    }

    public void setModules(ArrayList<ModulesManifest> modules) {
        this.modules = modules;
    }
}
