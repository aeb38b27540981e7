/*
 * Replaces characters of a sensitive value with '*' and returns the masked copy, which has the
 * same length as the value.
 */
package com.huawei.ao.ability.security.desens.anonym;

import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;
import com.huawei.ao.ability.security.desens.bean.SensitiveType;

import java.util.Arrays;

/**
 * Masks sensitive values
 */
public class Anonymizer
{
    private static final char MASK = '*';

    /**
     * Anonymize the value of the info as its type says
     * 
     * @param info sensitive info holding the value
     * @return the masked value: ALL_HIDDEN masks every character, otherwise at most a quarter is
     *         kept at each end, so "secret12" becomes "se****12" and "abc" becomes "***"
     */
    public static String anonymize(SensitiveInfo info)
    {
        // A null value throws NullPointerException here; an empty value comes back empty.
        char[] chars = info.getValue().toCharArray();
        int keep = 0;
        if ((info.getType() != SensitiveType.ALL_HIDDEN) && (chars.length > 3))
        {
            // Integer division: length 5 keeps 1 at each end ("abcde" becomes "a***e"), and length
            // 9 keeps 2 ("abcdefghi" becomes "ab*****hi"). A null type is not ALL_HIDDEN, so it is
            // handled like SEMI_HIDDEN.
            keep = chars.length / 4;
        }
        Arrays.fill(chars, keep, chars.length - keep, MASK);
        return new String(chars);
    }
}
