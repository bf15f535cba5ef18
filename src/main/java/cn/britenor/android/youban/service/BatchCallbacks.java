package cn.britenor.android.youban.service;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Results arrive via the supplied HttpResponseHandler; each method returns nothing.
 */
public interface BatchCallbacks {

    void requestByIdAndName(Context context, int firstNumber, int secondNumber, String text, HttpResponseHandler handler);

    void requestByIdsAndNames(Context context, int firstNumber, int secondNumber, String firstText, String secondText, HttpResponseHandler handler);

    /**
     * Int and String arguments alternate three times; their position is the only thing tying each
     * value to its meaning.
     */
    void requestComposite(Context context, int firstNumber, String firstText, int secondNumber, String secondText, int thirdNumber, String thirdText, HttpResponseHandler handler);

    void requestByCodeOnly(Context context, int number, String text, HttpResponseHandler handler);

    void requestByCodeAndName(Context context, int number, String firstText, String secondText, HttpResponseHandler handler);

    void cancelByCodeOnly(Context context, int number, String text, HttpResponseHandler handler);

    void refreshByCode(Context context, int number, String text, HttpResponseHandler handler);
}
