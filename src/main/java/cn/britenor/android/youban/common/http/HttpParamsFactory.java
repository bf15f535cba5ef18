/*
 * Returns a new HttpParams on each call, preset to UTF-8 content encoding.
 */
package cn.britenor.android.youban.common.http;

public class HttpParamsFactory {

	public static HttpParams createDefaultParams(){
		HttpParams httpParams=new HttpParams();
		httpParams.setContentEncoding("UTF-8");
		return httpParams;
	}
}
