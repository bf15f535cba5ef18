package cn.britenor.android.youban.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.response.LoginResponse;
import cn.britenor.android.youban.util.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class UserApiImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String reply;

    @Before
    public void setUp() {
        TestServer.start();
    }

    private LoginResponse login(String mobile, String password) throws Exception {
        reply = null;
        new UserApiImpl().cancelByTwoKeys(context, mobile, password, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                reply = responseBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                reply = "failed: " + error;
            }
        });
        TestServer.await(() -> reply != null);
        return JsonUtils.fromJson(reply, LoginResponse.class);
    }

    @Test
    public void registeredUserLogsInWithToken() throws Exception {
        LoginResponse response = login("13800000001", "123456");
        assertTrue(response.getMsg(), response.isSuccess());
        assertNotNull(response.getData().getToken());
        assertEquals(1, response.getData().getType());
    }

    @Test
    public void wrongPasswordIsRefusedWithMessage() throws Exception {
        LoginResponse response = login("13800000001", "654321");
        assertFalse(response.isSuccess());
        assertFalse(response.isTokenTimeout());
        assertNotNull(response.getMsg());
    }
}
