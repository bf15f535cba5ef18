/*
 * Fixes BasePageResponse's type argument as a List of CommentManage in a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.CommentManage;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class CommentManageResponse extends BasePageResponse<List<CommentManage>> {
}
