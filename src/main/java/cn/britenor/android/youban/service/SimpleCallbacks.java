package cn.britenor.android.youban.service;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Each method reports its outcome through the handler passed in, not through a return value.
 */
public interface SimpleCallbacks {

    void requestWithIds(Context context, int firstNumber, int secondNumber, int thirdNumber, String text, HttpResponseHandler handler);

    void requestByCode(Context context, int number, String text, HttpResponseHandler handler);

    void requestByPage(Context context, String text, int number, HttpResponseHandler handler);

    void requestByKey(Context context, String text, HttpResponseHandler handler);

    /**
     * Four strings in a row, so only their position distinguishes them to the compiler.
     */
    void requestByFilters(Context context, String firstText, String secondText, String thirdText, String fourthText, HttpResponseHandler handler);

    void cancelByCode(Context context, int number, String text, HttpResponseHandler handler);
}
