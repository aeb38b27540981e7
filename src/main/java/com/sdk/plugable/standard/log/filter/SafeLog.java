/*
 * Turns a mode and a list of keywords into filter parameters for the desensitizer and logs the
 * masked text at debug level. One static strategy, switched by setSafeLogStrategy, applies to
 * every keyword of every later call.
 */
package com.sdk.plugable.standard.log.filter;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.standard.ISafeLogger;
import com.huawei.ao.ability.security.desens.StringDesensitizer;
import com.huawei.ao.ability.security.desens.bean.ContentType;
import com.huawei.ao.ability.security.desens.bean.FilterParams;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;
import com.huawei.ao.ability.security.desens.bean.SensitiveType;

/**
 * Logs content with the values of plain sensitive words hidden, all in the same way.
 */
public class SafeLog {

    /**
     * How the values are hidden; semi-hidden until a strategy is set.
     */
    private static volatile SensitiveType sType = SensitiveType.SEMI_HIDDEN;

    /**
     * @param strategy an {@link ISafeLogger.SafeLogStrategy} value; any other value means semi-hidden
     */
    public static void setSafeLogStrategy(String strategy) {
        // Comparing from the constant's side means a null strategy falls back to semi-hidden
        // instead of throwing.
        sType = ISafeLogger.SafeLogStrategy.ALL_HIDDEN.equals(strategy)
                ? SensitiveType.ALL_HIDDEN : SensitiveType.SEMI_HIDDEN;
    }

    /**
     * Hides the value of each word in the content and logs the result with Logger.d.
     */
    public static void printSafeLog(String tag, String content, FilterMode mode, String[] words) {
        ContentType contentType;
        // mode and words must not be null: a switch on a null enum and a for-each over a null
        // array both throw NullPointerException.
        switch (mode) {
            case JSON:
                contentType = ContentType.JSON;
                break;
            case URL:
                contentType = ContentType.URL_QUERY_STR;
                break;
            default:
                contentType = ContentType.STRING;
        }
        FilterParams params = new FilterParams().infoType(contentType);
        // With an empty array no keyword is added, and the content goes to the desensitizer with
        // an empty keyword list.
        for (String word : words) {
            params.addKeywords(new SensitiveInfo().keyWord(word).type(sType));
        }
        Logger.d(tag, StringDesensitizer.desensitize(content, params));
    }
}
