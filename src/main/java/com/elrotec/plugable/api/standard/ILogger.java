/*
 * Logging service. v, d, i, w and e write a tagged message at rising severity, and each has an
 * overload that takes a Throwable. The setters turn console output and all output on or off, set
 * the minimum level, and bound the log files by directory, size, count and age in days.
 */
package com.elrotec.plugable.api.standard;

import com.elrotec.framework.foundation.ExposedService;

/**
 * 日志服务
 */
@ExposedService(impl = "com.sdk.plugable.standard.log.LogService")
public interface ILogger {

    /**
     * @param isWrite
     *            是否输出到控制台
     */
    public void setWriteConsole(boolean isWrite);

    /**
     * The five levels follow the android.util.Log order, so setLogLevel(android.util.Log.INFO)
     * drops v and d calls and keeps i, w and e.
     */
    public void v(String tag, String msg);

    public void v(String tag, String msg, Throwable e);

    public void d(String tag, String msg);

    public void d(String tag, String msg, Throwable e);

    public void i(String tag, String msg);

    public void i(String tag, String msg, Throwable e);

    public void w(String tag, String msg);

    public void w(String tag, String msg, Throwable e);

    public void e(String tag, String msg);

    public void e(String tag, String msg, Throwable e);

    /**
     * @param level
     *            android.util.Log的日志级别，低于该级别的日志不输出
     */
    public void setLogLevel(int level);

    /**
     * @param isEnabled
     *            是否输出日志
     */
    public void enable(boolean isEnabled);

    /**
     * @param dir
     *            日志文件目录
     */
    public void setBaseDir(String dir);

    /**
     * @param maxSize
     *            单个日志文件的最大字节数
     */
    public void setFileMaxSize(long maxSize);

    /**
     * @param amount
     *            日志文件的最大个数
     */
    public void setFileAmount(int amount);

    /**
     * @param days
     *            日志文件的保留天数
     */
    public void setFileRemainPeriod(int days);
}
