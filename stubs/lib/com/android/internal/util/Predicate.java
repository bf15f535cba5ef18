package com.android.internal.util;

/**
 * Stand-in for the platform interface that Fresco 0.11 implements; SDK 35 no longer ships it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
