/*
 * Shows a paged, filterable list of club distribution ranch entries fetched through ClubApi with a
 * page number, two one-based filter codes and the session token. Pull-to-refresh, load-more and
 * filter changes set the shared fields currentPage, loadingMore and refreshing, then call
 * loadClubList. Each outcome except token timeout posts what=0 to qrHandler, which rolls back the
 * page on failure, closes the matching indicator, toggles load-more and binds or refreshes the
 * adapter. A QR code dialog's save button chains a download thread, what=1, a save thread with a
 * storage permission check, and a what=2 toast.
 */
package cn.britenor.android.youban.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.ClubAgentAdapter;
import cn.britenor.android.youban.adapter.OneLevelFilterAdapter;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.service.impl.ClubApiImpl;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.ClubApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ClubDistributionRanchList;
import cn.britenor.android.youban.entity.OneLevelFilter;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.ClubDistributionRanchListResponse;
import cn.britenor.android.youban.response.ShareQrcodeResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

//战队分派

@EFragment(R.layout.fragment_club_agent)
public class ClubAgentFragment extends BaseFragment {

    /**
     * Passed to ClubAgentAdapter when the adapter is first created.
     */
    @ViewById
    LinearLayout qrCodeLayout;//二维码布局

    /**
     * Both filter popups drop down anchored below this bar.
     */
    @ViewById
    LinearLayout filterBar;//筛选条件布局

    @ViewById
    LinearLayout timeSearchLayout;

    @ViewById
    ImageView timeArrowIcon;

    @ViewById
    ImageView conditionArrowIcon;

    @ViewById
    TextView timeLabel;

    @ViewById
    TextView conditionLabel;

    /**
     * Its load-more switch is set in qrHandler after every message from the current page and
     * totalPages.
     */
    @ViewById
    PullToRefreshLayout refreshLayout;

    @ViewById
    ListView clubListView;

    /**
     * Assigned in initPage and used by saveBitmapToFile to send the media scan broadcast.
     */
    private Context context;

    /**
     * Used only to fetch the share QR code, with 2 as its numeric argument.
     */
    private UserApi shareApi;
    private ClubApi clubApi;
    /**
     * Shared backing list handed to the adapter once, so later loads mutate it in place: cleared
     * then refilled on a fresh load, appended to on load-more.
     */
    private List<ClubDistributionRanchList> clubList = new ArrayList<>();
    private ClubAgentAdapter clubAdapter;

    /**
     * Written by the request callbacks just before posting what=0 and read by qrHandler to pick
     * the success or failure path.
     */
    private boolean requestSucceeded;
    /**
     * Overwritten by the server's totalPage on each successful response.
     */
    private int totalPages;
    /**
     * Page to request next; load-more raises it before the request, and the server's curPage
     * replaces it on success.
     */
    private int currentPage;
    /**
     * Last page the server confirmed. On failure qrHandler restores currentPage from it: with 2
     * pages loaded, load-more raises currentPage to 3, and if that fails it drops back to 2 so the
     * next load-more asks for 3 again.
     */
    private int loadedPage = 1;
    /**
     * True appends the next page and makes qrHandler call loadmoreFinish; false replaces the list
     * and selects refreshFinish.
     */
    private boolean loadingMore;
    /**
     * Set before any gesture- or filter-triggered request so qrHandler finishes an indicator, then
     * cleared there; the first load in initPage leaves it false, so no indicator is finished for
     * it.
     */
    private boolean refreshing;

    private AlertDialog qrCodeDialog;
    private SimpleDraweeView qrCodeImage;
    private Button saveButton;
    private RelativeLayout closeLayout;

    /**
     * Codes sent to the server are list position + 1, so the initial 1 matches the first entry
     * highlighted in each popup.
     */
    private int timeFilter;
    private int conditionFilter;
    /**
     * Kept after the QR request so downloadQrRunnable can fetch the same image later.
     */
    private String qrCodeUrl;

    //筛选条件弹窗
    private int popupWidth, popupHeight, reserved;

    private ListView timeListView,conditionListView;
    private LinearLayout unusedLayout;
    private OneLevelFilterAdapter timeFilterAdapter,conditionFilterAdapter ;
    private PopupWindow timeFilterPopup,conditionFilterPopup;
    private List<OneLevelFilter> timeFilterItems,conditionFilterItems;

