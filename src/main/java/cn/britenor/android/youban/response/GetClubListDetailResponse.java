/*
 * Binds BaseResponse's type argument to a single SwitchClubListDetail, not a list.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.SwitchClubListDetail;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetClubListDetailResponse extends BaseResponse<SwitchClubListDetail> {
}
