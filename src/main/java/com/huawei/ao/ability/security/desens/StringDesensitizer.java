/*
 * Picks the filter for the content type in params and runs it once over the whole string with all
 * the keywords. JSON and URL_QUERY_STR get their own filters, and STRING falls through to
 * StringFilter.
 */
package com.huawei.ao.ability.security.desens;

import com.huawei.ao.ability.security.desens.bean.FilterParams;
import com.huawei.ao.ability.security.desens.filter.ContentFilter;
import com.huawei.ao.ability.security.desens.filter.JsonFilter;
import com.huawei.ao.ability.security.desens.filter.StringFilter;
import com.huawei.ao.ability.security.desens.filter.UrlQueryStrFilter;

/**
 * Hides the values of sensitive keywords in content
 */
public class StringDesensitizer
{
    /**
     * Desensitize content by the filter of its content type
     * 
     * @param content original content
     * @param params content type and keywords
     * @return the content with the value of each keyword anonymized
     */
    public static String desensitize(String content, FilterParams params)
    {
        // A new filter is made on every call, so no filter object is shared between calls.
        ContentFilter filter;
        // A null content type throws NullPointerException here, because switching on a null enum
        // does.
        switch (params.getInfoType())
        {
            case JSON:
                filter = new JsonFilter();
                break;
            case URL_QUERY_STR:
                filter = new UrlQueryStrFilter();
                break;
            default:
                filter = new StringFilter();
        }
        return filter.filterWords(content, params.getKeywords());
    }
}
