/*
 * Binds BaseResponse's type argument to a single Certification object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.Certification;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetCertificationResponse extends BaseResponse<Certification> {
}
