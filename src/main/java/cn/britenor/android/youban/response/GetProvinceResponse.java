/*
 * Binds BasePageResponse's type argument to a List of Province, as a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.Province;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetProvinceResponse extends BasePageResponse<List<Province>> {
}
