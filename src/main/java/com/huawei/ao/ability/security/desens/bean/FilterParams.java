/*
 * Fluent builder holding the content type and the ordered keyword list that StringDesensitizer
 * passes to a filter.
 */
package com.huawei.ao.ability.security.desens.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What to filter: the kind of content and its keywords
 */
public class FilterParams
{
    private ContentType infoType;

    private final List<SensitiveInfo> keywords = new ArrayList<SensitiveInfo>();

    public FilterParams infoType(ContentType infoType)
    {
        this.infoType = infoType;
        return this;
    }

    public FilterParams addKeywords(SensitiveInfo... infos)
    {
        // Appends in call order and keeps duplicates; a call with no arguments adds nothing.
        keywords.addAll(Arrays.asList(infos));
        return this;
    }

    public ContentType getInfoType()
    {
        return infoType;
    }

    public List<SensitiveInfo> getKeywords()
    {
        // Returns the live list, not a copy.
        return keywords;
    }
}
