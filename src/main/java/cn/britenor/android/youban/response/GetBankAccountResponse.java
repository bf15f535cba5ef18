/*
 * Binds BaseResponse's type argument to a single BankAccount object.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.BankAccount;
import cn.britenor.android.youban.response.base.BaseResponse;

public class GetBankAccountResponse extends BaseResponse<BankAccount> {
}
