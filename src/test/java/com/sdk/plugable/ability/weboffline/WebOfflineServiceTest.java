/*
 * Tests the web offline service across init, upgrade and a second init. init copies the package
 * bundled in raw resources into the web offline directory and unpacks it. upgrade downloads a
 * newer zip from a loopback HttpServer into the download directory, and the next init moves it in
 * and unpacks it. setUp builds an in-memory zip whose index.html holds "v2", while the bundled one
 * holds "v1", so the unpacked text shows which package is live. expectedSign recomputes the
 * signature independently so getWebOfflineInfo can be checked against a specific zip file.
 */
package com.sdk.plugable.ability.weboffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.elrotec.plugable.api.ability.weboffline.IServiceWebOffline;
import com.elrotec.plugable.api.ability.weboffline.WebOfflineCallback;
import com.elrotec.plugable.api.ability.weboffline.WebofflinePluginInfo;
import com.huawei.odin.plugable.ability.R;
import com.sdk.plugable.ability.platform.impl.AndroidTool;
import com.sdk.plugable.ability.upgrade.impl.UpgradeTools;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebOfflineServiceTest {
    private static final String NAME = "odin_weboffline_demo";

    private HttpServer server;
    private IServiceWebOffline service;
    private byte[] body;

    @Before
    public void setUp() throws Exception {
        AndroidTool.setContext(RuntimeEnvironment.getApplication());
        service = AbilityServiceFactory.getInstance().getWebOfflineService();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("v2".getBytes());
        out.close();
        body = zip.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/demo.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void initSeedsFromRawThenUpgradeReplacesIt() throws Exception {
        // Installed packages are named after the plugin and version with dots replaced by 'x', so
        // 1.0.0 becomes _1x0x0.zip.
        File index = new File(UpgradeTools.getWebOfflineDir(), "weboffline/index.html");
        service.init("demo");
        assertTrue(new File(UpgradeTools.getWebOfflineDir(), NAME + "_1x0x0.zip").exists());
        assertEquals("v1", new String(Files.readAllBytes(index.toPath())));

        // Upgrading to 1.0.1 only downloads the zip, as _1x0x1.zip in the download directory; the
        // live content stays "v1" until the next init.
        assertEquals(1, upgrade("1.0.1", url()));
        File download = new File(UpgradeTools.getDownloadPluginDir(), NAME + "_1x0x1.zip");
        assertTrue(download.exists());

        // The second init consumes the download: index.html now reads "v2" and the downloaded file
        // is gone.
        service.init("demo");
        assertEquals("v2", new String(Files.readAllBytes(index.toPath())));
        assertFalse(download.exists());
        WebofflinePluginInfo info = service.getWebOfflineInfo("demo", "token");
        assertEquals(NAME, info.getName());
        assertEquals("1.0.1", info.getVersion());
        assertEquals("1", info.getSignType());
        // The sign must be computed over the installed 1.0.1 zip in the web offline directory, not
        // over the downloaded copy.
        assertEquals(expectedSign(new File(UpgradeTools.getWebOfflineDir(), NAME + "_1x0x1.zip"), "token"),
                info.getSign());
    }

    @Test
    public void initTakesItsOwnPackageAndEachSignIsOfItsFile() throws Exception {
        File dir = UpgradeTools.getWebOfflineDir();
        File other = new File(dir, NAME + "2_1x0x0.zip");
        // A package whose name merely starts with the plugin name must not be picked up by init,
        // so index.html stays "v1".
        Files.write(other.toPath(), body);
        service.init("demo");
        assertEquals("v1", new String(Files.readAllBytes(new File(dir, "weboffline/index.html").toPath())));
        other.delete();
        Files.write(new File(dir, NAME + "_1x0x1.zip").toPath(), body);
        WebofflinePluginInfo info = service.getWebOfflineInfo("demo", "token");
        // The zip is found from the version the info reports, so the check holds only if version
        // and sign come from the same file.
        File zip = new File(dir, NAME + "_" + info.getVersion().replace('.', 'x') + ".zip");
        assertEquals(expectedSign(zip, "token"), info.getSign());
    }

    @Test
    public void badUpgradeInfoFailsWithoutDownload() throws Exception {
        // An invalid two-part version and an empty URL both end in onFailed.
        assertEquals(-1, upgrade("1.0", url()));
        assertEquals(-1, upgrade("1.0.1", ""));
        // A null callback must not throw; the sleep gives any background download time to appear
        // before the download directory is checked as empty.
        service.upgrade(info("1.0.1", url()), null);
        Thread.sleep(300);
        assertEquals(0, UpgradeTools.getDownloadPluginDir().list().length);
    }

    /** @return 1 on onSuccess, -1 on onFailed */
    private int upgrade(String version, String url) throws InterruptedException {
        // A one-element array lets the anonymous callback record a result; the latch's countDown
        // and await make that write visible to the test thread.
        final int[] result = new int[1];
        final CountDownLatch latch = new CountDownLatch(1);
        service.upgrade(info(version, url), new WebOfflineCallback() {
            public void onSuccess() {
                result[0] = 1;
                latch.countDown();
            }

            public void onFailed() {
                result[0] = -1;
                latch.countDown();
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private UpgradeInfo info(String version, String url) {
        UpgradeInfo info = new UpgradeInfo();
        info.setName(NAME);
        info.setVersion(version);
        info.setDownloadUrl(url);
        return info;
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/demo.zip";
    }

    /**
     * The key is the decrypted dyn_sign property from the raw sub resource; HMAC-SHA256 keyed with
     * key plus token is taken over the hex SHA-256 of the zip bytes and Base64-encoded.
     */
    private String expectedSign(File zip, String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Properties prop = new Properties();
        prop.load(context.getResources().openRawResource(R.raw.sub));
        String key = AbilityServiceFactory.getInstance().getCryptService().decryptAES(prop.getProperty("dyn_sign"));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(zip.toPath()))) {
            // %02x gives two lowercase digits per byte and keeps leading zeros (0x0a becomes
            // "0a"), so a 32-byte digest becomes 64 characters.
            hex.append(String.format("%02x", b));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec((key + token).getBytes(), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(hex.toString().getBytes("UTF-8")));
    }
}
