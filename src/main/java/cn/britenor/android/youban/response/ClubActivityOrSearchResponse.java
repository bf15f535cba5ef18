/*
 * Binds BasePageResponse's type argument to a List of ClubActivityOrSearch as a concrete named
 * class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.ClubActivityOrSearch;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class ClubActivityOrSearchResponse extends BasePageResponse<List<ClubActivityOrSearch>> {
}