    private void initPage(){
        showMessage("正在加载...");
        shareApi= new UserApiImpl();
        clubApi = new ClubApiImpl();
        context = getActivity();
        readScreenSize();

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                // A one-off Handler message delays the reload by 1000 ms before resetting to page
                // 1.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Clearing loadingMore makes the result replace the list instead of
                        // appending.
                        currentPage = 1;
                        loadingMore = false;
                        refreshing = true;
                        loadClubList();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore=true;
                        // Requests only while pages remain. With currentPage 3 and totalPages 3 no
                        // request is made and the load-more indicator is finished at once with 0.
                        if (currentPage < totalPages) {
                            // Raised before the request; if it fails, qrHandler restores it from
                            // loadedPage.
                            currentPage++;
                            refreshing = true;
                            loadClubList();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });

        // Initial state for the first load: page 1 of at least one page and filter code 1 for both
        // filters.
        currentPage=1;
        totalPages=1;
        timeFilter=1;
        conditionFilter=1;
        loadClubList();
    }

    private void loadClubList(){
        // Clamps both values to at least 1, so a server that reported 0 total pages still gets
        // page 1 requested.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if(totalPages<1){
            totalPages=1;
        }
        clubApi.getRanchList(getActivity(), currentPage, timeFilter, conditionFilter, UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, String responseBody) {
                ClubDistributionRanchListResponse clubDistributionRanchListResponse = JsonUtils.fromJson(responseBody, ClubDistributionRanchListResponse.class);
                if (clubDistributionRanchListResponse.isSuccess()) {
                    // The server's page numbers replace the local ones; loadedPage then records
                    // the confirmed page for later rollbacks.
                    totalPages = clubDistributionRanchListResponse.getTotalPage();
                    currentPage = clubDistributionRanchListResponse.getCurPage();
                    loadedPage = currentPage;
                    // A fresh load or filter change replaces the list; load-more keeps the earlier
                    // pages and appends.
                    if(!loadingMore){
                        clubList.clear();
                    }
                    clubList.addAll(clubDistributionRanchListResponse.getData());
                    requestSucceeded = true;
                    qrHandler.sendEmptyMessage(0);
                } else {
                    // Token timeout opens the login screen and finishes all activities; no message
                    // is posted to qrHandler in this branch.
                    if (clubDistributionRanchListResponse.isTokenTimeout()) {
                        LoginActivity_.intentBuilder(getActivity()).start();
                        MyApplication.getInstance().finishAllActivities();
                    } else {
                        ToastUtils.showShort(clubDistributionRanchListResponse.getMsg());
                        requestSucceeded = false;
                        qrHandler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Marks failure so qrHandler rolls back the page and finishes any indicator with
                // 1.
                ToastUtils.showShort("服务器连接失败");
                requestSucceeded = false;
                qrHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * One handler for the QR entry and both filter buttons.
     */
    @Click({R.id.rl_qr_code,R.id.ll_search_by_time,R.id.ll_search_by_condition})
    void onFilterClick(View v) {
        switch (v.getId()) {
            case R.id.rl_qr_code:
                // On success the URL is stored in qrCodeUrl for a later download and shown in a
                // new dialog; token timeout leads to the login screen, other errors to a toast.
                shareApi.getShareQrcode(getActivity(), UserSession.getToken(getActivity()), 2, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] headers, String responseBody) {
                        ShareQrcodeResponse shareQrcodeResponse = JsonUtils.fromJson(responseBody, ShareQrcodeResponse.class);
                        if (shareQrcodeResponse.isSuccess()) {
                            qrCodeUrl = shareQrcodeResponse.getData().getQrcodeUrl();
                            showQrCodeDialog(qrCodeUrl);
                        }else {
                            if(shareQrcodeResponse.isTokenTimeout()){
                                LoginActivity_.intentBuilder(getActivity()).start();
                                MyApplication.getInstance().finishAllActivities();
                            }else{
                                ToastUtils.showShort(shareQrcodeResponse.getMsg());
                            }
                        }

                    }

                    @Override
                    public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtils.showShort("服务器连接失败");
                    }
                });
                break;
            case R.id.ll_search_by_time:
                // The arrow turns up only when the popup is not already open. The first click
                // creates the popup; later clicks dismiss it (its dismiss listener turns the arrow
                // down) and reopen it, so each click ends with the popup shown.
                if (!(timeFilterPopup != null && timeFilterPopup.isShowing())) {
                    timeArrowIcon.setImageResource(R.mipmap.arrows_up);
                }
                toggleTimeFilter();
                timeFilterPopup.showAsDropDown(filterBar);
                break;
            case R.id.ll_search_by_condition:
                if (!(conditionFilterPopup != null && conditionFilterPopup.isShowing())) {
                    conditionArrowIcon.setImageResource(R.mipmap.arrows_up);
                }
                toggleConditionFilter();
                conditionFilterPopup.showAsDropDown(filterBar);
                break;
        }
    }

    /**
     * Inflates a new dialog layout on each call, replacing the fields for the image, buttons and
     * dialog.
     */
    private void showQrCodeDialog(final String qrcodeUrl){
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agent_qr_code, null);
        qrCodeImage = (SimpleDraweeView) layout.findViewById(R.id.sdv_qr_code);
        saveButton = (Button) layout.findViewById(R.id.btn_save_to_local);
        closeLayout = (RelativeLayout) layout.findViewById(R.id.rl_qr_code_cancle);

        ImageLoader.display(qrCodeImage,qrcodeUrl,R.mipmap.nodata,R.mipmap.nodata,R.mipmap.nodata,false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The download runs on a new thread and the dialog closes right away; the
                    // image is saved later through qrHandler messages 1 and 2.
                    new Thread(downloadQrRunnable).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                qrCodeDialog.dismiss();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodeDialog.dismiss();
            }
        });
        qrCodeDialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown first and its window content then replaced with the inflated layout.
        // Width is 90% of the display, so a 1080-pixel-wide screen gives 972; height wraps the
        // content.
        qrCodeDialog.show();
        qrCodeDialog.getWindow().setContentView(layout);
        Window dialogWindow = qrCodeDialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        int height = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Handles the three message codes posted by the request callbacks and the save chain: 0 for a
     * list result, 1 to start the save thread, 2 to toast the save result. It dismisses progress
     * and updates the load-more switch for every code.
     */
    private Handler qrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // On a failed list request the page goes back to the last confirmed one.
            if (msg.what == 0 && !requestSucceeded) {
                currentPage = loadedPage;
            }
            // Load-more is off on the last page: currentPage 2 with totalPages 2 disables it, and
            // 1 of 2 enables it.
            if(currentPage==totalPages){
                refreshLayout.setCanLoadMore(false);
            }else{
                refreshLayout.setCanLoadMore(true);
            }
            switch (msg.what) {
                case 0:
                    if(requestSucceeded){
                        // Only gesture- or filter-triggered loads (refreshing true) close an
                        // indicator; loadingMore decides whether it is load-more or refresh, with
                        // 0 for success.
                        if(refreshing && loadingMore){
                            refreshLayout.loadmoreFinish(0);
                        }else if(refreshing){
                            refreshLayout.refreshFinish(0);
                        }
                        // The adapter is created once, on the first successful load, over
                        // clubList; later loads only notify it, because the list is changed in
                        // place.
                        if(clubAdapter==null){
                            clubAdapter = new ClubAgentAdapter(getActivity(), R.layout.item_club_agent,clubList,qrCodeLayout);
                            clubListView.setAdapter(clubAdapter);
                        }else{
                            clubAdapter.notifyDataSetChanged();
                        }
                    }else{
                        if(refreshing && loadingMore) {
                            refreshLayout.loadmoreFinish(1);
                        }else if(refreshing) {
                            refreshLayout.refreshFinish(1);
                        }
                    }
                    // Cleared after each list result so a later message does not finish an
                    // indicator again.
                    refreshing=false;
                    break;
                case 1:
                    new Thread(saveQrRunnable).start();
                    break;
                case 2:
                    ToastUtils.showShort(saveResultMessage);
                    break;

            }
        }
    };

    private Bitmap qrCodeBitmap;
    private String imageFileName;
    /**
     * Runs on a worker thread: decodes the bitmap from qrCodeUrl, names the file by the current
     * millisecond time with a .jpg suffix, then posts what=1, which starts saveQrRunnable on
     * another thread using both fields.
     */
    private Runnable downloadQrRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                qrCodeBitmap = BitmapFactory.decodeStream(openImageStream(qrCodeUrl));
                imageFileName = System.currentTimeMillis() + ".jpg";
                qrHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                ToastUtils.showShort("网络无法连接");
                e.printStackTrace();
            }
        }
    };

    /**
     * Request code matched in onRequestPermissionsResult to resume the save.
     */
    private int permissionRequestCode=101;
    /**
     * Written by saveQrRunnable on its worker thread and read by qrHandler when it handles what=2.
     */
    private String saveResultMessage;
    /**
     * Runs on a worker thread after what=1. The finally block posts what=2 after every save
     * attempt; the path that only requests the storage permission posts nothing and the save is
     * retried once the permission is granted.
     */
    private Runnable saveQrRunnable = new Runnable() {
        @Override
        public void run() {
            // Reset to null so the finally block can tell the permission-request path, which
            // leaves it null, from a save attempt.
            saveResultMessage = null;
            try {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                } else {
                    saveBitmapToFile(qrCodeBitmap,imageFileName);
                    saveResultMessage="图片保存成功！";
                }
            } catch (Exception e) {
                e.printStackTrace();
                saveResultMessage="图片保存失败！";
            }finally {
                if (saveResultMessage != null) {
                    qrHandler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * Only the first grant result is checked. A grant reruns saveQrRunnable with the bitmap and
     * file name already stored; a denial shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new Thread(saveQrRunnable).start();
            } else {
                ToastUtils.showShort("图片保存失败！");
            }
        }
    }

    /**
     * Opens a GET connection with a 10-second connect timeout and returns the response stream only
     * for HTTP 200; any other status returns null.
     */
    protected InputStream openImageStream(String imgUrl) throws Exception {
        URL url = new URL(imgUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();//此处转换成HttpURLConnection类型
        conn.setConnectTimeout(10000);// 设置超时时间
        conn.setRequestMethod("GET");// 设置请求方法为GET
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {// 当请求成功时
            return conn.getInputStream();// 获得服务器响应的数据流
        }
        return null;
    }

    /**
     * Computed once when the class loads, from the external storage root.
     */
    private static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/youBan/images/";
    /**
     * Creates the image folder when missing, writes the bitmap as JPEG at quality 80, then
     * broadcasts a media scan for the file so gallery apps can list it.
     */
    protected void saveBitmapToFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(IMAGE_DIR);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(IMAGE_DIR  + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + myCaptureFile.getAbsolutePath())));
    }

    /**
     * Entry point once the annotated views are injected.
     */
    @AfterViews
    void initProgressDialog(){
       initPage();
    }

    /**
     * 第一级 筛选
     */
    private void toggleTimeFilter() {
        // Builds the popup on the first call; later calls only dismiss the existing one, which the
        // click handler then shows again.
        if (timeFilterPopup != null) {
            timeFilterPopup.dismiss();
        } else {
            createTimeFilter();
        }
    }

    private void createTimeFilter(){
        View left_right = getActivity().getLayoutInflater().inflate(R.layout.popu_one_level_filter,null,false);
        left_right.setFocusable(true);
        left_right.setFocusableInTouchMode(true);
        // Covers the full screen size and is focusable, so the Back key handled below reaches its
        // content view.
        timeFilterPopup = new PopupWindow(left_right, popupWidth, popupHeight, true);
        timeFilterPopup.setFocusable(true);
        left_right.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    timeFilterPopup.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
        // A touch on the content view closes the popup; returning false leaves the event
        // unconsumed.
        left_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
                    timeFilterPopup.dismiss();
                }
                return false;
            }
        });

        // Every dismissal, by Back key, touch or selection, turns the arrow back down.
        timeFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {//消失的时候改个背景回来
            @Override
            public void onDismiss() {
                timeArrowIcon.setImageResource(R.mipmap.arrows_down);
            }
        });
        timeListView = (ListView) left_right.findViewById(R.id.lv_onelevelfilter);
        timeFilterItems = new ArrayList<>();
        // One entry per string in the time array; each id is the zero-based index as text.
        String[] stringArray = getResources().getStringArray(R.array.club_distribution_time);
        for (int i = 0; i < stringArray.length; i++) {
            OneLevelFilter s = new OneLevelFilter();
            s.setId(i+"");
            s.setName(stringArray[i]);
            timeFilterItems.add(s);
        }
        timeFilterAdapter = new OneLevelFilterAdapter(getActivity(), R.layout.item_one_level_filter,timeFilterItems);
        timeListView.setAdapter(timeFilterAdapter);
        // Highlights the first entry, which matches the initial timeFilter of 1.
        timeFilterAdapter.setSelectedPosition(0);
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                timeFilterAdapter.setSelectedPosition(position);
                String name = timeFilterItems.get(position).getName();
                timeLabel.setText(name);
                // Reloads from page 1 only when the code changes: tapping position 2 sets
                // timeFilter to 3 and reloads, while tapping the current entry only updates the
                // label and closes the popup.
                if (timeFilter != position + 1) {
                    timeFilter = position + 1;
                    currentPage = 1;
                    loadingMore = false;
                    refreshing = true;
                    loadClubList();
                }
                timeFilterPopup.dismiss();
            }
        });
    }

    /**
     * Same create-once, then dismiss behaviour as toggleTimeFilter, for the condition popup.
     */
    private void toggleConditionFilter() {
        if (conditionFilterPopup != null) {
            conditionFilterPopup.dismiss();
        } else {
            createConditionFilter();
        }
    }

    /**
     * Mirrors createTimeFilter, using the condition array, conditionFilter and its own arrow and
     * label.
     */
    private void createConditionFilter(){
        View left_right = getActivity().getLayoutInflater().inflate(R.layout.popu_one_level_filter,null,false);
        left_right.setFocusable(true);
        left_right.setFocusableInTouchMode(true);
        conditionFilterPopup = new PopupWindow(left_right, popupWidth, popupHeight, true);
        conditionFilterPopup.setFocusable(true);
        left_right.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    conditionFilterPopup.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
        left_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (conditionFilterPopup != null && conditionFilterPopup.isShowing()) {
                    conditionFilterPopup.dismiss();
                }
                return false;
            }
        });
        conditionFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {//消失的时候改个背景回来
            @Override
            public void onDismiss() {
                conditionArrowIcon.setImageResource(R.mipmap.arrows_down);
            }
        });
        conditionListView = (ListView) left_right.findViewById(R.id.lv_onelevelfilter);
        conditionFilterItems = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.club_distribution_condition);
        for (int i = 0; i < stringArray.length; i++) {
            OneLevelFilter s = new OneLevelFilter();
            s.setId(i+"");
            s.setName(stringArray[i]);
            conditionFilterItems.add(s);
        }
        conditionFilterAdapter = new OneLevelFilterAdapter(getActivity(), R.layout.item_one_level_filter,conditionFilterItems);
        conditionListView.setAdapter(conditionFilterAdapter);
        conditionFilterAdapter.setSelectedPosition(0);
        conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                conditionFilterAdapter.setSelectedPosition(position);
                String name = conditionFilterItems.get(position).getName();
                conditionLabel.setText(name);
                // Position + 1 becomes the condition code; an unchanged choice only relabels and
                // closes the popup.
                if (conditionFilter != position + 1) {
                    conditionFilter = position + 1;
                    currentPage = 1;
                    loadingMore = false;
                    refreshing = true;
                    loadClubList();
                }
                conditionFilterPopup.dismiss();
            }
        });
    }

    /**
     * Writes the bitmap as a full-quality JPEG named by the current milliseconds under
     * youBan/images and toasts the result. The media scan broadcast is sent in finally, after
     * failures too, and System.gc is called while the bitmap is not recycled.
     */
    private void saveBitmapToGallery(Context context, Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youBan/images");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            ToastUtils.showShort("二维码图片保存本地成功");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("二维码图片保存本地失败");
        } finally {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file.getAbsolutePath())));
            if (!bitmap.isRecycled()) {
                System.gc();
            }
        }
    }

    /**
     * Takes the full display size in pixels from the resources' metrics for both filter popups.
     */
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        popupHeight = dm.heightPixels;
        popupWidth = dm.widthPixels;
    }
}
