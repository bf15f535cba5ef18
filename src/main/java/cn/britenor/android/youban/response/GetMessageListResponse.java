/*
 * Binds BasePageResponse's type argument to a List of MessageList, as a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.MessageList;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetMessageListResponse extends BasePageResponse<List<MessageList>> {
}
