/*
 * Binds BaseResponse's type argument to one SwitchClubList, not a List.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.SwitchClubList;
import cn.britenor.android.youban.response.base.BaseResponse;

public class SwitchClubListResponse extends BaseResponse<SwitchClubList> {
}
