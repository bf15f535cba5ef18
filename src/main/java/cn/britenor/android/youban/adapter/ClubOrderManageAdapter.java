/*
 * Binds club order rows into list items and lets a club user act on them. getView first hides
 * every optional view, then shows either the operations area or the gain area depending on
 * UserSession.isClubRale, and picks the status text and buttons from the order type code. The
 * pass, agree and refuse buttons each open a dialog that is built anew on every click. Each
 * dialog's confirm button calls OrderApi.setOrderState with the row's order id, a state flag, a
 * reason and the session token. On a successful response it posts an OrderChange event through
 * EventBus rather than editing the list itself.
 */
package cn.britenor.android.youban.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.ClubOrderPersonalPageActivity_;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.event.Beans.OrderChange;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.common.util.UserSession;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

public class ClubOrderManageAdapter extends BaseListAdapter<ClubOrderManage> {

    /**
     * Order type codes compared against getOrderType() in getView; the switch there has no default
     * branch, so a code outside 1 to 7 leaves statusText holding whatever text a recycled row last
     * showed.
     */
    private static final int STATUS_UNPAY = 1; // 未支付
    private static final int STATUS_UNVERIFY = 2; // 未审核
    private static final int STATUS_GOING_ON = 3; // 进行中
    private static final int STATUS_FINISHED = 4; // 已完成
    private static final int STATUS_CLOSED = 5; // 已关闭
    private static final int STATUS_REFUND = 6; // 退款中
    private static final int STATUS_CANCEL = 7; // 已取消

    /**
     * Reassigned from the activity on every getView call before the status strings are looked up.
     */
    private Resources resources;
    private LayoutInflater inflater;
    /**
     * Each show method overwrites its dialog and view fields with new instances; the listeners
     * read these fields when clicked, so they always act on the most recently shown dialog of that
     * kind.
     */
    private AlertDialog verifyDialog;
    private AlertDialog refundDialog;
    private Dialog refuseDialog;
    private TextView verifyContent;
    private Button verifyCancelButton;
    private Button verifyConfirmButton;
    private TextView refundContent;
    private Button refundCancelButton;
    private Button refundConfirmButton;
    private TextView refuseContent;
    private Button refuseCancelButton;
    private Button refuseConfirmButton;
    private EditText reasonInput;

    private BaseActivity activity;
    private OrderApi clubOrderService;

    /**
     * The context must be a BaseActivity: it is cast here and later used for showProgress,
     * dismissProgress, resources and the window manager, so any other Context throws
     * ClassCastException.
     */
    public ClubOrderManageAdapter(Context context, int mLayoutRid, List<ClubOrderManage> data) {
        super(context, mLayoutRid, data);
        activity = (BaseActivity) context;
        clubOrderService = new OrderApiImpl();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View holder pattern: the first inflation finds the child views once and stores the
        // holder in the view's tag, and recycled views get it back from the tag.
        ClubOrderViewHolder holder;
        if (convertView == null) {
            convertView = inflateItemView();
            holder = new ClubOrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClubOrderViewHolder) convertView.getTag();
        }

        final ClubOrderManage clubOrderManage = getData().get(position);
        resources = activity.getResources();
        int orderType = clubOrderManage.getOrderType();

        // Every optional view is reset to GONE before the rules below run, because convertView may
        // be recycled; without this a type 6 row reused for a type 1 row would still show the
        // agree button.
        holder.gainLayout.setVisibility(View.GONE);
        holder.passButton.setVisibility(View.GONE);
        holder.agreeButton.setVisibility(View.GONE);
        holder.refuseButton.setVisibility(View.GONE);
        holder.operationLayout.setVisibility(View.GONE);

        // For a user where isClubRale is true, the operation layout appears only for types 2 and
        // 6; for anyone else the gain layout is shown and the operation layout stays GONE.
        if (UserSession.isClubRale(getContext())) {
            if (orderType == STATUS_UNVERIFY || orderType == STATUS_REFUND) { // 未审核或者退款
                holder.operationLayout.setVisibility(View.VISIBLE);
            }
        } else { // 显示收益
            holder.gainLayout.setVisibility(View.VISIBLE);
        }

        // Type 2 shows pass and refuse, and type 6 shows agree and refuse; the same refuse button
        // and dialog serve both types, while the other types only set the status text.
        switch (orderType) {
            case STATUS_UNPAY:
                holder.statusText.setText(resources.getString(R.string.unpay_order));
                break;
            case STATUS_UNVERIFY:
                holder.statusText.setText(resources.getString(R.string.unverify_order));
                holder.passButton.setVisibility(View.VISIBLE);
                holder.refuseButton.setVisibility(View.VISIBLE);
                break;
            case STATUS_GOING_ON:
                holder.statusText.setText(resources.getString(R.string.going_on_order));
                break;
            case STATUS_FINISHED:
                holder.statusText.setText(resources.getString(R.string.finished_order));
                break;
            case STATUS_CLOSED:
                holder.statusText.setText(resources.getString(R.string.closed_order));
                break;
            case STATUS_REFUND:
                holder.statusText.setText(resources.getString(R.string.refund_order));
                holder.agreeButton.setVisibility(View.VISIBLE);
                holder.refuseButton.setVisibility(View.VISIBLE);
                break;
            case STATUS_CANCEL:
                holder.statusText.setText(resources.getString(R.string.cancel_order));
                break;
        }

