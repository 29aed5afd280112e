package com.mc.modsmc.help_class.mcpe.V3;

/**
 * The older pack_manifest.json format; Gson uses the field names as its JSON keys.
 */
public class GsonPackManifest3 {
    Header header;

    public GsonPackManifest3(Header header) {
        this.header = header;
    }

    public Header getHeader() {
        return header;
    }
}
