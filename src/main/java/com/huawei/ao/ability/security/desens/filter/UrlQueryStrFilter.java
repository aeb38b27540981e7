/*
 * Masks URL query values by regex, one keyword per pass over the output of the previous pass; for
 * example "?token=abcdefgh&x=1" becomes "?token=ab****gh&x=1".
 */
package com.huawei.ao.ability.security.desens.filter;

import com.huawei.ao.ability.security.desens.anonym.Anonymizer;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter of URL query strings: key=value after '?' or '&'
 */
public class UrlQueryStrFilter implements ContentFilter
{
    /**
     * Filter keywords in a URL
     * 
     */
    public String filterWords(String rawStr, final List<SensitiveInfo> keyWords)
    {
        String resultStr = rawStr;
        for (SensitiveInfo info : keyWords)
        {
            // group(1) is the key with its leading '?' or '&' and the '=', group(2) the value up to
            // the next '&' or '#'.
            Pattern p = Pattern.compile("([?&]" + Pattern.quote(info.keyWord) + "=)([^&#]*)");
            // Only a key directly after '?' or '&' matches, so "mytoken=" is not taken for
            // "token=". An empty value, as in "&token=&", stays empty.
            Matcher m = p.matcher(resultStr);
            StringBuffer s = new StringBuffer();
            while (m.find())
            {
                // quoteReplacement keeps a '$' or '\' literal in the rebuilt text.
                m.appendReplacement(s,
                        Matcher.quoteReplacement(m.group(1) + Anonymizer.anonymize(info.value(m.group(2)))));
            }
            m.appendTail(s);
            resultStr = s.toString();
        }
        return resultStr;
    }
}