        holder.nameText.setText(clubOrderManage.getUserName());
        holder.titleText.setText(clubOrderManage.getActivityTitle());
        ImageLoader.display(holder.icon, clubOrderManage.getActivityPic(), R.mipmap.default_icon, R.mipmap.default_icon, R.mipmap.default_icon, false, 0);
        // The counts and prices are written with String.valueOf, so no unit or number formatting
        // is added.
        holder.enrollNumText.setText(String.valueOf(clubOrderManage.getOrderPeoplenum()));
        holder.priceText.setText(String.valueOf(clubOrderManage.getOrderPrice()));
        holder.gainText.setText(String.valueOf(clubOrderManage.getAgentPrice()));

        // Listeners are set again on every bind so that a recycled view acts on the order now in
        // this position rather than the one it was first created for.
        holder.personalPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal page for the order's user, passing the id under the extra key
                // "userId".
                ClubOrderPersonalPageActivity_.intent(getContext())
                        .extra("userId", clubOrderManage.getUserId())
                        .start();
            }
        });

        // The three button listeners pass only the position, and each dialog reads
        // getData().get(position) when its confirm is clicked, so the order is looked up from the
        // current list at that moment.
        holder.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerifyDialog(position);
            }
        });

        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefundDialog(position);
            }
        });

        holder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefuseDialog(position);
            }
        });

        return convertView;
    }

    // 显示审核对话框
    private void showVerifyDialog(final int position) {
        // Inflated with a null parent, so the root's layout attributes are not applied; the dialog
        // width is set on the window further down instead.
        LinearLayout verifyLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_agent_verify, null);
        verifyContent = (TextView) verifyLayout.findViewById(R.id.tv_dialog_content);
        verifyCancelButton = (Button) verifyLayout.findViewById(R.id.btn_dialog_cancel);
        verifyConfirmButton = (Button) verifyLayout.findViewById(R.id.btn_dialog_confirm);
        verifyContent.setText("确定审核通过该订单？");
        verifyCancelButton.setText("取消");
        verifyConfirmButton.setText("确定");

        verifyCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });

        // Confirm shows a progress indicator and sends state 1 with an empty reason and the
        // session token for this row's order id.
        verifyConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showProgress("正在加载");
                clubOrderService.setOrderState(activity, getData().get(position).getOrderId(), 1,
                        "", UserSession.getToken(activity),
                        new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                activity.dismissProgress();
                                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                                if (emptyResponse.isSuccess()) {
                                    ToastUtils.showShort("订单操作成功");
                                    // A OrderChange event is posted on success so subscribers can
                                    // reload the list; the adapter does not change its own data.
                                    EventBus.getDefault().post(new OrderChange());
                                } else {
                                    ToastUtils.showShort(emptyResponse.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                activity.dismissProgress();
                                ToastUtils.showShort("服务器连接失败");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                activity.dismissProgress();
                                verifyDialog.dismiss();
                            }
                        }
                );
            }
        });

        // show() is called before setContentView on the window, so the inflated layout replaces
        // the content the AlertDialog installs when it is shown; touches outside do not cancel it.
        verifyDialog = new AlertDialog.Builder(activity).create();
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.show();
        verifyDialog.getWindow().setContentView(verifyLayout);
        Window dialogWindow = verifyDialog.getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        double h = 0.6;
        double w = 0.8;
        int height = (int) (d.getHeight() * h);
        int width = (int) (d.getWidth() * w);
        // Only the width is fixed, at 80% of the display width (for example 1080 px gives 864 px),
        // and the height wraps the content.
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // 显示同意退款对话框
    private void showRefundDialog(final int position) {
        // Reuses the verify dialog layout; only the prompt text and the dialog field differ.
        LinearLayout refundLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_agent_verify, null);
        refundContent = (TextView) refundLayout.findViewById(R.id.tv_dialog_content);
        refundCancelButton = (Button) refundLayout.findViewById(R.id.btn_dialog_cancel);
        refundConfirmButton = (Button) refundLayout.findViewById(R.id.btn_dialog_confirm);
        refundContent.setText("确定同意该用户的退款？");
        refundCancelButton.setText("取消");
        refundConfirmButton.setText("确定");

        refundCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundDialog.dismiss();
            }
        });

        refundConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showProgress("正在加载");
                // Sends the same request as the verify dialog: state 1, an empty reason and the
                // token for this row's order id.
                clubOrderService.setOrderState(activity, getData().get(position).getOrderId(), 1,
                        "", UserSession.getToken(activity),
                        new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                activity.dismissProgress();
                                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                                if (emptyResponse.isSuccess()) {
                                    ToastUtils.showShort("订单操作成功");
                                    EventBus.getDefault().post(new OrderChange());
                                } else {
                                    ToastUtils.showShort(emptyResponse.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                activity.dismissProgress();
                                ToastUtils.showShort("服务器连接失败");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                activity.dismissProgress();
                                refundDialog.dismiss();
                            }
                        }
                );
            }
        });

        refundDialog = new AlertDialog.Builder(activity).create();
        refundDialog.setCanceledOnTouchOutside(false);
        refundDialog.show();
        refundDialog.getWindow().setContentView(refundLayout);
        Window dialogWindow = refundDialog.getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        double h = 0.6;
        double w = 0.8;
        int height = (int) (d.getHeight() * h);
        int width = (int) (d.getWidth() * w);
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // 显示拒绝对话框
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showRefuseDialog(final int position) {
        // The refuse layout adds an EditText where the user types the reason that is sent to the
        // server.
        LinearLayout refuseLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_agent_refuse, null);
        refuseContent = (TextView) refuseLayout.findViewById(R.id.tv_dialog_content);
        refuseCancelButton = (Button) refuseLayout.findViewById(R.id.btn_dialog_cancel);
        refuseConfirmButton = (Button) refuseLayout.findViewById(R.id.btn_dialog_confirm);
        reasonInput = (EditText) refuseLayout.findViewById(R.id.et_reason);
        refuseContent.setText("选择拒绝原因？");
        refuseCancelButton.setText("取消");
        refuseConfirmButton.setText("确定");

        // A plain Dialog is used here, with a transparent window background so that only the
        // inflated layout's own background shows.
        refuseDialog = new Dialog(activity);
        refuseDialog.setCanceledOnTouchOutside(false);
        refuseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        refuseDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown and its content set before the size is computed; the width is
        // applied with setLayout only after the listeners are attached.
        refuseDialog.show();
        refuseDialog.getWindow().setContentView(refuseLayout);
        Window dialogWindow = refuseDialog.getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        double h = 0.6;
        double w = 0.8;
        int height = (int) (d.getHeight() * h);
        int width = (int) (d.getWidth() * w);

        refuseCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseDialog.dismiss();
            }
        });

        refuseConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before the check, so whitespace-only input such as "  "
                // becomes "" and is rejected with a toast; the dialog stays open and no request is
                // sent.
                String reason = reasonInput.getText().toString().trim();
                if (StringUtils.isEmpty(reason)) {
                    ToastUtils.showShort("请输入拒绝理由");
                } else {
                    activity.showProgress("正在加载");
                    // A refusal sends state 0 together with the trimmed reason text.
                    clubOrderService.setOrderState(activity, getData().get(position).getOrderId(), 0,
                            reason, UserSession.getToken(activity),
                            new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    activity.dismissProgress();
                                    EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                                    if (emptyResponse.isSuccess()) {
                                        ToastUtils.showShort("订单操作成功");
                                        EventBus.getDefault().post(new OrderChange());
                                    } else {
                                        ToastUtils.showShort(emptyResponse.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                    activity.dismissProgress();
                                    ToastUtils.showShort("服务器连接失败");
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    activity.dismissProgress();
                                    refuseDialog.dismiss();
                                }
                            }
                    );
                }
            }
        });

        // Applies the same width as the other dialogs, 80% of the display width, with a wrapped
        // height.
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Holds the row's child views, found once per inflated item view and reused through the view's
     * tag.
     */
    class ClubOrderViewHolder {
        LinearLayout personalPageLayout;
        LinearLayout operationLayout;
        LinearLayout gainLayout;
        TextView statusText;
        TextView gainText;
        SimpleDraweeView icon;
        TextView nameText;
        TextView titleText;
        TextView enrollNumText;
        TextView priceText;
        Button refuseButton;
        Button passButton;
        Button agreeButton;

        public ClubOrderViewHolder(View convertView) {
            personalPageLayout = (LinearLayout) convertView.findViewById(R.id.ll_personal_page);
            operationLayout = (LinearLayout) convertView.findViewById(R.id.ll_show_operation);
            gainLayout = (LinearLayout) convertView.findViewById(R.id.ll_gain);
            gainText = (TextView) convertView.findViewById(R.id.tv_gain);
            icon = (SimpleDraweeView) convertView.findViewById(R.id.sdv_icon);
            statusText = (TextView) convertView.findViewById(R.id.tv_status);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
            titleText = (TextView) convertView.findViewById(R.id.tv_title);
            enrollNumText = (TextView) convertView.findViewById(R.id.tv_enroll_num);
            priceText = (TextView) convertView.findViewById(R.id.tv_price);
            refuseButton = (Button) convertView.findViewById(R.id.btn_refuse);
            passButton = (Button) convertView.findViewById(R.id.btn_pass);
            agreeButton = (Button) convertView.findViewById(R.id.btn_agree);
        }
    }

}
