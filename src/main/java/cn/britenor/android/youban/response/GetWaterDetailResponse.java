/*
 * Binds BaseResponse's type argument to a single WaterDetail object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.WaterDetail;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetWaterDetailResponse extends BaseResponse<WaterDetail> {
}
