/*
 * Runs the plug-in end to end in one Robolectric test. It sets up what a host would, starts a
 * local HTTP server, then drives the safe logger, the DB store, the HTTP service and the
 * web-offline upgrade in turn, printing each result, and finally dumps the log files. The sections
 * share the application, the server address and the log directory, so they must run in this order.
 * The server must be up before the HTTP and upgrade steps, and it is stopped only after the last
 * download.
 */
package com.sdk.plugable;

import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.http.BaseRequest;
import com.elrotec.plugable.api.ability.http.BaseResponse;
import com.elrotec.plugable.api.ability.http.ExtraConfigInfo;
import com.elrotec.plugable.api.ability.store.IServiceStoreDb;
import com.elrotec.plugable.api.ability.store.db.DeleteInfo;
import com.elrotec.plugable.api.ability.store.db.InsertInfo;
import com.elrotec.plugable.api.ability.store.db.QueryInfo;
import com.elrotec.plugable.api.ability.store.db.UpdateInfo;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.elrotec.plugable.api.ability.weboffline.IServiceWebOffline;
import com.elrotec.plugable.api.ability.weboffline.WebOfflineCallback;
import com.elrotec.plugable.api.ability.weboffline.WebofflinePluginInfo;
import com.elrotec.plugable.api.standard.ILogger;
import com.elrotec.plugable.api.standard.ISafeLogger;
import com.sdk.plugable.ability.platform.impl.AndroidTool;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host's part (the framework that loads the plug-in) and uses each service through
 * AbilityServiceFactory, printing what comes back. Run it with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // The host's part: the context, mounted storage, the console and the log dir.
        Application app = RuntimeEnvironment.getApplication();
        // This must come first: the platform service, and everything that asks it for a context,
        // reads this value.
        AndroidTool.setContext(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sends android.util.Log output, such as LogTask's warnings, to the console.
        ShadowLog.stream = System.out;
        // The logger found through the framework writes its files here, and they are listed at the
        // end.
        File logDir = new File(app.getFilesDir(), "logs");
        ((ILogger) Framework.getInstance().findService("standard.ILogger")).setBaseDir(logDir.getPath());

        // The remote server: a page and a web-offline package of version 1.0.1.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The zip holds one page whose text carries version 1.0.1, matching the version in the
        // upgrade info below, so the listing after the upgrade can be told apart.
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<html>version 1.0.1</html>".getBytes());
        out.close();
        // Port 0 lets the system pick a free port, which is read back below. A backlog of 0 leaves
        // the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/page", "<html>hello from the server</html>".getBytes());
        serve(server, "/demo.zip", zip.toByteArray());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AbilityServiceFactory factory = AbilityServiceFactory.getInstance();

        System.out.println("== Safe logger");
        ISafeLogger safeLogger = factory.getSafeLoggerService();
        // Each pair is a keyword followed by the strategy for its value.
        safeLogger.initSensitiveWord(new String[][] {{"password", "SEMI_HIDDEN"}, {"token", "ALL_HIDDEN"}});
        safeLogger.printSafeString("HostExample", "user=alice,password=secret1234,token=abcdef");
        // Pauses before the next section, which leaves time for any log line written on another
        // thread.
        Thread.sleep(500);

        System.out.println("== DB store");
        IServiceStoreDb db = factory.getDbStoreService();
        db.createDb(app, "demo_db.xml");
        InsertInfo insert = new InsertInfo();
        insert.setTableName("user");
        insert.setContentValueList(Arrays.asList(name("alice"), name("bob")));
        // On a fresh database these steps leave one row: alice and bob are inserted, alice is
        // renamed alice2 and bob is deleted, so the query prints the row named alice2.
        db.insert(insert);
        UpdateInfo update = new UpdateInfo();
        update.setTableName("user");
        update.setContentValues(name("alice2"));
        update.setWhereClause("name = ?");
        update.setWhereArgs(new String[] {"alice"});
        db.update(update);
        DeleteInfo delete = new DeleteInfo();
        delete.setTableName("user");
        delete.setWhereClause("name = ?");
        delete.setWhereArgs(new String[] {"bob"});
        db.delete(delete);
        QueryInfo query = new QueryInfo();
        query.setTableName("user");
        for (ContentValues row : db.query(query)) {
            System.out.println("row: " + row);
        }

        System.out.println("== HTTP");
        final CountDownLatch done = new CountDownLatch(1);
        PageRequest request = new PageRequest(base + "/page");
        // The callback runs on another thread, and the latch lets this thread wait for it for at
        // most 10 seconds. After that the result is printed in whatever state it is.
        factory.getHttpService().sendRequest(request, r -> done.countDown());
        done.await(10, TimeUnit.SECONDS);
        System.out.println("status: " + request.getResultStatus() + ", code: " + request.getResponse().getHttpCode()
                + ", body: " + request.getResponse().getHttpBody());

        System.out.println("== Web-offline");
        IServiceWebOffline webOffline = factory.getWebOfflineService();
        // The first init and listing show what init unzips before any download.
        webOffline.init("demo");
        printUnzipped(app);
        UpgradeInfo info = new UpgradeInfo();
        info.setName("odin_weboffline_demo");
        info.setVersion("1.0.1");
        info.setDownloadUrl(base + "/demo.zip");
        final CountDownLatch upgraded = new CountDownLatch(1);
        // Both callbacks release the latch, so the wait ends on success and on failure alike.
        webOffline.upgrade(info, new WebOfflineCallback() {
            public void onSuccess() {
                System.out.println("upgrade: onSuccess");
                upgraded.countDown();
            }

            public void onFailed() {
                System.out.println("upgrade: onFailed");
                upgraded.countDown();
            }
        });
        upgraded.await(10, TimeUnit.SECONDS);
        // init runs again so it can pick up the file just downloaded, which the second listing
        // shows.
        webOffline.init("demo");
        printUnzipped(app);
        WebofflinePluginInfo pluginInfo = webOffline.getWebOfflineInfo("demo", "token");
        System.out.println("info: name " + pluginInfo.getName() + ", version " + pluginInfo.getVersion()
                + ", sign " + pluginInfo.getSign());
        // Stops at once, without waiting for open exchanges.
        server.stop(0);

        System.out.println("== Log file");
        // The log files are read after this pause; any line not written by then is not printed.
        Thread.sleep(1000);
        // listFiles returns null for a missing directory, so this relies on the logger having
        // created it.
        for (File file : logDir.listFiles()) {
            for (String line : Files.readAllLines(file.toPath())) {
                System.out.println(file.getName() + ": " + line);
            }
        }
    }

    private static void serve(HttpServer server, String path, final byte[] body) {
        server.createContext(path, exchange -> {
            // A fixed length is sent, so the client sees a Content-Length and can report a known
            // total to onProcess.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static ContentValues name(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return values;
    }

    private static void printUnzipped(Application app) throws Exception {
        File dir = new File(app.getDir("epay", 0), "weboffline/weboffline");
        // listFiles returns null for a missing directory, so this relies on init having created
        // it.
        for (File file : dir.listFiles()) {
            System.out.println("unzipped " + file.getName() + ": " + new String(Files.readAllBytes(file.toPath())));
        }
    }

    /** A GET of one page; the body is kept as it is. */
    static class PageRequest extends BaseRequest {
        private final String url;

        PageRequest(String url) {
            this.url = url;
        }

        protected String generateUrl() {
            return url;
        }

        protected String generateMethod() {
            return "GET";
        }

        protected String generateBody() {
            return null;
        }

        protected Map<String, String> generateHeads() {
            return null;
        }

        protected ExtraConfigInfo generateConfig() {
            return null;
        }

        /**
         * parseBody does nothing, so the printed body is whatever BaseResponse keeps by itself.
         */
        protected BaseResponse generateResponse() {
            return new BaseResponse() {
                public void parseBody(String body) {
                }
            };
        }
    }
}
