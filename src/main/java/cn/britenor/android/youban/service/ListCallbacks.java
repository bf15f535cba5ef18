package cn.britenor.android.youban.service;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Results arrive via the supplied HttpResponseHandler; each method returns nothing.
 */
public interface ListCallbacks {

    /**
     * Same signature as BatchCallbacks.requestByIdAndName, so one class can implement both
     * interfaces with a single method.
     */
    void requestByIdAndName(Context context, int firstNumber, int secondNumber, String text, HttpResponseHandler handler);

    void requestByIdsAndNames(Context context, int firstNumber, int secondNumber, String firstText, String secondText, HttpResponseHandler handler);

    void requestByCodeOnly(Context context, int number, String text, HttpResponseHandler handler);

    void requestByTypeOnly(Context context, String text, int number, HttpResponseHandler handler);

    void requestByTypeAndName(Context context, String firstText, int number, String secondText, HttpResponseHandler handler);

    /**
     * One int among nine strings; argument order is the only check, since the compiler cannot
     * catch two strings swapped.
     */
    void requestLongList(Context context, String firstText, int number, String secondText, String thirdText, String fourthText, String fifthText, String sixthText, String seventhText, String eighthText, String ninthText, HttpResponseHandler handler);

    void requestByName(Context context, String text, HttpResponseHandler handler);

    void requestByNameAndCode(Context context, String firstText, String secondText, int number, String thirdText, HttpResponseHandler handler);

    void requestByTwoNames(Context context, String firstText, String secondText, HttpResponseHandler handler);

    void cancelByName(Context context, String text, HttpResponseHandler handler);

    void cancelByTwoNames(Context context, String firstText, String secondText, HttpResponseHandler handler);

    void cancelByTypeAndName(Context context, String firstText, int number, String secondText, HttpResponseHandler handler);

    void cancelByTypeOnly(Context context, String text, int number, HttpResponseHandler handler);

    void cancelByIdAndName(Context context, int firstNumber, int secondNumber, String text, HttpResponseHandler handler);

    void refreshByIdAndName(Context context, int firstNumber, int secondNumber, String text, HttpResponseHandler handler);

    void refreshByType(Context context, String text, int number, HttpResponseHandler handler);
}
