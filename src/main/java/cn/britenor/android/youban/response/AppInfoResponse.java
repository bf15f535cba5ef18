/*
 * Fixes BasePageResponse's type argument to a single AppInfo, not a List.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.AppInfo;
import cn.britenor.android.youban.response.base.BasePageResponse;

public class AppInfoResponse extends BasePageResponse<AppInfo> {
}
