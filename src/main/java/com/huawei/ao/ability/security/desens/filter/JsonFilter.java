/*
 * Masks JSON values by regex. Each keyword is matched in turn over the output of the previous
 * keyword's pass, and every match is rebuilt as its key part plus the value masked by Anonymizer.
 */
package com.huawei.ao.ability.security.desens.filter;

import com.huawei.ao.ability.security.desens.anonym.Anonymizer;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter of JSON: "key":"value" and "key":value
 */
public class JsonFilter implements ContentFilter
{
    /**
     * Filter keywords in JSON
     * 
     */
    public String filterWords(String rawStr, final List<SensitiveInfo> keyWords)
    {
        String resultStr = rawStr;
        // A new pattern is compiled for each keyword, and Pattern.quote makes the keyword literal,
        // so a key such as "a.b" matches only that key.
        for (SensitiveInfo info : keyWords)
        {
            // group(1) is the key with its colon, group(2) a quoted value without its quotes,
            // group(3) an unquoted value up to the next ',', '}', ']' or space.
            Pattern p = Pattern.compile("(\"" + Pattern.quote(info.keyWord)
                    + "\"\\s*:\\s*)(?:\"([^\"]*)\"|([^,}\\]\\s]+))");
            Matcher m = p.matcher(resultStr);
            StringBuffer s = new StringBuffer();
            while (m.find())
            {
                // An empty quoted value gives an empty group 2 rather than null, so "pwd":"" stays
                // a quoted empty string. Unquoted values are masked bare: "age": 30 becomes "age":
                // ** and null becomes n**l.
                String value = m.group(2) != null
                        ? "\"" + Anonymizer.anonymize(info.value(m.group(2))) + "\""
                        : Anonymizer.anonymize(info.value(m.group(3)));
                // quoteReplacement stops a '$' or '\' in the key or value from being read as a
                // group reference.
                m.appendReplacement(s, Matcher.quoteReplacement(m.group(1) + value));
            }
            m.appendTail(s);
            resultStr = s.toString();
        }
        return resultStr;
    }
}
