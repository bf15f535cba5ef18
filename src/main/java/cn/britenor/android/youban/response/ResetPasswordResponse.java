/*
 * Binds BaseResponse's type argument to a single ResetPassword object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ResetPassword;
import cn.britenor.android.youban.response.base.BaseResponse;

public class ResetPasswordResponse extends BaseResponse<ResetPassword> {
}
