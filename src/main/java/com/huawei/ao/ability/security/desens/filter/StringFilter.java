package com.huawei.ao.ability.security.desens.filter;

import com.huawei.ao.ability.security.desens.anonym.Anonymizer;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter of strings: key=value pairs separated by ','
 */
public class StringFilter implements ContentFilter
{
    /**
     * Default separator
     * 
     */
    private static final String DEF_SEPERATOR = ",";

    /**
     * Default connector between key and value
     * 
     */
    private static final String DEF_PAIR_CONNECTOR = "=";

    /**
     * Filter keywords in string
     * 
     */
    public String filterWords(String rawStr, final List<SensitiveInfo> keyWords)
    {
        String resultStr = rawStr;
        // A null or empty keyword list returns the input unchanged, and the pattern is never
        // compiled.
        if ((keyWords == null) || (keyWords.size() == 0))
        {
            return resultStr;
        }

        resultStr = doFilter(keyWords, resultStr, DEF_SEPERATOR, DEF_PAIR_CONNECTOR);

        return resultStr;
    }

    /**
     * To filter string
     * 
     * @param keyWords keywords to be filtered
     * @param rawStr original string
     * @param seperator separator
     * @param pairConnector pair connector
     * @return filtered string
     */
    private String doFilter(final List<SensitiveInfo> keyWords, String rawStr, String seperator, String pairConnector)
    {
        String resultStr = rawStr;
        // Matches optional spaces, the connector, optional spaces, then captures the value up to
        // the next separator or ']'. With keyword "pwd", "pwd = abc,x" yields group(1) "abc" and
        // becomes "pwd=" plus the anonymized value, so the spaces are dropped.
        String matchRegexSuffix = "[ ]*" + pairConnector + "[ ]*([^" + seperator + "\\]]*)";
        // Each keyword runs on the output of the previous one, so later keywords see already
        // anonymized text.
        for (int i = 0; i < keyWords.size(); i++)
        {
            SensitiveInfo info = keyWords.get(i);
            // The keyword is compiled as part of the regex, so any regex metacharacters in it act
            // as pattern syntax.
            Pattern p = Pattern.compile(info.keyWord + matchRegexSuffix);
            Matcher m = p.matcher(resultStr);
            StringBuffer s = new StringBuffer();

            while (m.find())
            {
                m.appendReplacement(s, Matcher.quoteReplacement(info.keyWord + pairConnector
                        + Anonymizer.anonymize(info.value(m.group(1)))));
            }
            m.appendTail(s);
            resultStr = s.toString();
        }

        return resultStr;
    }
}
