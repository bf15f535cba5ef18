/*
 * Binds BaseResponse's type argument to a single ClubVisitors object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubVisitors;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetClubVisitorsResponse extends BaseResponse<ClubVisitors> {
}
