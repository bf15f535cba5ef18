/*
 * Binds BaseResponse's type argument to a single UploadPics.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.UploadPics;
import cn.britenor.android.youban.response.base.BaseResponse;

public class UploadPicsResponse extends BaseResponse<UploadPics> {
}
