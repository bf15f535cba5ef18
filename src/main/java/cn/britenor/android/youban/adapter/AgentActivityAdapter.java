/*
 * Binds a list of agent activity items to rows that show a picture, title, stock, price and gain,
 * and runs per-row actions through one shared pop-up menu. Tapping a row's more area picks which
 * menu entries are visible from the item's state, then calls showMorePopup, which rebinds every
 * entry to that row's position. The entries open confirmation dialogs for off-sale, on-sale and
 * delete, request a QR code to build a share pop-up, open the edit screen, or move the item to the
 * top. Server results arrive through HttpResponseHandler callbacks that hide the host's progress
 * indicator, show toasts and post EventBus events. On the on-sale and QR paths, a token timeout
 * sends the user to login.
 */
package cn.britenor.android.youban.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.AgentEditActivityActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.AgentActivityOrSearch;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.GetActivityQrcodeResponse;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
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
 * List adapter over AgentActivityOrSearch items. The menu views, dialogs and pop-ups are single
 * fields shared by all rows, so each new open overwrites the previous reference and only the
 * latest one is reachable.
 */
public class AgentActivityAdapter extends BaseListAdapter<AgentActivityOrSearch> {

    /**
     * Host screen, cast from the constructor's context. It supplies the progress indicator, the
     * window manager and the share pop-up anchor, and it is the context passed to every service
     * and session call.
     */
    private BaseActivity activity;

    /**
     * Recreated on each showMorePopup call around the same popupView, so earlier PopupWindow
     * objects are only dropped, not reused.
     */
    private PopupWindow morePopup;
    /**
     * Inflated once and reused for every row's menu. The TextViews below are its children, so
     * their click listeners and visibility reflect whichever row opened the menu last.
     */
    private View popupView;
    private TextView spreadText;
    private TextView editText;
    private TextView offSaleText;
    private TextView toTopText;
    private TextView deleteText;
    private TextView onSaleText;
    /**
     * Natural height of popupView, measured once in the constructor. showMorePopup compares it
     * with the room below the anchor to choose drop-down or above placement.
     */
    private int popupHeight;

    /**
     * Service used for state changes, QR code lookups and deletes. Each call here passes the host
     * activity and the session token.
     */
    private ActivityApi activityService;

    /**
     * Each dialog group is rebuilt by its show method on every call. The dismiss calls inside
     * listeners and callbacks read the field, so they act on the dialog shown most recently.
     */
    private AlertDialog offSaleDialog;
    private TextView offSaleContent;
    private Button offSaleCancelButton;
    private Button offSaleConfirmButton;

    private AlertDialog onSaleDialog;
    private TextView onSaleContent;
    private Button onSaleCancelButton;
    private Button onSaleConfirmButton;

    private AlertDialog deleteDialog;
    private TextView deleteContent;
    private Button deleteCancelButton;
    private Button deleteConfirmButton;

    /**
     * Created only after a successful on-sale followed by a successful QR code lookup.
     */
    private OnSaleSuccessPopuwindow onSaleSuccessPopup;
    /**
     * Created only after a successful QR code lookup started from the spread entry.
     */
    private ShareActivityPopuwindow sharePopup;

    /**
     * Precondition: context must be a BaseActivity, or the cast below throws ClassCastException.
     */
    public AgentActivityAdapter(Context context, int resourceId, List<AgentActivityOrSearch> dataList) {
        super(context, resourceId, dataList);
        activity = (BaseActivity) context;
        activityService = new ActivityApiImpl();
        // A null parent yields a detached view, which the PopupWindow can later host as its
        // content.
        popupView = View.inflate(getContext(), R.layout.popu_agent_onsale_more, null);
        spreadText = (TextView) popupView.findViewById(R.id.tv_spread);
        editText = (TextView) popupView.findViewById(R.id.tv_edit);
        offSaleText = (TextView) popupView.findViewById(R.id.tv_offsale);
        onSaleText = (TextView) popupView.findViewById(R.id.tv_onsale);
        deleteText = (TextView) popupView.findViewById(R.id.tv_delete);
        toTopText = (TextView) popupView.findViewById(R.id.tv_totop);
        // A zero size with UNSPECIFIED mode lets the view take its natural size, so popupHeight is
        // known before the menu is ever shown. It reflects the child visibility present at
        // inflation, not later toggling.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        popupView.measure(w, h);
        popupHeight = popupView.getMeasuredHeight();
    }

