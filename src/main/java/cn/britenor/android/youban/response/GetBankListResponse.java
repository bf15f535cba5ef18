/*
 * Binds BasePageResponse's type argument to a List of Bank, as a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.Bank;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class GetBankListResponse extends BasePageResponse<List<Bank>> {
}
