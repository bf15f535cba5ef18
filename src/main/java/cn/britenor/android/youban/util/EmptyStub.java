/*
 * Declares an empty public class with no fields or methods.
 */
package cn.britenor.android.youban.util;

public class EmptyStub {
}
