/*
 * Binds BasePageResponse's type argument to a List of GetAppSchedulePackage as a concrete named
 * class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.GetAppSchedulePackage;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetAppSchedulePackageResponse extends BasePageResponse<List<GetAppSchedulePackage>> {
}
