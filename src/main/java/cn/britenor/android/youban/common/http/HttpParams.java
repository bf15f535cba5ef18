/*
 * Changes no behaviour of RequestParams; its one override only widens access to the encoded
 * parameter string.
 */
package cn.britenor.android.youban.common.http;

import com.loopj.android.http.RequestParams;

/**
 * Request parameters of the API calls: loopj's RequestParams, with the encoded parameter string
 * open to the request log.
 */
public class HttpParams extends RequestParams {

	@Override
	public String getParamString() {
		return super.getParamString();
	}
}
