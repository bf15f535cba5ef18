/*
 * Binds BasePageResponse's type argument to a List of ClubDistributionRanchList as a concrete
 * named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubDistributionRanchList;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class ClubDistributionRanchListResponse extends BasePageResponse<List<ClubDistributionRanchList>> {
}
