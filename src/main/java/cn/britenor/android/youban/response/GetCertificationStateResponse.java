/*
 * Binds BaseResponse's type argument to a single QueryCertificationStatus object, not a list.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.QueryCertificationStatus;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetCertificationStateResponse extends BaseResponse<QueryCertificationStatus> {
}
