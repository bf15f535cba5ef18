/*
 * Fixes BasePageResponse's type argument as a List of MessageDetail in a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.MessageDetail;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetMessageDetailResponse extends BasePageResponse<List<MessageDetail>> {
}
