/*
 * Fixes BasePageResponse's type argument as a List of WaterDetails in a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.WaterDetails;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetWaterDetailsResponse extends BasePageResponse<List<WaterDetails>> {
}
