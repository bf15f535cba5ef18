/*
 * Binds BaseResponse's type argument to a single ShareQrcode object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ShareQrcode;
import cn.britenor.android.youban.response.base.BaseResponse;

public class ShareQrcodeResponse extends BaseResponse<ShareQrcode> {
}
