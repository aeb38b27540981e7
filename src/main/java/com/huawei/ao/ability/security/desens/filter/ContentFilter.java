package com.huawei.ao.ability.security.desens.filter;

import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;

import java.util.List;

/**
 * Filter of one kind of content
 */
public interface ContentFilter
{
    /**
     * Anonymize the value of each keyword in the raw string
     * 
     * @param rawStr original string
     * @param keyWords keywords to be filtered
     * @return filtered string
     */
    String filterWords(String rawStr, List<SensitiveInfo> keyWords);
}
