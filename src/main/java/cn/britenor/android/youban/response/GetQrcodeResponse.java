/*
 * Binds BaseResponse's type argument to a single GetQrcode.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.GetQrcode;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetQrcodeResponse extends BaseResponse<GetQrcode> {
}
