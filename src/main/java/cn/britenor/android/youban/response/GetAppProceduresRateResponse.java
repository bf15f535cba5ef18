/*
 * Binds BaseResponse's type argument to a single GetAppProceduresRate object, not a list.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.GetAppProceduresRate;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetAppProceduresRateResponse extends BaseResponse<GetAppProceduresRate> {
}
