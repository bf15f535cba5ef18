/*
 * Binds BaseResponse's type argument to a single ClubInfo.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubInfo;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetClubInfoResponse extends BaseResponse<ClubInfo> {
}
