package cn.britenor.android.youban.response;

import cn.britenor.android.youban.response.base.BaseResponse;

/**
 * Response whose data carries nothing the caller reads.
 */
public class EmptyResponse extends BaseResponse<Object> {
}
