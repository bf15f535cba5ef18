/*
 * Binds BaseResponse's type argument to a single GetUserInfo object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.GetUserInfo;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetUserInfoResponse extends BaseResponse<GetUserInfo> {
}