    /**
     * Holds a row's child views, so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        SimpleDraweeView imageView;
        TextView titleText;
        TextView stockText;
        TextView priceText;
        TextView gainText;
        CheckBox selectBox;
        ImageView moreIcon;
        RelativeLayout moreLayout;

        public ViewHolder(View view) {
            imageView = (SimpleDraweeView) view.findViewById(R.id.sdv_icon);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            stockText = (TextView) view.findViewById(R.id.tv_stock_num);
            gainText = (TextView) view.findViewById(R.id.tv_gain);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            moreLayout = (RelativeLayout) view.findViewById(R.id.rl_more);
            moreIcon = (ImageView) view.findViewById(R.id.iv_more);
            selectBox = (CheckBox) view.findViewById(R.id.cb_select);
        }
    }

    /**
     * Rebinds a row to the item at position. Listeners are replaced on every call, so a recycled
     * row acts on its current item, not the one it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final copy of position, captured by the anonymous listeners below.
        final int index = position;
        ViewHolder holder;
        // A null convertView means no recycled row is available. The new holder is stored as the
        // tag so later calls reuse it.
        if (convertView == null) {
            convertView = createItemView();
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The same list reference is captured by the checkbox listener, so check changes are
        // written straight into the adapter's data.
        final List<AgentActivityOrSearch> agentActivityOrSearchList = getDataList();
        final AgentActivityOrSearch agentActivityOrSearch = agentActivityOrSearchList.get(position);

        holder.titleText.setText(agentActivityOrSearch.getActivityTitle());
        holder.stockText.setText(agentActivityOrSearch.getActivityLeft() + "");
        holder.priceText.setText(agentActivityOrSearch.getActivityPrice() + "");
        // Gain is the activity price minus the retail price parsed from its string. The
        // subtraction runs before the string concatenation, so a price of 120 with retail "100"
        // shows "20.0". A retail value that is null or not numeric makes Float.valueOf throw.
        holder.gainText.setText(agentActivityOrSearch.getActivityPrice() - Float.valueOf(agentActivityOrSearch.getRetailPrice()) + "");

        ImageLoader.display(holder.imageView, agentActivityOrSearch.getActivityPic(), R.mipmap.default_icon, R.mipmap.default_icon, R.mipmap.default_icon, false, 0);

        // isShow switches the row into selection mode, where the checkbox replaces the more icon.
        if (agentActivityOrSearch.isShow()) {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.GONE);
        } else {
            holder.selectBox.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.VISIBLE);
        }
        // The listener is attached before setChecked below. Restoring the checked state on a
        // recycled row therefore writes to this row's item, not the previous one, and it only
        // writes back the value just read.
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    agentActivityOrSearchList.get(index).setSelect(true);
                } else {
                    agentActivityOrSearchList.get(index).setSelect(false);
                }
            }
        });
        if (agentActivityOrSearch.isSelect()) {
            holder.selectBox.setChecked(true);
        } else {
            holder.selectBox.setChecked(false);
        }
        // Captured as the anchor that showMorePopup positions the menu against.
        final ImageView ivMore = holder.moreIcon;
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries are reset before choosing. State 1 (on sale) shows spread, off-sale and
                // to-top; any other state shows only on-sale. The delete entry is not touched and
                // keeps its layout visibility.
                editText.setVisibility(View.GONE);
                spreadText.setVisibility(View.GONE);
                onSaleText.setVisibility(View.GONE);
                offSaleText.setVisibility(View.GONE);
                toTopText.setVisibility(View.GONE);
                // The state is read from the list at click time rather than from the item captured
                // at binding.
                if (getDataList().get(index).getActivityState() == 1) {// 1上架
                    onSaleText.setVisibility(View.GONE);// 上架都显示出来
                    spreadText.setVisibility(View.VISIBLE);
                    offSaleText.setVisibility(View.VISIBLE);
                    toTopText.setVisibility(View.VISIBLE);
                } else {// 下架不显示推广和下架
                    onSaleText.setVisibility(View.VISIBLE);
                    spreadText.setVisibility(View.GONE);
                    offSaleText.setVisibility(View.GONE);
                    toTopText.setVisibility(View.GONE);
                }
                showMorePopup(ivMore, index);
            }
        });
        return convertView;
    }

    /**
     * 显示下架Dialog
     */
    private void showOffSaleDialog(final int position) {
        // Shows the off-sale confirmation. On confirm it sends state 0 for the item at position
        // and closes the dialog on every outcome.
        final LinearLayout parent = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_agent_verify, null);
        offSaleContent = (TextView) parent.findViewById(R.id.tv_dialog_content);
        offSaleCancelButton = (Button) parent.findViewById(R.id.btn_dialog_cancel);
        offSaleConfirmButton = (Button) parent.findViewById(R.id.btn_dialog_confirm);
        offSaleContent.setText("确定下架该产品？");
        offSaleCancelButton.setText("取消");
        offSaleConfirmButton.setText("确定");
        // Cancel only closes the dialog; no request is sent.
        offSaleCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offSaleDialog.dismiss();
            }
        });
        offSaleConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showProgress("正在加载");
                // The item is looked up by position at confirm time, so if the list was reordered
                // after the dialog opened, the item now at that position is used.
                final AgentActivityOrSearch agentActivityOrSearch = getDataList().get(position);
                // The activity id is sent as a string, and 0 is the off-sale state value.
                activityService.setAgentActivityState(activity, agentActivityOrSearch.getActivityId() + "", 0, UserSession.getToken(activity), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        // On success it posts ActivityOffSaleSuccess with the id and leaves the
                        // adapter's own list unchanged.
                        if (emptyResponse.isSuccess()) {
                            activity.dismissProgress();
                            ToastUtils.showShort("下架成功");
                            EventBus.getDefault().post(new Beans.ActivityOffSaleSuccess(agentActivityOrSearch.getActivityId()));
                            offSaleDialog.dismiss();
                        } else {
                            activity.dismissProgress();
                            ToastUtils.showShort(emptyResponse.getMsg());
                            offSaleDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        activity.dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                        offSaleDialog.dismiss();
                    }
                });

            }
        });

        // show() comes before setContentView so the custom layout replaces the content the alert
        // installs while it is being created. Content set before show would be overwritten by that
        // step.
        offSaleDialog = new AlertDialog.Builder(getContext()).create();
        offSaleDialog.show();
        offSaleDialog.getWindow().setContentView(parent);

        Window dialogWindow = offSaleDialog.getWindow();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        int height = (int) (d.getHeight() * 0.6);
        // Width is 90% of the display width, e.g. 1080 px gives 972, while the height wraps the
        // content.
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示上架Dialog
     */
    private void showOnSaleDialog(final int position) {
        // Shows the on-sale confirmation. On success it chains a QR code request and opens the
        // on-sale success pop-up used for sharing.
        final LinearLayout parent = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_agent_verify, null);
        onSaleContent = (TextView) parent.findViewById(R.id.tv_dialog_content);
        onSaleCancelButton = (Button) parent.findViewById(R.id.btn_dialog_cancel);
        onSaleConfirmButton = (Button) parent.findViewById(R.id.btn_dialog_confirm);
        onSaleContent.setText("确定上架该产品？");
        onSaleCancelButton.setText("取消");
        onSaleConfirmButton.setText("确定");
        // The item is captured when the dialog opens, unlike the off-sale dialog, which reads it
        // on confirm.
        final AgentActivityOrSearch agentActivityOrSearch = getDataList().get(position);
        onSaleCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaleDialog.dismiss();
            }
        });
        onSaleConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showProgress("正在加载");
                // 1 is the on-sale state value passed to the service.
                activityService.setAgentActivityState(activity, agentActivityOrSearch.getActivityId() + "", 1, UserSession.getToken(activity), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            activity.dismissProgress();
                            // Posted before the QR request, so the state change is announced even
                            // if the QR lookup later fails.
                            EventBus.getDefault().post(new Beans.ActivityOnSaleSuccess(agentActivityOrSearch.getActivityId()));
                            // The QR type is 2 by default and 1 when UserSession.isClubRale is
                            // true; the spread entry uses the same rule.
                            int type = 2;
                            if (UserSession.isClubRale(activity)) {
                                type = 1;
                            }
                            // The nested callbacks do not touch the progress indicator, which has
                            // already been dismissed above.
                            activityService.getActivityQrcode(activity, UserSession.getToken(activity), type, agentActivityOrSearch.getActivityId(),
                                    new HttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                            GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                                            if (getActivityQrcodeResponse.isSuccess()) {
                                                // The share link carries the activity id and the
                                                // session's club id as query parameters.
                                                String imgPath = getActivityQrcodeResponse.getData().getPicUrl(); // 二维码
                                                String wxContent = "http://www.activity-share.example/html/activity/activity_page?activityId=" + agentActivityOrSearch.getActivityId() + "&club_uid=" + UserSession.getClubId(activity);
                                                String wxTitle = "";
                                                // The share title names the club or the agent, using
                                                // the same role check that chose the QR type.
                                                if (UserSession.isClubRale(activity)) {
                                                    wxTitle = "推荐：【" + UserSession.getUser(activity).getClubName() + "】";
                                                } else {
                                                    wxTitle = "推荐：【" + UserSession.getUser(activity).getAgentName() + "】";
                                                }

                                                String title = agentActivityOrSearch.getActivityTitle(); // 活动名称
                                                String msg = "跳转到活动详情"; // 二维码显示
                                                onSaleSuccessPopup = new OnSaleSuccessPopuwindow(activity, wxTitle, agentActivityOrSearch.getActivityPic(), title, wxContent, msg, imgPath, agentActivityOrSearch.getActivityTitle(), agentActivityOrSearch.getActivityId());
                                                // Anchored at bottom centre to the host's
                                                // ll_activity_parent view, so the host layout is
                                                // expected to contain that id.
                                                onSaleSuccessPopup.showAtLocation(activity.findViewById(R.id.ll_activity_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                            } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                                                // On token timeout, login is started and the
                                                // application finishes all open activities, so the
                                                // user continues only through login.
                                                LoginActivity_.intentBuilder(activity).start();
                                                MyApplication.getInstance().finishAllActivities();
                                            } else {
                                                ToastUtils.showShort(getActivityQrcodeResponse.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                            ToastUtils.showShort("服务器连接失败");
                                        }
                                    });
                            // The dialog closes as soon as the QR request is issued, without
                            // waiting for its result.
                            onSaleDialog.dismiss();
                        } else if (emptyResponse.isTokenTimeout()) {
                            activity.dismissProgress();
                            // This branch does not dismiss the dialog explicitly, unlike the
                            // success and error branches.
                            LoginActivity_.intentBuilder(activity).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            activity.dismissProgress();
                            ToastUtils.showShort(emptyResponse.getMsg());
                            onSaleDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        activity.dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                        onSaleDialog.dismiss();
                    }
                });
            }
        });

        onSaleDialog = new AlertDialog.Builder(getContext()).create();
        onSaleDialog.show();
        onSaleDialog.getWindow().setContentView(parent);

        Window dialogWindow = onSaleDialog.getWindow();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        int height = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示删除Dialog
     */
    private void showDeleteDialog(final int position) {
        // Shows the delete confirmation for the single item at position, using the same dialog
        // layout as the sale dialogs.
        final LinearLayout parent = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_agent_verify, null);
        deleteContent = (TextView) parent.findViewById(R.id.tv_dialog_content);
        deleteCancelButton = (Button) parent.findViewById(R.id.btn_dialog_cancel);
        deleteConfirmButton = (Button) parent.findViewById(R.id.btn_dialog_confirm);
        deleteContent.setText("确定删除选中产品？");
        deleteCancelButton.setText("取消");
        deleteConfirmButton.setText("确定");
        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showProgress("正在加载");
                // Only the id of the item at position is sent, as a string.
                activityService.delActivityList(activity, getDataList().get(position).getActivityId() + "", UserSession.getToken(activity), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            activity.dismissProgress();
                            // Two events are posted on success, ActivityPrice and then
                            // AgentClubActivityChange. As with off-sale, the adapter leaves its
                            // own list as it is.
                            EventBus.getDefault().post(new Beans.ActivityPrice());
                            ToastUtils.showShort("删除成功");
                            EventBus.getDefault().post(new Beans.AgentClubActivityChange());
                            deleteDialog.dismiss();
                        } else {
                            activity.dismissProgress();
                            ToastUtils.showShort(emptyResponse.getMsg());
                            deleteDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        activity.dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                        deleteDialog.dismiss();
                    }
                });
            }
        });

        deleteDialog = new AlertDialog.Builder(getContext()).create();
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(parent);

        Window dialogWindow = deleteDialog.getWindow();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        int height = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a new PopupWindow around the shared popupView and rebinds all six entry listeners to
     * this position, so each entry acts on the row that opened the menu.
     */
    private void showMorePopup(View view, final int position) {
        // The focusable window, outside-touch flag and background drawable together let a tap
        // outside the menu dismiss it.
        morePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int[] location = new int[2];
        // Example: on a 1920 px tall screen with the anchor at y 1700 and popupHeight 300, the
        // room below is 220, which is not above 400, so the menu is placed above. At y 600 the
        // room is 1320, so it drops down 5 px right of the anchor.
        view.getLocationOnScreen(location);
        // Drop down below the anchor when there is room, otherwise show above it
        if (screenHeight - location[1] > popupHeight + 100) {
            morePopup.showAsDropDown(view, 5, 0);
        } else {
            // Gravity 0 with absolute screen coordinates. The x value centres the menu on the
            // anchor, and the y value lifts it by the view's height from its last layout.
            morePopup.showAtLocation(view, 0, location[0] + view.getWidth() / 2 - popupView.getWidth() / 2, location[1] - popupView.getHeight());
        }
        // Spread fetches the item's QR code and shows the share pop-up. The menu closes only on
        // success and stays open on failure, token timeout or a rejected request.
        spreadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = 2;
                if (UserSession.isClubRale(activity)) {
                    type = 1;
                }
                activity.showProgress("正在加载");
                final AgentActivityOrSearch agentActivityOrSearch = getDataList().get(position);
                activityService.getActivityQrcode(activity, UserSession.getToken(activity), type, agentActivityOrSearch.getActivityId(),
                        new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                // The progress indicator is hidden before the response is parsed,
                                // so every success branch has it closed.
                                activity.dismissProgress();
                                GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                                if (getActivityQrcodeResponse.isSuccess()) {
                                    String imgPath = getActivityQrcodeResponse.getData().getPicUrl(); // 二维码
                                    String wxContent = "http://www.activity-share.example/html/activity/activity_page?activityId=" + agentActivityOrSearch.getActivityId() + "&club_uid=" + UserSession.getClubId(activity);
                                    String wxTitle = "";
                                    if (UserSession.isClubRale(activity)) {
                                        wxTitle = "推荐：【" + UserSession.getUser(activity).getClubName() + "】";
                                    } else {
                                        wxTitle = "推荐：【" + UserSession.getUser(activity).getAgentName() + "】";
                                    }

                                    String title = agentActivityOrSearch.getActivityTitle(); // 活动名称
                                    String msg = "跳转到活动详情"; // 二维码显示
                                    sharePopup = new ShareActivityPopuwindow(activity, wxTitle, agentActivityOrSearch.getActivityPic(), title, wxContent, msg, imgPath, agentActivityOrSearch.getActivityTitle(), agentActivityOrSearch.getActivityId());
                                    sharePopup.showAtLocation(activity.findViewById(R.id.ll_activity_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    morePopup.dismiss();
                                } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                                    LoginActivity_.intentBuilder(activity).start();
                                    MyApplication.getInstance().finishAllActivities();
                                } else {
                                    ToastUtils.showShort(getActivityQrcodeResponse.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                activity.dismissProgress();
                                ToastUtils.showShort("服务器连接失败");
                            }
                        });

            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole item as the extra "agentActivityOrSearch" and closes the menu
                // right after starting the edit screen.
                AgentEditActivityActivity_.intent(getContext())
                        .extra("agentActivityOrSearch", getDataList().get(position))
                        .start();
                morePopup.dismiss();
            }
        });
        // Each dialog entry opens its dialog first and then closes the menu. The dialog keeps the
        // position captured when this menu was opened.
        offSaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOffSaleDialog(position);
                morePopup.dismiss();
            }
        });
        onSaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOnSaleDialog(position);
                morePopup.dismiss();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(position);
                morePopup.dismiss();
            }
        });
        // Moves the item to the top locally: from position 3 it goes to index 0, and items 0 to 2
        // shift down by one. No server call is made, so the new order exists only in this list
        // until it is reloaded.
        toTopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentActivityOrSearch agentActivityOrSearch = getDataList().get(position);
                getDataList().remove(position);
                getDataList().add(0, agentActivityOrSearch);
                notifyDataSetChanged();
                morePopup.dismiss();
            }
        });

    }

}
