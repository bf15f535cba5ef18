/*
 * Binds BaseResponse's type argument to a single ValidateCode object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ValidateCode;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetValidateCodeResponse extends BaseResponse<ValidateCode> {
}
