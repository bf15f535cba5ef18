package cn.britenor.android.youban.service;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Request contract whose results are all delivered asynchronously through the HttpResponseHandler
 * passed with each call rather than returned.
 */
public interface ApiCallbacks {

    void requestBatchRecords(Context context, int firstNumber, int secondNumber, int thirdNumber, String firstText, String secondText, HttpResponseHandler handler);

    void requestPageList(Context context, int firstNumber, int secondNumber, String text, HttpResponseHandler handler);

    void requestDetail(Context context, int number, String firstText, String secondText, HttpResponseHandler handler);

    void requestUpdate(Context context, int number, String firstText, String secondText, String thirdText, HttpResponseHandler handler);

    void requestSearch(Context context, String text, int firstNumber, int secondNumber, HttpResponseHandler handler);

    void requestByType(Context context, String text, int number, HttpResponseHandler handler);

    /**
     * Ints and strings alternate here; swapping two neighbouring arguments of the same type
     * compiles silently, so keep the order exact.
     */
    void submitRegistration(Context context, String firstText, int firstNumber, String secondText, int secondNumber, int thirdNumber, String thirdText, int fourthNumber, HttpResponseHandler handler);

    void submitComment(Context context, String firstText, int firstNumber, String secondText, int secondNumber, String thirdText, HttpResponseHandler handler);

    void submitPayment(Context context, String firstText, int number, String secondText, HttpResponseHandler handler);

    void fetchSummary(Context context, String text, HttpResponseHandler handler);

    /**
     * Takes two strings followed by three ints; the order must match every implementation exactly.
     */
    void fetchRangeReport(Context context, String firstText, String secondText, int firstNumber, int secondNumber, int thirdNumber, HttpResponseHandler handler);

    void fetchByName(Context context, String firstText, String secondText, HttpResponseHandler handler);

    /**
     * Same parameter list as requestBatchRecords, so the two calls can be paired by passing
     * identical arguments.
     */
    void cancelBatch(Context context, int firstNumber, int secondNumber, int thirdNumber, String firstText, String secondText, HttpResponseHandler handler);

    void cancelByType(Context context, String text, int number, HttpResponseHandler handler);

    void cancelSummary(Context context, String text, HttpResponseHandler handler);

    void cancelByName(Context context, String firstText, String secondText, HttpResponseHandler handler);

    void refreshByType(Context context, String text, int number, HttpResponseHandler handler);

    void refreshSummary(Context context, String text, HttpResponseHandler handler);

    void deleteSummary(Context context, String text, HttpResponseHandler handler);
}
