/*
 * Implements the logging and safe-logging interfaces on top of Android's Log and a file-writing
 * LogTask. Each level method funnels into println, which drops messages below the current level or
 * while logging is disabled. println captures thread, time and caller on the calling thread and
 * queues the rest on one shared background thread. That thread echoes to the console when enabled.
 * With external storage mounted and a base directory set, it also writes through a lazily created
 * LogTask guarded by LOCK_LOG_TASK. The safe-print methods mask content first, using the newer
 * sensitive-word list when it has entries and the older word list otherwise.
 */
package com.sdk.plugable.standard.log;

import android.os.Environment;
import android.util.Log;

import com.huawei.ao.ability.security.desens.StringDesensitizer;
import com.huawei.ao.ability.security.desens.bean.ContentType;
import com.huawei.ao.ability.security.desens.bean.FilterParams;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;
import com.huawei.ao.ability.security.desens.bean.SensitiveType;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.standard.ILogger;
import com.elrotec.plugable.api.standard.ISafeLogger;
import com.sdk.plugable.standard.log.filter.FilterMode;
import com.sdk.plugable.standard.log.filter.SafeLog;
import com.sdk.plugable.standard.log.impl.LogTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogService implements ILogger, ISafeLogger {

    private static final String TAG = "Logger";

    /**
     * Lowest level that passes isLoggable; setLogLevel keeps it within VERBOSE..ERROR.
     */
    private int currentLevel = Log.VERBOSE;

    private boolean enableLog = true;

    /**
     * Created by the first write that reaches the file stage and cleared by stopLog; it is read
     * and replaced only under LOCK_LOG_TASK.
     */
    private LogTask logTask;

    private String logBaseDir;

    /**
     * This and the next two settings are copied into LogTask only when it is created. Later
     * changes take effect only after stopLog, when the next write builds a new task.
     */
    private int fileAmount = 5;

    /**
     * Defaults to 1024 * 1024 = 1048576 bytes per file.
     */
    private long fileMaxSize = 1024 * 1024L;

    private int fileRemainPeriod;

    private final Object LOCK_LOG_TASK = new Object();

    private boolean isWriteConsole = true;

    /**
     * 敏感词类型定义 - 新版本
     */
    private SensitiveInfo[] mSensitiveWords = new SensitiveInfo[0];

    // 保存原接口的敏感词
    private String[] mSensitiveWordsOld = new String[0];

    // 保存所有初始化设置过的敏感词
    private String[][] mCacheSensitiveWords = new String[0][];

    /**
     * Static and single-threaded, so every instance shares one queue and messages are written in
     * the order println submitted them.
     */
    private static ExecutorService sThreadPool = Executors.newFixedThreadPool(1);

    @Override
    public void setWriteConsole(boolean isWrite) {
        this.isWriteConsole = isWrite;
    }

    @Override
    public void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable e) {
        // The stack trace is appended after a newline, and the whole text is filtered and queued
        // as one message.
        println(Log.VERBOSE, tag, msg + '\n' + getStackTraceString(e));
    }

    @Override
    public void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable e) {
        println(Log.DEBUG, tag, msg + '\n' + getStackTraceString(e));
    }

    @Override
    public void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable e) {
        println(Log.INFO, tag, msg + '\n' + getStackTraceString(e));
    }

    @Override
    public void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable e) {
        println(Log.WARN, tag, msg + '\n' + getStackTraceString(e));
    }

    @Override
    public void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable e) {
        println(Log.ERROR, tag, msg + '\n' + getStackTraceString(e));
    }

    @Override
    public void printSafeString(String logTag, String content) {
        // The newer list wins whenever it has any entry; the old word list is consulted only while
        // the newer one is empty. Masked text goes out through Logger.d at debug level.
        if (mSensitiveWords != null && mSensitiveWords.length > 0) {
            FilterParams stringParams = new FilterParams().infoType(ContentType.STRING)
                    .addKeywords(mSensitiveWords);
            String stringDesensitize = StringDesensitizer.desensitize(content, stringParams);
            Logger.d(logTag, stringDesensitize);
        } else {
            SafeLog.printSafeLog(logTag, content, FilterMode.STRING, mSensitiveWordsOld);
        }
    }

    @Override
    public void printSafeJson(String logTag, String content) {
        // Same choice as printSafeString, but masking as JSON content.
        if (mSensitiveWords != null && mSensitiveWords.length > 0) {
            FilterParams jsonParams = new FilterParams().infoType(ContentType.JSON)
                    .addKeywords(mSensitiveWords);
            String jsonDesensitize = StringDesensitizer.desensitize(content, jsonParams);
            Logger.d(logTag, jsonDesensitize);
        } else {
            SafeLog.printSafeLog(logTag, content, FilterMode.JSON, mSensitiveWordsOld);
        }
    }

    @Override
    public void printSafeUrl(String logTag, String content) {
        // Same choice as printSafeString, but masking as a URL query string.
        if (mSensitiveWords != null && mSensitiveWords.length > 0) {
            FilterParams urlQueryStrParams = new FilterParams().infoType(ContentType.URL_QUERY_STR)
                    .addKeywords(mSensitiveWords);
            String urlQueryStrDesensitize = StringDesensitizer.desensitize(content, urlQueryStrParams);
            Logger.d(logTag, urlQueryStrDesensitize);
        } else {
            SafeLog.printSafeLog(logTag, content, FilterMode.URL, mSensitiveWordsOld);
        }
    }

    @Override
    public void setLogLevel(int level) {
        // Out-of-range levels are clamped: ASSERT (7) becomes ERROR (6), and 0 becomes VERBOSE
        // (2).
        if (level > Log.ERROR) {
            currentLevel = Log.ERROR;
        } else if (level < Log.VERBOSE) {
            currentLevel = Log.VERBOSE;
        } else {
            currentLevel = level;
        }
    }

    @Override
    public void enable(boolean isEnabled) {
        this.enableLog = isEnabled;
    }

    @Override
    public void setBaseDir(String dir) {
        logBaseDir = dir;
    }

    @Override
    public void setFileMaxSize(long maxSize) {
        fileMaxSize = maxSize;
    }

    @Override
    public void setFileAmount(int amount) {
        fileAmount = amount;
    }

    /**
     * Log files older than this are deleted when the next task starts; 0 or less keeps them all.
     */
    @Override
    public void setFileRemainPeriod(int days) {
        fileRemainPeriod = days;
    }

    /**
     * 初始化敏感词 - 新版本
     */
    @Override
    public void initSensitiveWord(String[][] rawWord) {
        // 返回为空忽略替换
        if (rawWord == null) {
            return;
        }
        // 将敏感词全部做合并到缓存
        mCacheSensitiveWords = unite(mCacheSensitiveWords, rawWord);
        // 定义大小为 mCacheSensitiveWords.length 的新数组
        mSensitiveWords = new SensitiveInfo[mCacheSensitiveWords.length];
        // Each row must hold the keyword at [0] and a SensitiveType constant name at [1]; any
        // other name makes valueOf throw. The whole array is rebuilt from the cache on every call,
        // so earlier words stay active and a word given twice appears twice.
        for (int i = 0; i < mCacheSensitiveWords.length; i++) {
            mSensitiveWords[i] = new SensitiveInfo()
                    .keyWord(mCacheSensitiveWords[i][0])
                    .type(SensitiveType.valueOf(mCacheSensitiveWords[i][1]));
        }
    }

    public void stopLog() {
        synchronized (LOCK_LOG_TASK) {
            // Nulling the task makes the next write create a fresh LogTask with the current
            // settings.
            if (logTask != null) {
                logTask.stop();
                logTask = null;
            }
        }
    }

    private void println(final int level, final String tag, final String msg) {
        if (isLoggable(level)) {
            // The thread id, date and caller are taken here, because the background thread would
            // report its own id, a later time and its own stack.
            final long threadId = Thread.currentThread().getId();
            // [0] getStackTrace, [1] this method, [2] d etc., [3] Logger, [4] the code that called Logger.
            final StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
            // A new SimpleDateFormat per message avoids sharing one instance between calling
            // threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            final String date = format.format(new Date());
            // Only the output is deferred. The level check has already run, so a later setLogLevel
            // does not affect messages already queued.
            sThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    println(level, tag, msg, threadId, date, caller);
                }
            });
        }
    }

    private void println(int level, String tag, String msg, long threadId, String date, StackTraceElement caller) {
        if (isWriteConsole) {
            // Console lines carry the captured date and thread id; for example, a message from
            // thread 12 starts with its date followed by "[TH12]".
            Log.println(level, tag, date + " [TH" + threadId + "]" + msg);
        }
        // Console output has already happened by now; these checks only stop the file write.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            Log.w(TAG, "SD Card is unavailable.");
            return;
        }

        if (logBaseDir == null || logBaseDir.isEmpty()) {
            Log.w(TAG, "not set log base dir, please use method 'setBaseDir' to set it.");
            return;
        }
        LogTask task;
        synchronized (LOCK_LOG_TASK) {
            // The task is started here if it is not yet running, so callers never need a separate
            // start step before logging.
            if (logTask == null) {
                logTask = new LogTask(logBaseDir, fileAmount, fileMaxSize, fileRemainPeriod);
            }
            if (!logTask.isStarted()) {
                logTask.start();
            }
            task = logTask;
        }
        // Caller details come from the stack element captured on the logging thread, not this one.
        String methodName = caller.getMethodName();
        int lineNumber = caller.getLineNumber();
        String fileName = caller.getFileName();
        // The write takes the same lock that stopLog uses, and goes to the task started above even
        // where stopLog has run since.
        synchronized (LOCK_LOG_TASK) {
            task.write(levelString(level), tag, msg, threadId, methodName, fileName, lineNumber, date);
        }

    }

    private boolean isLoggable(int level) {
        // Both conditions must hold: with enableLog false nothing is queued, whatever the level.
        return level >= currentLevel && enableLog;
    }

    private static String levelString(int level) {
        String string;
        // Maps the five Android levels to three-letter labels; any other value yields "Default".
        switch (level) {
            case Log.VERBOSE:
                string = "Ver";
                break;
            case Log.DEBUG:
                string = "Deb";
                break;
            case Log.INFO:
                string = "Inf";
                break;
            case Log.WARN:
                string = "War";
                break;
            case Log.ERROR:
                string = "Err";
                break;
            default:
                string = "Default";
        }
        return string;
    }

    private String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);

    }

    @Override
    public void setSafeLogStrategy(String strategy) {
        SafeLog.setSafeLogStrategy(strategy);
    }

    /**
     * 初始化敏感词 - 老版本接口
     */
    @Override
    public void initSensitiveWords(String[] words) {
        if (words != null) {
            // A null array is ignored. Otherwise the old list is replaced, not merged as
            // initSensitiveWord does.
            mSensitiveWordsOld = words;
        }
    }

    private String[][] unite(String[][] arrayOne, String[][] arrayTwo) {
        // Puts arrayOne's rows first, then arrayTwo's; for example, a cache of 2 rows united with
        // 1 new row gives 3. toArray returns a new array when the combined list is longer, and
        // refills arrayOne itself only when arrayTwo is empty.
        List<String[]> list = new ArrayList<>(Arrays.asList(arrayOne));
        list.addAll(Arrays.asList(arrayTwo));
        return list.toArray(arrayOne);
    }

}
