/*
 * Binds BaseResponse's type argument to a single GetActivityQrcode object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.GetActivityQrcode;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetActivityQrcodeResponse extends BaseResponse<GetActivityQrcode> {
}
