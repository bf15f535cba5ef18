/*
 * Binds BaseResponse's type argument to a single DynamicDetail object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.DynamicDetail;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetDynamicDetailResponse extends BaseResponse<DynamicDetail> {
}
