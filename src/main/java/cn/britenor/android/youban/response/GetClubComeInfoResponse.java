/*
 * Binds BaseResponse's type argument to a single ClubComeInfo object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubComeInfo;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetClubComeInfoResponse extends BaseResponse<ClubComeInfo> {
}
