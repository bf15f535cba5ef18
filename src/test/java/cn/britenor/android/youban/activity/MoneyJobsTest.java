/*
 * Robolectric tests for the money screens, driven against the test server. They cover the income
 * overview, withdrawal with its fee, input checks and one-use key, the WeChat and bank accounts,
 * the bank form's refusals, and the paged money records. Screens built through start are kept as
 * controllers and destroyed after each test. Persisted changes are checked by reading the server's
 * tables with state().find and state().table.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.ClubOrderManage;
import stubserver.StubServer;

/** Income overview, withdrawal, withdrawal accounts (bank, WeChat) and the money records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp") // tall enough for a page of rows, so the list can be pulled up
public class MoneyJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Every controller from start, destroyed in tearDown so no screen outlives its test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Screens that already finished still get destroyed.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume; the controller is kept so a
        // test can pause and resume it later.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    private <T extends Activity> T openNext(Activity from, Class<T> type) {
        // TestServer.next asserts the class and consumes the intent before the screen is built
        // from it.
        return open(type, TestServer.next(from, type));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Reading through the decor view lets one lookup serve both screens and popup contents.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id, String toast) throws Exception {
        // Clearing toasts first stops an earlier toast with the same text from ending the wait.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ListView awaitRows(Activity screen, int id, int count) throws Exception {
        ListView list = (ListView) screen.findViewById(id);
        // The wait is for an exact count, so a list that grows past it times out.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row view for the position.
        return list.getAdapter().getView(position, null, list);
    }

    private JSONObject account(int ownerId) {
        return server.state().find("bankAccounts", "ownerId", ownerId);
    }

    private ClubIncomeActivity_ income(ActivityController<ClubIncomeActivity_> screen, String balance) throws Exception {
        // The balance label is filled only when the server reply arrives.
        TestServer.await(() -> balance.equals(text(screen.get(), R.id.tv_balance)));
        return screen.get();
    }

    /** Picks the bank account on the account screen the withdrawal screen opens. */
    private void chooseBankAccount(Activity withdraw) throws Exception {
        withdraw.findViewById(R.id.ll_chose_enchashment_account).performClick();
        Activity accounts = openNext(withdraw, ClubEnchashmentAccountActivity_.class);
        // The accounts screen loads the bank account from the server before its row can be used.
        TestServer.await(() -> text(accounts, R.id.tv_bank_account).startsWith("中国工商银行"));
        accounts.findViewById(R.id.ll_bank_account).performClick();
        // Tapping the bank row shows a popup window; its withdraw button picks that account and
        // closes the accounts screen.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("中国工商银行 6222021001123456789", text(popup, R.id.tv_account));
        popup.findViewById(R.id.btn_enchashment).performClick();
        assertTrue(accounts.isFinishing());
    }

    /** Picks a bank (by row) from the bank form's picker. */
    private void chooseBank(Activity form, int bank) throws Exception {
        form.findViewById(R.id.ll_chose_bank).performClick();
        Activity banks = openNext(form, ChoseBankActivity_.class);
        ListView bankList = awaitRows(banks, R.id.lv_area, 5);
        // The first page lists 5 banks, so rows 5 and above need a pull up, which brings the list
        // to 8.
        if (bank >= 5) {
            TestServer.pullUp((View) bankList.getParent());
            bankList = awaitRows(banks, R.id.lv_area, 8);
            assertEquals(0f, bankList.getTranslationY(), 0f); // the load-more footer is put away
        }
        bankList.performItemClick(null, bank, 0);
        assertTrue(banks.isFinishing());
    }

    /** Picks a province and a city (by row) from the bank form's pickers. */
    private void chooseArea(Activity form, int province, int city) throws Exception {
        form.findViewById(R.id.ll_chose_area).performClick();
        Activity provinces = openNext(form, ChoseAreaProvinceActivity_.class);
        // Three provinces are listed.
        awaitRows(provinces, R.id.lv_area, 3).performItemClick(null, province, 0);
        Activity cities = openNext(provinces, ChoseAreaCityActivity_.class);
        // The city count is not fixed, so the wait is only until the wanted row exists.
        TestServer.await(() -> ((ListView) cities.findViewById(R.id.lv_area)).getCount() > city);
        ((ListView) cities.findViewById(R.id.lv_area)).performItemClick(null, city, 0);
        // Picking a city closes both picker screens and returns to the form.
        assertTrue(provinces.isFinishing() && cities.isFinishing());
    }

    /** Asks for the SMS code on the form and types the one the server sent. */
    private void typeCode(Activity form, int input, String mobile) throws Exception {
        form.findViewById(R.id.tv_verify).performClick();
        // The countdown text appears once the server has sent the code, so lastCode then returns
        // it.
        TestServer.await(() -> text(form, R.id.tv_verify).endsWith("秒重发"));
        type(form, input, server.lastCode(mobile));
    }

    @Test
    public void incomeShowsBalancesAndOpensItsScreens() throws Exception {
        TestServer.login(TestServer.CLUB);
        // The seeded club's available balance is 1280.50.
        ClubIncomeActivity_ income = income(start(ClubIncomeActivity_.class, ClubIncomeActivity_.buildIntent(app).get()), "1280.50");
        assertEquals("1994.00", text(income, R.id.tv_disable_balance));
        assertEquals("俱乐部收入", text(income, R.id.tv_title));
        income.findViewById(R.id.ll_enchashment).performClick();
        Intent withdraw = TestServer.next(income, ClubEnchashmentActivity_.class);
        // The key is spelled availableMoeny, and its value of 1280.5 is the balance passed on as a
        // float.
        assertEquals(1280.5f, withdraw.getFloatExtra("availableMoeny", 0), 0);
        // The withdrawal carries the club's tokenKey from the server, which it sends back when
        // applying.
        assertEquals(server.state().find("clubs", "clubId", 101).getString("tokenKey"), withdraw.getStringExtra("tokenKey"));
        income.findViewById(R.id.ll_disable_balance).performClick();
        TestServer.next(income, ClubDisableBalanceActivity_.class);
        income.findViewById(R.id.ll_income_record).performClick();
        TestServer.next(income, ClubIncomeRecordActivity_.class);

        UserSession.setToken(app, "bad");
        // A rejected token on opening income leads to the login screen.
        Activity expired = open(ClubIncomeActivity_.class, ClubIncomeActivity_.buildIntent(app).get());
        TestServer.await(() -> shadowOf(expired).peekNextStartedActivity() != null);
        TestServer.next(expired, LoginActivity_.class);
    }

    @Test
    public void withdrawShowsFeeChecksEachInputAndApplies() throws Exception {
        TestServer.login(TestServer.CLUB);
        ActivityController<ClubIncomeActivity_> incomeScreen = start(ClubIncomeActivity_.class, ClubIncomeActivity_.buildIntent(app).get());
        income(incomeScreen, "1280.50").findViewById(R.id.ll_enchashment).performClick();
        // The intent is kept so the same tokenKey can be used again at the end.
        Intent intent = shadowOf(incomeScreen.get()).getNextStartedActivity();
        Activity withdraw = open(ClubEnchashmentActivity_.class, intent);
        assertEquals("1280.50", text(withdraw, R.id.et_can_enchashment_money));
        // The fee is computed only after the rate reply arrives, so the amount is retyped until it
        // shows.
        TestServer.await(() -> {
            type(withdraw, R.id.et_enchashment_money, "200"); // typed again until the rate has come
            return "1.20".equals(text(withdraw, R.id.tv_enchashment_charge));
        });
        // The actual amount is the amount less the fee: 200 − 1.20 = 198.80.
        assertEquals("198.80", text(withdraw, R.id.tv_actual_money));
        withdraw.findViewById(R.id.iv_explain).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        explain.findViewById(R.id.iv_close).performClick();
        assertFalse(explain.isShowing());
        withdraw.findViewById(R.id.rl_enchashment_record).performClick();
        TestServer.next(withdraw, ClubEnchashmentRecordActivity_.class);

        click(withdraw, R.id.btn_enchashment_now, "请选择提现账号");
        type(withdraw, R.id.et_enchashment_money, "");
        // No account is chosen yet, so an empty amount is reported before a missing account.
        click(withdraw, R.id.btn_enchashment_now, "请输入提现金额");
        chooseBankAccount(withdraw);
        assertEquals("中国工商银行 6222021001123456789", text(withdraw, R.id.tv_enchashment_account));
        // Refused in turn are "1e5" and ".", which are not accepted as amounts; 99.9, under the
        // 100 minimum; and 1280.6, just over the available 1280.50.
        String[][] refused = {{"1e5", "请输入正确的提现金额"}, {".", "请输入正确的提现金额"}, {"99.9", "提现金额不能小于100"}, {"1280.6", "提现金额不能大于可提现金额"}};
        for (String[] amount : refused) {
            type(withdraw, R.id.et_enchashment_money, amount[0]);
            click(withdraw, R.id.btn_enchashment_now, amount[1]);
        }
        type(withdraw, R.id.et_enchashment_money, "200");
        click(withdraw, R.id.btn_enchashment_now, "提现成功");
        assertTrue(withdraw.isFinishing());
        // compareTo ignores scale, which equals on BigDecimal would not; 1280.50 − 200 leaves
        // 1080.5.
        assertEquals(0, new BigDecimal("1080.5").compareTo(server.state().find("clubs", "clubId", 101).getBigDecimal("availableMoeny")));
        JSONArray waters = server.state().table("waters");
        // The newest withdrawal record is the last row.
        JSONObject record = waters.getJSONObject(waters.size() - 1);
        assertEquals(200, record.getIntValue("water_money"));
        assertEquals("6222021001123456789", record.getString("bankNumber"));
        // Pausing and resuming the income screen makes it fetch the balance again.
        incomeScreen.pause().resume();
        income(incomeScreen, "1080.50");

        // The key of the first visit was used up: a second withdrawal through it is refused.
        Activity again = open(ClubEnchashmentActivity_.class, intent);
        chooseBankAccount(again);
        type(again, R.id.et_enchashment_money, "100");
        click(again, R.id.btn_enchashment_now, "提现信息已失效，请重新进入");
    }

    @Test
    public void accountsSetWechatAndModifyBank() throws Exception {
        // The account details go over HTTPS: the stand-in notes how each save came.
        final List<Boolean> secure = new ArrayList<Boolean>();
        // The array lets the lambda reach the handler that on returns, which is only assigned
        // after the lambda is made.
        final StubServer.Handler[] save = new StubServer.Handler[1];
        // Each save records whether it came over HTTPS, then goes to the previous handler.
        save[0] = server.on("/api/order/setBankAccount", r -> {
            secure.add(r.secure);
            return save[0].handle(r);
        });
        TestServer.login(TestServer.CLUB);
        Activity accounts = open(ClubEnchashmentAccountActivity_.class, ClubEnchashmentAccountActivity_.intentFor(app).get());
        // The bank row shows the bank name, then 尾号 with the card number, then the holder.
        TestServer.await(() -> text(accounts, R.id.tv_bank_account).equals("中国工商银行 尾号6222021001123456789 李悠伴"));
        assertEquals("未设置", text(accounts, R.id.tv_wechat_account));

        accounts.findViewById(R.id.ll_wechat_account).performClick();
        Activity wechat = openNext(accounts, ClubEnchashmentAccountWechatActivity_.class);
        // The phone field is filled with the logged-in mobile.
        assertEquals(TestServer.CLUB, text(wechat, R.id.et_phone));
        click(wechat, R.id.btn_done, "请输入微信账号");
        type(wechat, R.id.et_wechat, "wx_youban");
        click(wechat, R.id.btn_done, "请输入验证码");
        typeCode(wechat, R.id.et_verify_code, TestServer.CLUB);
        click(wechat, R.id.btn_done, "设置成功");
        assertEquals("wx_youban", account(101).getString("userWebchat"));
        assertEquals("wx_youban", text(accounts, R.id.tv_wechat_account));

        accounts.findViewById(R.id.ll_bank_account).performClick();
        // The popup's modify option opens the bank form for the club's existing account.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_modify_account).performClick();
        Activity bank = openNext(accounts, ClubEnchashmentAccountBankActivity_.class);
        assertEquals("中国工商银行", text(bank, R.id.bankNameView));
        assertEquals("广东省深圳市", text(bank, R.id.areaView));
        // Row 7 is on the second page, so the picker pulls up first.
        chooseBank(bank, 7);
        chooseArea(bank, 1, 0);
        type(bank, R.id.cardNumberInput, "6222081001123456786");
        typeCode(bank, R.id.verifyCodeInput, TestServer.CLUB);
        click(bank, R.id.btn_done, "设置成功");
        JSONObject row = account(101);
        // The area is saved as the ids of the chosen province and city, while the form shows their
        // names.
        assertEquals("浙商银行 6222081001123456786 李悠伴 2 11", row.getString("bankName") + " " + row.getString("bankNumber")
                + " " + row.getString("bankAccount") + " " + row.getString("dq_province") + " " + row.getString("dq_city"));
        assertEquals("浙商银行 尾号6222081001123456786 李悠伴", text(accounts, R.id.tv_bank_account));

        // Modifying again keeps the chosen area: its names show and saving needs no new choice.
        accounts.findViewById(R.id.ll_bank_account).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_modify_account).performClick();
        Activity again = openNext(accounts, ClubEnchashmentAccountBankActivity_.class);
        // The saved ids are shown as names again, and saving needs only a new code.
        assertEquals("浙江省杭州市", text(again, R.id.areaView));
        typeCode(again, R.id.verifyCodeInput, TestServer.CLUB);
        click(again, R.id.btn_done, "设置成功");
        server.on("/api/order/setBankAccount", save[0]);
        // Three saves went through setBankAccount, all over HTTPS: the WeChat one, the bank one
        // and the repeat.
        assertEquals(Arrays.asList(true, true, true), secure);
    }

    @Test
    public void bankFormRefusesEachMissingOrWrongField() throws Exception {
        TestServer.login(TestServer.AGENT);
        Activity accounts = open(ClubEnchashmentAccountActivity_.class, ClubEnchashmentAccountActivity_.intentFor(app).get());
        // The agent's WeChat account loading marks that the account data has arrived.
        TestServer.await(() -> text(accounts, R.id.tv_wechat_account).equals("wx_xiaowang"));
        accounts.findViewById(R.id.ll_bank_account).performClick();
        // The agent has no bank card yet, so the row opens the form directly, without the popup.
        Activity bank = openNext(accounts, ClubEnchashmentAccountBankActivity_.class);
        click(bank, R.id.btn_done, "请选择银行");
        chooseBank(bank, 0);
        click(bank, R.id.btn_done, "请输入银行卡卡号");
        type(bank, R.id.cardNumberInput, "6222021001123456788");
        // This number differs from the accepted one below only in its last digit, and it is
        // refused.
        click(bank, R.id.btn_done, "银行卡号输入不正确");
        type(bank, R.id.cardNumberInput, "6222021001123456789");
        click(bank, R.id.btn_done, "请输入开户姓名");
        type(bank, R.id.holderNameInput, "王小明");
        click(bank, R.id.btn_done, "请选择开户所在地");
        chooseArea(bank, 0, 0);
        click(bank, R.id.btn_done, "请输入验证码");
        type(bank, R.id.verifyCodeInput, "000000"); // none was sent
        click(bank, R.id.btn_done, "验证码错误");
        // A refused code leaves the agent's card number empty on the server.
        assertEquals("", account(202).getString("bankNumber"));
    }

    @Test
    public void recordsPageAndOpenTheirDetails() throws Exception {
        TestServer.login(TestServer.CLUB);
        Activity withdrawals = open(ClubEnchashmentRecordActivity_.class, ClubEnchashmentRecordActivity_.intentBuilder(app).get());
        // Each record list shows 5 rows on its first page.
        ListView list = awaitRows(withdrawals, R.id.lv_club_enchashment_records, 5);
        assertEquals("180.0 审核中 提现至银行卡", text(row(list, 0), R.id.tv_money) + " "
                + text(row(list, 0), R.id.tv_is_arrive) + " " + text(row(list, 0), R.id.tv_type));
        TestServer.pullUp((View) list.getParent());
        // The pull adds one more withdrawal, making 6.
        awaitRows(withdrawals, R.id.lv_club_enchashment_records, 6);
        assertEquals("已到帐", text(row(list, 5), R.id.tv_is_arrive));
        list.performItemClick(null, 0, 0);
        Activity detail = openNext(withdrawals, ClubEnchashmentRecordDetailActivity_.class);
        // The detail fills in from its own server request.
        TestServer.await(() -> text(detail, R.id.tv_money).equals("180.0"));
        assertEquals("审核中 中国工商银行 6222021001123456789 李悠伴 2024-06-19 09:00:00", text(detail, R.id.tv_state) + " "
                + text(detail, R.id.tv_bank_name) + " " + text(detail, R.id.tv_bank_number) + " "
                + text(detail, R.id.tv_bank_account) + " " + text(detail, R.id.tv_time));

        Activity frozen = open(ClubDisableBalanceActivity_.class, ClubDisableBalanceActivity_.intentBuilder(app).get());
        list = awaitRows(frozen, R.id.listView, 5);
        assertEquals("￥294.0", text(row(list, 0), R.id.tv_money));
        TestServer.pullUp((View) list.getParent());
        awaitRows(frozen, R.id.listView, 6);
        // Row 5 came with the second page.
        list.performItemClick(null, 5, 0);
        Intent order = TestServer.next(frozen, ClubOrderDetailActivity_.class);
        // The order row travels as a Parcelable extra, so its orderId arrives unchanged.
        assertEquals(10, ((ClubOrderManage) order.getParcelableExtra("clubOrderManage")).getOrderId());

        Activity incomes = open(ClubIncomeRecordActivity_.class, ClubIncomeRecordActivity_.intentBuilder(app).get());
        list = awaitRows(incomes, R.id.lv_income_record, 5);
        assertEquals("溯溪探险营 -￥150.0", text(row(list, 0), R.id.tv_title) + " " + text(row(list, 0), R.id.tv_money));
        TestServer.pullUp((View) list.getParent());
        // The second page of income records adds 2 rows, making 7.
        awaitRows(incomes, R.id.lv_income_record, 7);
        assertEquals("周末亲子农场一日游 +￥360.0", text(row(list, 6), R.id.tv_title) + " " + text(row(list, 6), R.id.tv_money));
    }
}
