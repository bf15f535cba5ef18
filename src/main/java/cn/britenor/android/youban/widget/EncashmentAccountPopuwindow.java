/*
 * Shows a bottom popup for confirming a withdrawal account. When type is 1 it displays the bank
 * name and number; for any other value it displays a WeChat ID. Confirming posts a
 * ClubChoseAccount event with the account and finishes the account activity through its static
 * instance when that instance is set. Modifying opens the bank or WeChat edit screen with isModify
 * set to true and the same account. Both actions close the popup.
 */
package cn.britenor.android.youban.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.ClubEnchashmentAccountActivity;
import cn.britenor.android.youban.activity.ClubEnchashmentAccountBankActivity_;
import cn.britenor.android.youban.activity.ClubEnchashmentAccountWechatActivity_;
import cn.britenor.android.youban.entity.BankAccount;
import cn.britenor.android.youban.event.Beans;

import de.greenrobot.event.EventBus;

public class EncashmentAccountPopuwindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View mMenuView;
    LinearLayout ll_modify_account;
    TextView tv_account;
    Button btn_enchashment;
    private BankAccount bankAccount;
    private int type;

    /**
     * A type of 1 means a bank account, and every other value is handled as a WeChat account in
     * both the label and the click handling.
     */
    public EncashmentAccountPopuwindow(Activity context,BankAccount bankAccount,int type) {
        super(context);
        this.context = context;
        this.type = type;
        this.bankAccount = bankAccount;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popu_encashment_account_layout, null);
        ll_modify_account = (LinearLayout) mMenuView.findViewById(R.id.ll_modify_account);
        tv_account = (TextView) mMenuView.findViewById(R.id.tv_account);
        btn_enchashment = (Button) mMenuView.findViewById(R.id.btn_enchashment);
        if(type == 1){//银行卡
            // Displays the bank name and number joined by a single space.
            tv_account.setText(bankAccount.getBankName() + " " + bankAccount.getBankNumber());
        }else{//微信号
            tv_account.setText("微信号 " + bankAccount.getUserWebchat());
        }
        btn_enchashment.setOnClickListener(this);
        ll_modify_account.setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Share_Popup_Animation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // This uses the same dismiss rule as the call popup: a release above the top of
                // the ll_popu_call panel closes it, and every touch on the root view is consumed.
                int height = mMenuView.findViewById(R.id.ll_popu_call).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_enchashment:
                // For bank accounts the WeChat field is cleared before the event is posted.
                // Because bankAccount is the caller's object, that caller sees the change too.
                if(type == 1) {//银行卡类
                    bankAccount.setUserWebchat("");
                }
                EventBus.getDefault().post(new Beans.ClubChoseAccount(bankAccount));
                // The static instance is null-checked so that confirming still works when the
                // account screen is not alive.
                if(ClubEnchashmentAccountActivity.instance != null){
                    ClubEnchashmentAccountActivity.instance.finish();
                }
                dismiss();
                break;
            case R.id.ll_modify_account:
                // The edit screen is chosen by the same type rule and receives the current
                // account, so the user edits the existing details instead of creating new ones.
                if(type == 1){
                    ClubEnchashmentAccountBankActivity_.intent(context).extra("isModify",true).extra("bankAccount",bankAccount).start();
                }else{
                    ClubEnchashmentAccountWechatActivity_.intent(context).extra("isModify",true).extra("bankAccount",bankAccount).start();
                }
                dismiss();
                break;
        }
    }
}
