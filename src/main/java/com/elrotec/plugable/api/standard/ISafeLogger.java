package com.elrotec.plugable.api.standard;

import com.elrotec.framework.foundation.ExposedService;

/**
 * 安全日志服务
 */

@ExposedService(impl = "com.sdk.plugable.standard.log.LogService", name = "SafeLoggerService")
public interface ISafeLogger {

    /**
     * Safe Log
     * 
     * @param tag
     *            tag
     * @param sbUrl
     *            original URL
     */
    public void printSafeUrl(String tag, String sbUrl);

    /**
     * Safe Log
     * 
     * @param tag
     *            tag
     * @param str
     *            源规则对比的匹配数组
     */
    public void printSafeString(String tag, String str);

    /**
     * Safe Json Log
     * 
     * @param tag
     *            tag
     * @param str
     *            源规则对比的匹配数组
     */
    public void printSafeJson(String tag, String str);

    /**
     * 设置安全日志打印策略
     * 
     * @param strategy
     *            安全日志打印策略
     */
    public void setSafeLogStrategy(String strategy);

    /**
     * @param keyword
     *            设置敏感词
     */
    public void initSensitiveWord(final String[][] keyword);

    /**
     * @param keyword
     *            设置敏感词
     */
    public void initSensitiveWords(final String[] keyword);

    /**
     * Safe Log Strategy
     * 
     */
    public static interface SafeLogStrategy {
        /**
         * Display semi hidden
         */
        String SEMI_HIDDEN = "semi_hidden";
        /**
         * Display all hidden
         */
        String ALL_HIDDEN = "all_hidden";
    }

}
