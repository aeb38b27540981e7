/*
 * Fluent holder of a keyword, its masking type and the value last found for it. The filters read
 * keyWord and type, and overwrite value on each match before masking it.
 */
package com.huawei.ao.ability.security.desens.bean;

/**
 * A sensitive keyword, how its value is hidden, and the value being hidden
 */
public class SensitiveInfo
{
    /**
     * Keyword whose value is sensitive
     */
    public String keyWord;

    private SensitiveType type;

    private String value;

    public SensitiveInfo keyWord(String keyWord)
    {
        this.keyWord = keyWord;
        return this;
    }

    public SensitiveInfo type(SensitiveType type)
    {
        this.type = type;
        return this;
    }

    /**
     * Set the value that the filter found for the keyword, before it is anonymized
     * 
     */
    public SensitiveInfo value(String value)
    {
        // After a filter run this holds the value of the last match, or an earlier value if
        // nothing matched.
        this.value = value;
        return this;
    }

    public SensitiveType getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }
}
