package com.orhanobut.logger;

/**
 * Replacement for the logging library's level switch: FULL writes, NONE stays silent.
 */
public enum LogLevel {
    FULL, NONE
}
