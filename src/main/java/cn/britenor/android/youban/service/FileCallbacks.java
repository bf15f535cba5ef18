package cn.britenor.android.youban.service;

import android.content.Context;

import java.io.File;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Results arrive via the supplied HttpResponseHandler; each method returns nothing.
 */
public interface FileCallbacks {

    void requestById(Context context, int number, HttpResponseHandler handler);

    /**
     * The file is passed as a java.io.File, so it should exist and be readable when the request is
     * made.
     */
    void uploadFile(Context context, int number, File file, String text, HttpResponseHandler handler);

    void requestByIdAndName(Context context, int number, String text, HttpResponseHandler handler);

    /**
     * Takes no parameters besides context and handler, so the request cannot be narrowed to a
     * subset.
     */
    void requestAll(Context context, HttpResponseHandler handler);

    void requestByTypeAndCode(Context context, String text, int number, HttpResponseHandler handler);

    void requestDetailed(Context context, String firstText, int number, String secondText, String thirdText, String fourthText, String fifthText, HttpResponseHandler handler);

    void requestByKey(Context context, String text, HttpResponseHandler handler);

    void requestByTwoKeys(Context context, String firstText, String secondText, HttpResponseHandler handler);

    void requestByThreeKeys(Context context, String firstText, String secondText, String thirdText, HttpResponseHandler handler);

    void requestByFourKeys(Context context, String firstText, String secondText, String thirdText, String fourthText, HttpResponseHandler handler);

    /**
     * Ten strings and three ints in fixed order; the compiler only notices a mistake when an int
     * and a String trade places.
     */
    void requestFullRecord(Context context, String firstText, String secondText, String thirdText, String fourthText, String fifthText, String sixthText, String seventhText, String eighthText, String ninthText, int firstNumber, String tenthText, int secondNumber, int thirdNumber, HttpResponseHandler handler);

    void cancelById(Context context, int number, HttpResponseHandler handler);

    void cancelByIdAndName(Context context, int number, String text, HttpResponseHandler handler);

    void cancelAll(Context context, HttpResponseHandler handler);

    void cancelByTypeAndCode(Context context, String text, int number, HttpResponseHandler handler);

    void cancelByKey(Context context, String text, HttpResponseHandler handler);

    void cancelByTwoKeys(Context context, String firstText, String secondText, HttpResponseHandler handler);

    void refreshByTwoKeys(Context context, String firstText, String secondText, HttpResponseHandler handler);

    void refreshByKey(Context context, String text, HttpResponseHandler handler);

    void deleteByKey(Context context, String text, HttpResponseHandler handler);

    void clearByKey(Context context, String text, HttpResponseHandler handler);
}
