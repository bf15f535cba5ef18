/*
 * Binds BasePageResponse's type argument to a List of City.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.City;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetCityResponse extends BasePageResponse<List<City>> {
}
