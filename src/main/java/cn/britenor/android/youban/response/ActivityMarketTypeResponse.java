/*
 * Binds BaseResponse's type argument to a List of ActivityMarketType as a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ActivityMarketType;
import cn.britenor.android.youban.response.base.BaseResponse;

import java.util.List;

public class ActivityMarketTypeResponse extends BaseResponse<List<ActivityMarketType>> {
}
