package com.huawei.ao.ability.security.desens.bean;

/**
 * How a sensitive value is hidden
 */
public enum SensitiveType
{
    /**
     * Only the middle of the value is masked
     */
    SEMI_HIDDEN,

    /**
     * The whole value is masked
     */
    ALL_HIDDEN
}
