/*
 * Fills each list row with a club activity's title, price, enrolled and remaining counts and
 * picture. Its buttons depend on the activity's state: off-sale and share, or on-sale alone.
 * Off-sale and on-sale each open a confirmation dialog from the same layout. Confirming sends a
 * state change through the activity API and, on success, posts an EventBus event so other code can
 * react. Sharing, and a successful on-sale, fetch a QR code picture URL and then open a popup at
 * the bottom of the host screen. A token-timeout reply opens the login screen and finishes all
 * activities.
 */
package cn.britenor.android.youban.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.ClubActivityOrSearch;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.GetActivityQrcodeResponse;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.widget.OnSaleSuccessPopuwindow;
import cn.britenor.android.youban.widget.ShareActivityPopuwindow;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;

/**
 * List adapter whose rows drive server calls; all progress, dialogs and popups go through the
 * hosting BaseActivity, so the adapter only works inside one.
 */
public class ClubActivityAdapter extends BaseListAdapter<ClubActivityOrSearch> {
    /**
     * The dialog widgets are overwritten each time either confirmation dialog is built, so they
     * always refer to the most recently inflated layout.
     */
    private TextView dialogContent;
    private Button cancelButton;
    private Button confirmButton;
    private ActivityApi activityApi;
    private UserApi userApi;
    /**
     * The most recently created confirmation dialog. The cancel button and every request callback
     * dismiss whatever dialog this field holds when they run, not the one they were built with.
     */
    private AlertDialog dialog;
    /**
     * Host screen used for progress display, the window manager, popup anchoring and session
     * lookups; it is the constructor's context cast down.
     */
    private BaseActivity activity;
    //分享活动的pop
    private ShareActivityPopuwindow shareActivityPopup;
    /**
     * Popup shown after a successful on-sale and QR code fetch. A new one is created on each
     * success and replaces the previous reference.
     */
    private OnSaleSuccessPopuwindow onSaleSuccessPopup;
    //二维码网址
    private String picUrl;

    /**
     * The context must be a BaseActivity; any other Context makes the cast below throw
     * ClassCastException, so the adapter cannot be built at all.
     */
    public ClubActivityAdapter(Context context, int resource, List<ClubActivityOrSearch> data) {
        super(context, resource, data);
        activity = (BaseActivity) context;
        activityApi = new ActivityApiImpl();
        userApi = new UserApiImpl();
    }

