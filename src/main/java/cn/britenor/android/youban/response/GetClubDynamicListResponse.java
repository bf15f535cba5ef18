/*
 * Fixes BasePageResponse's type argument as a List of ClubDynamics in a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubDynamics;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetClubDynamicListResponse extends BasePageResponse<List<ClubDynamics>> {
}
