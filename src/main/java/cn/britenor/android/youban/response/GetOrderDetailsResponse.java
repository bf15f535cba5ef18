package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.response.base.BaseResponse;

/**
 * Response whose data holds a single ClubOrderManage object.
 */
public class GetOrderDetailsResponse extends BaseResponse<ClubOrderManage> {
}
