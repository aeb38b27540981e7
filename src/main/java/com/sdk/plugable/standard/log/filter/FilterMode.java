/*
 * SafeLog.printSafeLog maps each mode to the desensitizer's content type.
 */
package com.sdk.plugable.standard.log.filter;

/**
 * The kind of content that a safe log line holds.
 */
public enum FilterMode {
    STRING, JSON, URL
}
