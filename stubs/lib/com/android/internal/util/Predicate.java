package com.android.internal.util;

/**
 * Stand-in for the platform interface that Fresco implements; SDK 35 no longer ships it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
