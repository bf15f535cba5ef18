/*
 * Fixes BasePageResponse's type argument as a List of QuickComment in a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.QuickComment;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class QuickCommentListResponse extends BasePageResponse<List<QuickComment>> {
}
