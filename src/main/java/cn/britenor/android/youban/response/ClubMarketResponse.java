/*
 * Fixes BasePageResponse's type argument as a List of ClubMarket in a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubMarket;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class ClubMarketResponse extends BasePageResponse<List<ClubMarket>> {
}
