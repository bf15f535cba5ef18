/*
 * Keeps one process-wide AsyncHttpClient, built lazily on the first getInstance call, and offers
 * thin GET and POST wrappers that all forward to it through getClient. Because every caller shares
 * that client, settings such as the timeout and cancellation by Context reach every caller. The
 * client gives each request its own HTTP context, caps its connections, and goes through a proxy
 * when the JVM proxy properties are set. isNetworkConnected is a separate static check of the
 * device's connectivity state.
 */
package cn.britenor.android.youban.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpClientManager {
	/**
	 * Null until the first getInstance call creates the shared manager.
	 */
	private static HttpClientManager instance = null;
	private AsyncHttpClient client = null;

	private HttpClientManager() {
		// Each call gets a context of its own over the shared one: calls that run side by side
		// otherwise read each other's connection from it, and fail with "Connection has been shut down".
		client = new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
					String contentType, ResponseHandlerInterface responseHandler, Context context) {
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
			}
		};
		// The timeout is in milliseconds, so requests give up after 10 seconds unless setTimeout
		// changes it.
		client.setTimeout(10 * 1000);  //设置请求超时时间

		// Caps the client at five simultaneous connections.
		client.setMaxConnections(5);

		// The standard proxy settings point the app at another server, such as a local stand-in.
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			// The port falls back to 80 when http.proxyPort is unset; a non-numeric value throws
			// NumberFormatException while the manager is being built.
			client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	/**
	 * Builds the manager on first use and returns that same object afterwards, so every caller
	 * shares one client and its settings.
	 */
	public static HttpClientManager getInstance() {
		if (null == instance) {
			instance = new HttpClientManager();
		}

		return instance;
	}

	/**
	 * 设置超时时间
	 */
	public void setTimeout(int timeout) {
		// Changes the shared client, so the new timeout holds for every later request from any
		// caller, not just the one that set it.
		getClient().setTimeout(timeout);
	}

	public void get(String urlString, AsyncHttpResponseHandler res) {
		getClient().get(urlString, res);
	}

	public void get(Context context, String urlString, AsyncHttpResponseHandler res) {
		getClient().get(context, urlString, res);
	}

	public void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
		getClient().get(urlString, params, res);
	}

	public void get(Context context, String urlString, RequestParams params, AsyncHttpResponseHandler res) {
		getClient().get(context, urlString, params, res);
	}

	public void post(String urlString, AsyncHttpResponseHandler res) {
		getClient().post(urlString, res);
	}

	public void post(Context context, String urlString, AsyncHttpResponseHandler res) {
		// Passes null as the parameters, so the POST goes out with no parameters.
		getClient().post(context, urlString, null, res);
	}

	public void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
		getClient().post(urlString, params, res);
	}

	public void post(Context context, String urlString, RequestParams params, AsyncHttpResponseHandler res) {
		getClient().post(context, urlString, params, res);
	}

	/**
	 * Java picks this overload over the AsyncHttpResponseHandler one when the handler's static
	 * type is JsonHttpResponseHandler; both end in the same client call.
	 */
	public void get(String urlString, JsonHttpResponseHandler res) { // 不带参数，获取json对象或者数组
		getClient().get(urlString, res);
	}

	public void get(Context context, String urlString, JsonHttpResponseHandler res) { // 不带参数，获取json对象或者数组
		getClient().get(context, urlString, res);
	}

	public void get(String urlString, RequestParams params, JsonHttpResponseHandler res) { // 带参数，获取json对象或者数组
		getClient().get(urlString, params, res);
	}

	public void get(Context context, String urlString, RequestParams params, JsonHttpResponseHandler res) { // 带参数，获取json对象或者数组
		getClient().get(context, urlString, params, res);
	}

	public void get(String url, BinaryHttpResponseHandler bHandler) {
		getClient().get(url, bHandler);
	}

	public void get(Context context, String url, BinaryHttpResponseHandler bHandler) {
		getClient().get(context, url, bHandler);
	}

	public AsyncHttpClient getClient() {
		return this.client;
	}

	public void cancelRequests(Context context) {
		// The true flag lets requests that are already running be interrupted, not only queued
		// ones; only requests started with this same Context are cancelled.
		getClient().cancelRequests(context, true);
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing connectivity service, a
	 * null list or no connected network all give false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo[] mNetworkInfo = mConnectivityManager
					.getAllNetworkInfo();
			if (mNetworkInfo != null) {
				for (int i = 0; i < mNetworkInfo.length; i++) {
					if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