    /**
     * Binds one row and re-attaches all three click listeners on every call, because a recycled
     * row view may still hold listeners for an earlier position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: a fresh row view gets its child lookups done once and stored as
        // its tag, and a recycled view reuses the stored holder.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = createItemView();
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClubActivityOrSearch clubActivityOrSearch = getList().get(position);
        // State 1 shows off-sale and share and hides on-sale. Any other value, including 2 sent by
        // the off-sale request, shows only on-sale. Both branches set all three buttons, so a
        // recycled row never keeps visibility from its previous item.
        if (clubActivityOrSearch.getActivityState() == 1) {
            holder.offSaleButton.setVisibility(View.VISIBLE);
            holder.spreadButton.setVisibility(View.VISIBLE);
            holder.onSaleButton.setVisibility(View.GONE);
        } else {
            holder.onSaleButton.setVisibility(View.VISIBLE);
            holder.offSaleButton.setVisibility(View.GONE);
            holder.spreadButton.setVisibility(View.GONE);
        }

        // The listener captures this bind's position; the dialog then looks the item up by that
        // index.
        holder.offSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOffSaleDialog(position);
            }
        });
        holder.title.setText(clubActivityOrSearch.getActivityTitle());

        // Concatenating with an empty string turns each number into text, so setText receives a
        // CharSequence rather than a numeric value.
        holder.price.setText("" + clubActivityOrSearch.getActivityPrice());
        holder.enrollNum.setText("" + clubActivityOrSearch.getActivityJoin());
        holder.remainNum.setText("" + clubActivityOrSearch.getActivityLeft());
        ImageLoader.display(holder.icon, clubActivityOrSearch.getActivityPic(), R.mipmap.default_icon, R.mipmap.default_icon, R.mipmap.default_icon, false, 0.0f);
        holder.spreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type;
                // The QR request type is 1 when the session reports the club role and 2 otherwise;
                // the same rule picks the popup title below.
                if (UserSession.isClubRale(activity)) {
                    type = 1;
                } else {
                    type = 2;
                }
                // Progress is shown before the request. Each branch of both callbacks dismisses
                // it, so success, server error, token timeout and connection failure all clear it.
                activity.showProgress("正在加载");
                // The item is re-read from the list by the captured position at click time, so it
                // uses whatever item sits at that index when tapped.
                activityApi.getActivityQrcode(activity, UserSession.getToken(activity), type, getList().get(position).getActivityId(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        // The body is parsed into a typed response whose flags choose one of three
                        // branches: success, token timeout or a server message.
                        GetActivityQrcodeResponse response = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                        if (response.isSuccess()) {
                            activity.dismissProgress();
                            //二维码网址
                            picUrl = response.getData().getPicUrl();
                            //活动页的网址
                            String url = "http://www.share-site.example/html/activity/activity_page?" + "activityId=" + clubActivityOrSearch.getActivityId() + "&club_uid" + "=" + UserSession.getClubId(activity);
                            //标题
                            String title;
                            // Club-role users get their club name in the title, others their agent
                            // name. For a club named A the title reads 推荐：【A】.
                            if (UserSession.isClubRale(activity)) {
                                title = "推荐：【" + UserSession.getUser(activity).getClubName() + "】";
                            } else {
                                title = "推荐：【" + UserSession.getUser(activity).getAgentName() + "】";
                            }
                            //活动的标题
                            String content = clubActivityOrSearch.getActivityTitle();
                            //显示的返回app的信息
                            String qrcodeMsg = "跳转到活动详情";

                            // The popup receives the title, picture, activity title as content,
                            // share page URL, return message, QR picture URL, activity title again
                            // and activity id.
                            shareActivityPopup = new ShareActivityPopuwindow(activity, title, clubActivityOrSearch.getActivityPic(), content, url, qrcodeMsg, picUrl, clubActivityOrSearch.getActivityTitle(), clubActivityOrSearch.getActivityId());
                            // The host layout must contain a view with id ll_activity_parent,
                            // because the popup is anchored to it at the bottom centre of the
                            // screen.
                            shareActivityPopup.showAtLocation(activity.findViewById(R.id.ll_activity_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else if (response.isTokenTimeout()) {
                            activity.dismissProgress();
                            // On token timeout the login screen is started before all tracked
                            // activities are finished.
                            LoginActivity_.intentBuilder(activity).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            activity.dismissProgress();
                            ToastUtils.showShort(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                        // On a connection failure the progress is cleared and a generic
                        // server-connection message is shown.
                        activity.dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                    }
                });
            }
        });
        holder.onSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnSaleDialog(position);
            }
        });
        return convertView;
    }

    /**
     * Builds and shows the off-sale confirmation for the item at the given position. The item is
     * fetched only when confirm is pressed.
     */
    private void showOffSaleDialog(final int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, because the view is placed into the dialog window later instead
        // of a view group.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        cancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        dialogContent.setText("确定下架该产品？");
        cancelButton.setText("取消");
        confirmButton.setText("确定");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showProgress("正在加载");
                // The second argument 2 asks for the activity to go off sale. The item is captured
                // when the request starts, so the event carries the id of that same item even if
                // the list changes while the request is running.
                final ClubActivityOrSearch clubActivityOrSearch = getList().get(position);
                activityApi.setActivityState(activity, 2, clubActivityOrSearch.getActivityId(), UserSession.getToken(activity), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        // Success and a server-side refusal both clear progress, toast and close
                        // the dialog. Only success posts the off-sale event, which carries the
                        // activity id.
                        EmptyResponse emptyResponse = JsonUtils.fromJson(content, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            activity.dismissProgress();
                            ToastUtils.showShort("下架成功");
                            EventBus.getDefault().post(new Beans.ActivityOffSaleSuccess(clubActivityOrSearch.getActivityId()));
                            dialog.dismiss();
                        } else {
                            activity.dismissProgress();
                            ToastUtils.showShort(emptyResponse.getMsg());
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                        // A connection failure also closes the dialog, so the user must reopen it
                        // to retry.
                        activity.dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                        dialog.dismiss();
                    }
                });
            }
        });
        // Content is set after show(), because AlertDialog builds its own content when first shown
        // and would replace a view set earlier.
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int height = (int) (d.getHeight() * 0.6);
        // The dialog width is 90 percent of the display width; for a 1080 pixel wide display,
        // (int)(1080 * 0.9) = 972.
        int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        // The width is fixed while the height wraps the inflated layout.
        dialogWindow.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds and shows the on-sale confirmation. Unlike the off-sale dialog, it captures the item
     * when the dialog opens, so confirm acts on the item shown in the prompt.
     */
    private void showOnSaleDialog(final int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        cancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        dialogContent.setText("确定上架该产品？");
        cancelButton.setText("取消");
        confirmButton.setText("确定");
        final ClubActivityOrSearch clubActivityOrSearch = getList().get(position);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showProgress("正在加载");
                // State 1 puts the activity on sale, matching the state that getView treats as on
                // sale.
                activityApi.setActivityState(activity, 1, clubActivityOrSearch.getActivityId(), UserSession.getToken(activity), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(content, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            // Progress is cleared as soon as the state change succeeds. The
                            // following QR request runs without a progress indicator, and its
                            // failures only show a toast.
                            activity.dismissProgress();
                            // The on-sale event is posted before the QR request, so listeners
                            // learn of the state change even if the QR code cannot be fetched.
                            EventBus.getDefault().post(new Beans.ActivityOnSaleSuccess(clubActivityOrSearch.getActivityId()));
                            int type;
                            if (UserSession.isClubRale(activity)) {
                                type = 1;
                            } else {
                                type = 2;
                            }
                            // The chained QR request uses the same role-based type rule as the
                            // share button. The only difference is that a successful reply opens
                            // the on-sale success popup instead of the share popup.
                            activityApi.getActivityQrcode(activity, UserSession.getToken(activity), type, clubActivityOrSearch.getActivityId(), new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    GetActivityQrcodeResponse response = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                                    // The share URL and title are built exactly as in the share
                                    // button handler; only the popup class differs.
                                    if (response.isSuccess()) {
                                        //二维码网址
                                        picUrl = response.getData().getPicUrl();
                                        //活动页的网址
                                        String url = "http://www.share-site.example/html/activity/activity_page?" + "activityId=" + clubActivityOrSearch.getActivityId() + "&club_uid" + "=" + UserSession.getClubId(activity);
                                        //标题
                                        String title;
                                        if (UserSession.isClubRale(activity)) {
                                            title = "推荐：【" + UserSession.getUser(activity).getClubName() + "】";
                                        } else {
                                            title = "推荐：【" + UserSession.getUser(activity).getAgentName() + "】";
                                        }
                                        //活动的标题
                                        String content = clubActivityOrSearch.getActivityTitle();
                                        //显示的返回app的信息
                                        String qrcodeMsg = "跳转到活动详情";

                                        onSaleSuccessPopup = new OnSaleSuccessPopuwindow(activity, title, clubActivityOrSearch.getActivityPic(), content, url, qrcodeMsg, picUrl, clubActivityOrSearch.getActivityTitle(), clubActivityOrSearch.getActivityId());
                                        onSaleSuccessPopup.showAtLocation(activity.findViewById(R.id.ll_activity_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    } else if (response.isTokenTimeout()) {
                                        // Token timeout here leads to the same login redirect,
                                        // without a progress call, because progress was already
                                        // dismissed.
                                        LoginActivity_.intentBuilder(activity).start();
                                        MyApplication.getInstance().finishAllActivities();
                                    } else {
                                        ToastUtils.showShort(response.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                                    ToastUtils.showShort("服务器连接失败");
                                }
                            });
                            // The dialog is closed right after the QR request is sent, without
                            // waiting for its reply, so the popup may appear after the dialog is
                            // gone.
                            dialog.dismiss();
                        } else {
                            activity.dismissProgress();
                            ToastUtils.showShort(emptyResponse.getMsg());
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                        activity.dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int height = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Holds the row's child views found once per inflated row, so rebinding a recycled row does no
     * further view lookups.
     */
    class ViewHolder {
        SimpleDraweeView icon;
        TextView title;
        TextView enrollNum;
        TextView remainNum;
        TextView price;
        Button offSaleButton;
        Button spreadButton;
        Button onSaleButton;

        /**
         * Looks up each child by id in the given row view; the row layout must contain all eight
         * ids.
         */
        public ViewHolder(View convertView) {
            icon = (SimpleDraweeView) convertView.findViewById(R.id.sdv_icon);
            title = (TextView) convertView.findViewById(R.id.tv_title);
            enrollNum = (TextView) convertView.findViewById(R.id.tv_enroll_num);
            remainNum = (TextView) convertView.findViewById(R.id.tv_remain_num);
            price = (TextView) convertView.findViewById(R.id.tv_price);
            offSaleButton = (Button) convertView.findViewById(R.id.btn_offsale);
            spreadButton = (Button) convertView.findViewById(R.id.btn_spread);
            onSaleButton = (Button) convertView.findViewById(R.id.btn_onsale);
        }
    }
}
