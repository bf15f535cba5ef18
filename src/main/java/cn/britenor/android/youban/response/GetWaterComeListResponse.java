/*
 * Fixes BasePageResponse's type argument as a List of WaterComeList in a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.WaterComeList;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetWaterComeListResponse extends BasePageResponse<List<WaterComeList>> {
}
