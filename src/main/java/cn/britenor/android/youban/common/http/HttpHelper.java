/*
 * Sends POST requests through the shared HttpClientManager and turns the library's byte-based
 * callbacks into calls on the app's HttpResponseHandler, which gets bodies as strings. Each entry
 * point first logs the URL and any parameters, then registers an anonymous handler that forwards
 * start, finish, progress, cancel and retry events after running the base behaviour.
 * postWithParams and post hand over the decoded text body; postBinary limits the accepted content
 * types and hands over the raw bytes as well. All three decode failure bodies with bodyToString,
 * so a null failure body reaches the caller as an empty string.
 */
package cn.britenor.android.youban.common.http;

import android.content.Context;

import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.LogUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

public class HttpHelper {

    /**
     * Sequential type tags 1 to 4, each one more than the one before.
     */
    public static final int TYPE_STRING = 1;
    public static final int TYPE_BINARY = TYPE_STRING + 1;
    public static final int TYPE_JSON = TYPE_BINARY + 1;
    public static final int TYPE_FILE = TYPE_JSON + 1;


    /**
     * HttpParams goes where the client expects RequestParams, so it is sent as the request's
     * parameters.
     */
    public static void postWithParams(Context context, String url, final HttpParams httpParams, final HttpResponseHandler httpResponHandler) {
        logRequest(url, httpParams);
        HttpClientManager.getInstance().post(context, url, httpParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // super runs first so the library's own start handling happens before the caller
                // hears of it.
                super.onStart();
                httpResponHandler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded twice, once for the log and once for the handler; a null
                // body becomes an empty string in both.
                LogUtils.json(bodyToString(responseBody));
                httpResponHandler.onSuccess(statusCode, headers, bodyToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                httpResponHandler.onFailure(statusCode, headers, bodyToString(responseBody), error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                httpResponHandler.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                httpResponHandler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                httpResponHandler.onCancel();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                httpResponHandler.onRetry(retryNo);
            }
        });
    }

    private static String bodyToString(byte[] responseBody) {
        // Decodes with the platform default charset; null becomes an empty string.
        return null != responseBody ? new String(responseBody) : "";
    }

    /**
     * Posts with no parameters. Unlike postWithParams, the success path converts the body with
     * new String directly, so a null body there throws instead of becoming "".
     */
    public static void post(Context context, String url, final HttpResponseHandler httpResponHandler) {

        // With no parameters only the URL is logged.
        logRequest(url,null);

        HttpClientManager.getInstance().post(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                httpResponHandler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.json(bodyToString(responseBody));
                httpResponHandler.onSuccess(statusCode, headers, new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                httpResponHandler.onFailure(statusCode, headers, bodyToString(responseBody), error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                httpResponHandler.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                httpResponHandler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                httpResponHandler.onCancel();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                httpResponHandler.onRetry(retryNo);
            }
        });
    }

    /**
     * Only responses whose Content-Type matches an entry of allowedContentTypes reach onSuccess;
     * the binary handler sends the rest to onFailure.
     */
    public static void postBinary(Context context, String url,String[] allowedContentTypes, final HttpResponseHandler httpResponHandler) {

        logRequest(url,null);

        HttpClientManager.getInstance().post(context, url, new BinaryHttpResponseHandler(allowedContentTypes) {
            @Override
            public void onStart() {
                super.onStart();
                httpResponHandler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // onSuccess gets an empty string first, then downloadSuccess gets the raw bytes,
                // so a handler that overrides only onSuccess still learns that the request
                // completed.
                httpResponHandler.onSuccess(statusCode, headers, "");
                httpResponHandler.downloadSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                httpResponHandler.onFailure(statusCode, headers, bodyToString(responseBody), error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                httpResponHandler.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                httpResponHandler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                httpResponHandler.onCancel();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                httpResponHandler.onRetry(retryNo);
            }
        });
    }


    /**
     * Logs the URL with the parameter string appended when the URL is non-empty, then the
     * parameters as JSON; any exception is printed and swallowed so logging can never stop the
     * request from being sent.
     */
    private static void logRequest(String url, HttpParams httpParams) {
        try {
            if (StringUtils.isNotEmpty(url)) {
                LogUtils.debug(url + (httpParams == null ? "" : httpParams.getParamString()));
            }

            if (httpParams != null) {
                LogUtils.json(JsonUtils.toJson(httpParams));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
