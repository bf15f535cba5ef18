/*
 * Binds BasePageResponse's type argument to a List of WaterList, as a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.WaterList;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetWaterListResponse extends BasePageResponse<List<WaterList>> {
}
