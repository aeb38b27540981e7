package com.huawei.ao.ability.security.desens.bean;

/**
 * Kind of content to be filtered
 */
public enum ContentType
{
    /**
     * key=value pairs separated by ','
     */
    STRING,

    /**
     * "key":"value" or "key":value
     */
    JSON,

    /**
     * key=value after '?' or '&'
     */
    URL_QUERY_STR
}
