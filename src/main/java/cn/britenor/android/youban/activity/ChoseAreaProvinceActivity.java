/*
 * Shows the list of provinces and opens the city screen for the one tapped. After the views are
 * bound, initProgressDialog records this screen in the static instance, creates the API client and
 * requests all provinces. The HTTP callback stores the result in provinces, and onFinish posts to
 * the handler, which closes the progress dialog and attaches or refreshes the adapter. A tap
 * launches the city screen with the province's name and id. The city screen later uses instance to
 * close this screen after a city is chosen.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.ProvinceAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.entity.Province;
import cn.britenor.android.youban.response.GetProvinceResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_chose_area)
public class ChoseAreaProvinceActivity extends BaseActivity {
    @ViewById
    ListView areaListView;
    /**
     * Replaced by the server's list after a successful load, and the adapter is built over
     * whatever list it holds on the handler's first run.
     */
    List<Province> provinces = new ArrayList<>();
    // Lets the city screen close this screen once a city has been picked
    public   static ChoseAreaProvinceActivity instance;
    private UserApi provinceService;
    private ProvinceAdapter provinceAdapter;
    /**
     * Runs on the activity's thread and either creates the adapter on the first finished load or
     * redraws it after later ones.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            if (provinceAdapter == null) {
                provinceAdapter = new ProvinceAdapter(ChoseAreaProvinceActivity.this, R.layout.item_area, provinces);
                areaListView.setAdapter(provinceAdapter);
            } else {
                provinceAdapter.notifyDataSetChanged();
            }
        }
    };

    @AfterViews
    void initProgressDialog() {
        // Assigned once the views are bound and holds the most recently set-up province screen.
        instance=this;
        provinceService = new UserApiImpl();
        loadProvinces();
    }

    private void loadProvinces() {
        showProgress("正在加载");
        // No filter is sent, because the whole province list is requested.
        provinceService.getProvinces(this, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetProvinceResponse getProvinceResponse = JsonUtils.fromJson(responseBody, GetProvinceResponse.class);
                if (getProvinceResponse.isSuccess()) {
                    provinces = getProvinceResponse.getData();
                } else {
                    // An expired token sends the user to the login screen and asks the application
                    // to finish all activities.
                    if (getProvinceResponse.isTokenTimeout()) {
                        LoginActivity_.intentBuilder(ChoseAreaProvinceActivity.this).start();
                        MyApplication.getInstance().finishAllActivities();
                    } else {
                        ToastUtils.showShort(getProvinceResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Posted after either outcome, so the progress dialog closes even when the request
                // fails.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Click(R.id.rl_back)
    void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @ItemClick(R.id.lv_area)
    void onProvinceClick(int position) {
        // Uses the same extra keys that the city screen's injectExtras_ reads. This screen stays
        // open until the city screen closes it through instance.
        ChoseAreaCityActivity_.createBuilder(this).extra("provinceName", provinces.get(position).getName()).extra("provinceId", provinces.get(position).getId()).start();
    }
}
