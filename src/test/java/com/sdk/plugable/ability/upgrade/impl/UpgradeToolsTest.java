/*
 * Pins down UpgradeTools behaviour in three areas. It checks how version strings are validated and
 * compared, and how a plugin's loaded version is looked up in the framework's loaded-plugin list.
 * It also checks that unzipping skips entries whose paths would leave the target directory. Only
 * the plugin-list test touches shared framework state, and it removes what it added in finally.
 */
package com.sdk.plugable.ability.upgrade.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.foundation.PluginInfo;
import com.elrotec.plugable.api.ability.weboffline.WebofflinePluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void versionRules() {
        // Valid versions have three dot-separated numeric parts, and a part may have several
        // digits; two parts or a leading letter are rejected.
        assertTrue(UpgradeTools.isVersionValid("1.10.0"));
        assertFalse(UpgradeTools.isVersionValid("1.0"));
        assertFalse(UpgradeTools.isVersionValid("v1.0.0"));

        // True when the first version is equal to or newer than the second; the two-part "1.2" is
        // not treated as latest even against "1.2.0".
        assertTrue(UpgradeTools.isVersionLatest("1.2.3", "1.2.3"));
        assertTrue(UpgradeTools.isVersionLatest("2.0.0", "1.9.9"));
        assertFalse(UpgradeTools.isVersionLatest("1.2.3", "1.3.0"));
        assertFalse(UpgradeTools.isVersionLatest("1.2", "1.2.0"));

        // Strictly newer only, so equal versions give false; parts compare as numbers, so 2.0.0
        // beats 1.10.0 on its first part, and a null first argument gives false rather than
        // throwing.
        assertTrue(UpgradeTools.compareVersion(info("1.0.1"), info("1.0.0")));
        assertFalse(UpgradeTools.compareVersion(info("1.0.0"), info("1.0.0")));
        assertTrue(UpgradeTools.compareVersion(info("2.0.0"), info("1.10.0")));
        assertFalse(UpgradeTools.compareVersion(null, info("1.0.0")));
    }

    @Test
    public void loadedVersionComesFromTheHostsPluginList() {
        PluginInfo plugin = new PluginInfo();
        plugin.name = "odin_plugin_demo";
        plugin.version = "2.1.0";
        // This changes the framework's own list, which is why the finally block removes the plugin
        // again.
        Framework.getInstance().getLoadedPluginInfo().add(plugin);
        try {
            assertEquals("2.1.0", UpgradeTools.getLoadedVersionByName("odin_plugin_demo"));
            assertNull(UpgradeTools.getLoadedVersionByName("odin_plugin_none"));
            assertNull(UpgradeTools.getLoadedVersionByName(null));
        } finally {
            Framework.getInstance().getLoadedPluginInfo().remove(plugin);
        }
    }

    @Test
    public void unZipSkipsEntriesLeavingTheTarget() throws Exception {
        File zip = tmp.newFile("a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // If extracted, "../evil.txt" would land beside the target in the temp root; the test
        // checks it does not, while "dir/ok.txt" is written with its parent folder created.
        out.putNextEntry(new ZipEntry("../evil.txt"));
        out.write("x".getBytes());
        out.putNextEntry(new ZipEntry("dir/ok.txt"));
        out.write("ok".getBytes());
        out.close();
        File target = new File(tmp.getRoot(), "out");

        UpgradeTools.unZipFiles(zip.getPath(), target.getPath());

        assertEquals("ok", new String(Files.readAllBytes(new File(target, "dir/ok.txt").toPath())));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    private static WebofflinePluginInfo info(String version) {
        WebofflinePluginInfo info = new WebofflinePluginInfo();
        info.setVersion(version);
        return info;
    }
}
