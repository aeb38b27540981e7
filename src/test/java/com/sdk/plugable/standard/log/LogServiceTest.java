/*
 * Checks the file logging service registered as "standard.ILogger": level filtering, enabling and
 * disabling, caller formatting, size-based rollover, lines kept while stopLog runs concurrently,
 * and removal of old files. Each test stops the log and points it at a fresh temporary folder,
 * then logs through the static Logger. It then calls flush(), which logs an error marker and polls
 * log.txt until the marker appears. tearDown restores every setting a test may change, because the
 * logger is one shared instance.
 */
package com.sdk.plugable.standard.log;

import static org.junit.Assert.*;

import android.os.Environment;
import android.util.Log;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.standard.ILogger;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ILogger log = (ILogger) Framework.getInstance().findService("standard.ILogger");

    private File dir;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((LogService) log).stopLog();
        dir = tmp.newFolder();
        log.setBaseDir(dir.getPath());
    }

    @After
    public void tearDown() {
        ((LogService) log).stopLog();
        log.setBaseDir(null);
        log.setLogLevel(Log.VERBOSE);
        log.enable(true);
        log.setFileAmount(5);
        log.setFileMaxSize(1024 * 1024L);
        log.setFileRemainPeriod(0);
        log.setWriteConsole(true);
    }

    /** Logs a marker and returns log.txt once the marker is in it. */
    private String flush() throws Exception {
        Logger.e("T", "marker");
        File file = new File(dir, "log.txt");
        // 400 polls at 25 ms give about 10 seconds before the marker is declared missing.
        for (int i = 0; i < 400; i++) {
            String text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
            if (text.contains("marker")) {
                return text;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("marker not written");
    }

    @Test
    public void writesLevelsAndCallerUntilDisabled() throws Exception {
        log.setLogLevel(Log.INFO);
        Logger.d("T", "low");
        Logger.i("T", "high");
        log.enable(false);
        Logger.e("T", "off");
        log.enable(true);
        String text = flush();
        // Expected format is level/tag, thread, caller file and line, method, then the message;
        // (?s) lets .* span the other lines in the file.
        assertTrue(text, text.matches("(?s).*Inf/T \\[TH\\d+\\] LogServiceTest.java:\\d+ writesLevelsAndCallerUntilDisabled: high\n.*"));
        assertFalse(text.contains("low"));
        assertFalse(text.contains("off"));
    }

    @Test
    public void rollsOverKeepingFileAmount() throws Exception {
        // With a 50-byte limit each line forces a rollover and only log.txt and log.1.txt may
        // remain: c ends in log.1.txt, the marker in log.txt, and a and b are dropped.
        log.setFileMaxSize(50);
        log.setFileAmount(2);
        Logger.i("T", "a");
        Logger.i("T", "b");
        Logger.i("T", "c");
        String current = flush();
        String rolled = new String(Files.readAllBytes(new File(dir, "log.1.txt").toPath()));
        assertEquals(2, dir.list().length);
        assertTrue(rolled.contains(": c\n"));
        assertFalse(current.contains(": c\n") || rolled.contains(": b\n"));
    }

    @Test
    public void keepsEveryLineWhileAnotherThreadStopsTheLog() throws Exception {
        log.setWriteConsole(false);
        // 1L << 26 is 64 MiB, so 20000 lines never roll over and all of them must be in log.txt.
        log.setFileMaxSize(1L << 26);
        // The stopper calls stopLog nonstop while the main thread logs; every line must still be
        // written.
        Thread stopper = new Thread(() -> {
            while (!Thread.interrupted()) {
                ((LogService) log).stopLog();
            }
        });
        stopper.start();
        for (int i = 0; i < 20000; i++) {
            Logger.i("T", "line");
        }
        stopper.interrupt();
        // A limit of -1 keeps the trailing empty piece, so the piece count minus one equals the
        // number of lines.
        assertEquals(20000, flush().split(": line\n", -1).length - 1);
    }

    @Test
    public void deletesFilesOlderThanRemainPeriod() throws Exception {
        File old = new File(dir, "log.1.txt");
        File recent = new File(dir, "log.2.txt");
        assertTrue(old.createNewFile() && recent.createNewFile());
        long day = 24 * 60 * 60 * 1000L;
        old.setLastModified(System.currentTimeMillis() - 3 * day);
        recent.setLastModified(System.currentTimeMillis() - day);
        // The remain period is in days: the 3-day-old file must be deleted and the 1-day-old file
        // kept by the time the marker is written.
        log.setFileRemainPeriod(2);
        flush();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
