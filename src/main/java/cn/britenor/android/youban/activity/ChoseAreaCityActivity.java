/*
 * Shows the cities of one province and reports the one the user taps. After the views are bound,
 * initProgressDialog creates the API client and requests the cities for provinceId, which arrives
 * as a launch extra. The HTTP callback stores the server's list in cities. Its onFinish hook then
 * posts to the handler, which closes the progress dialog and attaches or refreshes the adapter on
 * the main thread. A tap builds a display string, posts it with both ids and names on the default
 * EventBus, and closes this screen and the province screen.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.CityAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.entity.City;
import cn.britenor.android.youban.response.GetCityResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_chose_area)
public class ChoseAreaCityActivity extends BaseActivity {
    @ViewById
    ListView areaListView;
    @Extra("provinceName")
    String provinceName;
    @Extra("provinceId")
    int provinceId;
    /**
     * On a successful load this field is replaced by the server's list rather than filled in
     * place, and the adapter is built over whichever list it holds when the handler first runs.
     */
    List<City> cities = new ArrayList<>();
    private UserApi cityService;
    private CityAdapter cityAdapter;
    /**
     * Built during field initialisation on the activity's thread, so its messages update the list
     * view there rather than on the HTTP callback thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // The first finished load creates the adapter; any later one only asks it to redraw.
            if (cityAdapter == null) {
                cityAdapter = new CityAdapter(ChoseAreaCityActivity.this, R.layout.item_area, cities);
                areaListView.setAdapter(cityAdapter);
            } else {
                cityAdapter.notifyDataSetChanged();
            }
        }
    };

    @AfterViews
    void initProgressDialog() {
        cityService = new UserApiImpl();
        loadCities();
    }

    private void loadCities() {
        showProgress("正在加载");
        // Only the cities of the province passed in as an extra are requested.
        cityService.getCity(this, provinceId, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetCityResponse getCityResponse = JsonUtils.fromJson(responseBody, GetCityResponse.class);
                if (getCityResponse.isSuccess()) {
                    cities = getCityResponse.getData();
                } else {
                    // An expired token opens the login screen and asks the application to finish
                    // all activities instead of showing an error.
                    if (getCityResponse.isTokenTimeout()) {
                        LoginActivity_.intentBuilder(ChoseAreaCityActivity.this).start();
                        MyApplication.getInstance().finishAllActivities();
                    } else {
                        ToastUtils.showShort(getCityResponse.getMsg());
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
                // Posted from onFinish rather than from onSuccess or onFailure, so the progress
                // dialog is closed and the list updated after either outcome.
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
    void onCityClick(int position) {
        String area;
        // When the city carries the province's own name, the province is not repeated
        if (provinceName.equals(cities.get(position).getName())){
            area = cities.get(position).getName();
        }else {
            // The names are joined with no separator: province "X" with city "Y" gives "XY".
            area =provinceName + cities.get(position).getName();
        }
        // Subscribers receive the combined text, the province id and city id, and the two separate
        // names.
        EventBus.getDefault().post(new Beans.AreaInfo(area,provinceId,cities.get(position).getId(),provinceName,cities.get(position).getName()));
       // Also closes the province list, so the user goes back to the screen that opened the
       // picker.
       if (ChoseAreaProvinceActivity.instance != null){
           ChoseAreaProvinceActivity.instance.finish();
       }
        this.finish();
    }
}
