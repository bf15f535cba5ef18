/*
 * Binds BaseResponse's type argument to a single Register.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.Register;
import cn.britenor.android.youban.response.base.BaseResponse;

public class RegisterResponse extends BaseResponse<Register> {
}
