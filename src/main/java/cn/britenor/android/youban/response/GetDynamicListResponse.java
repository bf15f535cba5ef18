/*
 * Binds BasePageResponse's type argument to a List of Dynamic, as a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.Dynamic;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetDynamicListResponse extends BasePageResponse<List<Dynamic>> {
}
