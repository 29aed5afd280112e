/*
 * Plain JUnit tests, with no Android runtime, of VersionComprator's ordering and of AddonInstaller
 * reading manifest JSON files and converting between the two manifest formats, GsonManifest4 and
 * GsonPackManifest3. The JSON is written into a TemporaryFolder rule, which gives each test its
 * own files and removes them afterwards.
 */
package com.mc.modsmc.help_class.mcpe;

import static org.junit.Assert.*;

import com.mc.modsmc.help_class.mcpe.V3.GsonPackManifest3;
import com.mc.modsmc.help_class.mcpe.V4.GsonManifest4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class VersionAndManifestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void versionsCompareByNumberSuffixAndIgnoreTrailingZeros() {
        VersionComprator comprator = new VersionComprator();
        // Parts compare as numbers, so 2 < 10 puts "1.2" before "1.10", and trailing ".0" parts do
        // not count.
        assertTrue(comprator.compare("1.2", "1.10") < 0);
        assertTrue(comprator.compare("1.10", "1.2") > 0);
        assertEquals(0, comprator.compare("1.0.0", "1.0"));
        assertEquals(0, comprator.compare("1.0", "1.0.0"));
        // A bare number orders after the same number with a letter suffix, while suffixes compare
        // by letter, b before c; an extra part such as ".1" orders later.
        assertTrue(comprator.compare("1.0.4", "1.0.4b") > 0);
        assertTrue(comprator.compare("1.0.4b", "1.0.4c") < 0);
        assertTrue(comprator.compare("0.16.0", "1.0.4") < 0);
        assertTrue(comprator.compare("1.0.4.1", "1.0.4") > 0);
    }

    File write(String name, String json) throws Exception {
        // newFile fails if the name already exists in this test's folder, so each call within one
        // test uses a new name.
        File file = folder.newFile(name);
        Files.write(file.toPath(), json.getBytes());
        return file;
    }

    @Test
    public void aManifestJsonReadsAndConvertsToThePackManifestAndBack() throws Exception {
        GsonManifest4 manifest = AddonInstaller.parseManifestFile(write("manifest.json",
                "{\"format_version\":1,\"header\":{\"description\":\"Pets\",\"name\":\"Pets\",\"uuid\":\"u-1\",\"version\":[1,2,3]},"
                        + "\"modules\":[{\"description\":\"Pets\",\"type\":\"data\",\"uuid\":\"m-1\",\"version\":[1,2,3]}]}"));
        assertEquals("Pets", manifest.getHeader().getName());

        // Converting the version list [1,2,3] gives the string "1.2.3", the uuid becomes pack_id,
        // and modules move under the header; a null manifest converts to null.
        GsonPackManifest3 old = AddonInstaller.convertManifest4ToPack3(manifest);
        assertEquals("u-1", old.getHeader().getPack_id());
        assertEquals("1.2.3", old.getHeader().getPacks_version());
        assertEquals("data", old.getHeader().getModules().get(0).getType());

        GsonManifest4 back = AddonInstaller.convertPackManifestToManifest(old);
        assertEquals(Arrays.asList(1, 2, 3), back.getHeader().getVersion());
        assertEquals("data", back.getModules().get(0).getType());
        assertNull(AddonInstaller.convertManifest4ToPack3(null));
    }

    @Test
    public void aPackManifestJsonReadsAndConvertsToAManifest() throws Exception {
        String pack = "{\"header\":{\"name\":\"Glass\",\"pack_id\":\"p-1\",\"packs_version\":\"%s\",\"description\":\"Glass\","
                + "\"modules\":[{\"description\":\"Glass\",\"version\":\"0.0.1\",\"uuid\":\"m-1\",\"type\":\"resources\"}]}}";
        // "0.2.1" splits into [0,2,1]; the new uuid must differ from pack_id, and format_version
        // becomes 1.
        GsonManifest4 manifest = AddonInstaller.convertPackManifestToManifest(
                AddonInstaller.parsePackManifestFile(write("pack_manifest.json", String.format(pack, "0.2.1"))));
        assertEquals("Glass", manifest.getHeader().getName());
        assertEquals(Arrays.asList(0, 2, 1), manifest.getHeader().getVersion());
        assertEquals("resources", manifest.getModules().get(0).getType());
        assertNotEquals("p-1", manifest.getHeader().getUuid());
        assertEquals(1, manifest.getFormat_version());

        // Fewer than three numbers fall back to 0.0.1; a broken file reads as null.
        GsonPackManifest3 shortVersion = AddonInstaller.parsePackManifestFile(write("short.json", String.format(pack, "1.2")));
        assertEquals(Arrays.asList(0, 0, 1), AddonInstaller.convertPackManifestToManifest(shortVersion).getHeader().getVersion());
        // A cut-off file and a file that does not exist both read as null, not as an exception.
        assertNull(AddonInstaller.parsePackManifestFile(write("broken.json", "{\"header\":")));
        assertNull(AddonInstaller.parseManifestFile(new File(folder.getRoot(), "missing.json")));
    }
}
