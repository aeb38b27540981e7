/*
 * Stand-in for the plug-in framework that hosts this plug-in: the real framework is not served by any
 * registry. Only the members that the project uses are here.
 */
package com.elrotec.framework.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return true where the string is digits only, and not empty
     */
    public static boolean isNumber(String str) {
        return !isEmpty(str) && str.matches("[0-9]+");
    }
}
