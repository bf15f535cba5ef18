/*
 * Binds BaseResponse's type argument to a single Login.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.Login;
import cn.britenor.android.youban.response.base.BaseResponse;

public class LoginResponse extends BaseResponse<Login> {
}
