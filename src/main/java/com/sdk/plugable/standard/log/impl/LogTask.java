/*
 * Keeps a rotating set of plain-text log files. start prepares the directory and removes files
 * past their age, and write appends one formatted line, first rolling the numbered files over when
 * the current one is full. Each write opens and closes its own FileWriter, so nothing stays open
 * between calls. Apart from the pruning, start and stop only flip the started flag.
 */
package com.sdk.plugable.standard.log.impl;

import android.util.Log;

import com.elrotec.framework.utils.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends log lines to files in one directory. The current file is log.txt; once it passes the
 * maximum size it becomes log.1.txt, log.1.txt becomes log.2.txt and so on, and the oldest file
 * beyond the amount is deleted. Trouble is reported to android.util.Log, as Logger would lead back
 * to the log service.
 */
public class LogTask {

    private static final String TAG = "LogTask";

    private static final String FILE_PREFIX = "log";

    private static final String FILE_SUFFIX = ".txt";

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private final File baseDir;

    private final int fileAmount;

    private final long fileMaxSize;

    private final int fileRemainPeriod;

    private boolean started;

    /**
     * @param fileRemainPeriod days to keep log files; 0 or less keeps them all
     */
    public LogTask(String baseDir, int fileAmount, long fileMaxSize, int fileRemainPeriod) {
        this.baseDir = new File(baseDir);
        this.fileAmount = fileAmount;
        this.fileMaxSize = fileMaxSize;
        this.fileRemainPeriod = fileRemainPeriod;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Makes the directory where it is missing and deletes log files older than the remain period.
     */
    public void start() {
        FileUtil.makeSureFullDirExisted(baseDir);
        File[] files = baseDir.listFiles();
        if (fileRemainPeriod > 0 && files != null) {
            // A remain period of 7 days reaches back 7 × 86,400,000 = 604,800,000 ms from now. The
            // int period times the long constant is computed in long arithmetic.
            long oldest = System.currentTimeMillis() - fileRemainPeriod * DAY_MILLIS;
            for (File file : files) {
                String name = file.getName();
                // The prefix and suffix test also matches log.txt itself, so a current file left
                // untouched for the whole period is deleted as well.
                if (name.startsWith(FILE_PREFIX) && name.endsWith(FILE_SUFFIX) && file.lastModified() < oldest
                        && !file.delete()) {
                    Log.w(TAG, "can't delete old log file " + file);
                }
            }
        }
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Appends one line to the current file, rolling the files over first where it has passed the
     * maximum size.
     */
    public void write(String level, String tag, String msg, long threadId, String methodName, String fileName,
            int lineNumber, String date) {
        // current names a path, not an open file. After rollOver renames the old file, it refers
        // to a new, empty log.txt.
        File current = logFile(0);
        // length is 0 for a missing file, so the first write into an empty directory never rolls
        // over.
        if (current.length() >= fileMaxSize) {
            rollOver();
        }
        Writer writer = null;
        try {
            writer = new FileWriter(current, true);
            // Each call writes one line laid out as: date level/tag [THthreadId] file:line method:
            // message.
            writer.write(date + " " + level + "/" + tag + " [TH" + threadId + "] " + fileName + ":" + lineNumber
                    + " " + methodName + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "can't write log file " + current, e);
        } finally {
            FileUtil.safeCloseStream(writer);
        }
    }

    private void rollOver() {
        // With an amount of 1 this only deletes the current file.
        File oldest = logFile(fileAmount - 1);
        if (oldest.exists() && !oldest.delete()) {
            Log.w(TAG, "can't delete log file " + oldest);
        }
        // Renaming runs from the highest index down, so each rename targets a name that has just
        // been freed. With an amount of 3, log.2.txt is deleted, then log.1.txt becomes log.2.txt
        // and log.txt becomes log.1.txt.
        for (int i = fileAmount - 2; i >= 0; i--) {
            File file = logFile(i);
            if (file.exists() && !file.renameTo(logFile(i + 1))) {
                Log.w(TAG, "can't rename log file " + file);
            }
        }
    }

    private File logFile(int index) {
        // Index 0 gives log.txt, and index n gives log.n.txt.
        return new File(baseDir, FILE_PREFIX + (index == 0 ? "" : "." + index) + FILE_SUFFIX);
    }
}
