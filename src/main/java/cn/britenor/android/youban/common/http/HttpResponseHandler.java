/*
 * Callback contract that HttpHelper drives: subclasses must handle success and failure with string
 * bodies, while start, finish, cancel, retry, progress and downloadSuccess do nothing unless
 * overridden.
 */
package cn.britenor.android.youban.common.http;

import org.apache.http.Header;

public abstract class HttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, String responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error);

	public void onStart() {
		
	}

	public void downloadSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {

	}

	public void onFinish() {
		
	}

	public void onCancel() {
		
	}

	public void onRetry(int retryNo) {
		
	}

	public void onProgress(long bytesWritten, long totalSize) {
		
	}

	
}
