package com.meldalor.zap.entity;

/**
 * Ordered from most to least verbose, so thresholds compare by ordinal. NONE turns output off.
 */
public enum Level {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE
}
