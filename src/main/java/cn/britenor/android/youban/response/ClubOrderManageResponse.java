/*
 * Fixes BasePageResponse's type argument as a List of ClubOrderManage in a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class ClubOrderManageResponse extends BasePageResponse<List<ClubOrderManage>> {
}
