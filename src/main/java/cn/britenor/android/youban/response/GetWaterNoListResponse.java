/*
 * Binds BasePageResponse's type argument to a List of WaterNoList, as a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.WaterNoList;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetWaterNoListResponse extends BasePageResponse<List<WaterNoList>> {
}
