package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubActivityType;
import cn.britenor.android.youban.response.base.BaseResponse;

import java.util.List;

/**
 * 活动类别返回
 */
public class ClubActivityTypeResponse extends BaseResponse<List<ClubActivityType>> {
}
