/*
 * Order and money endpoints of the stand-in back end (OrderApiImpl, host www.app-server.example):
 * order lists by state, order search, review and refund decisions, order details, income, frozen
 * and withdrawal records, withdrawal with its fee rate, banks and the withdrawal accounts. Tables
 * used: orders, waters, banks, bankAccounts, rates (and clubs, agents, provinces, cities).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.Request;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reject;

public class OrderEndpoints {

    /** Order states: unpaid, to review, going on, finished, closed, refunding, cancelled. */
    static final int UNPAID = 1;
    static final int TO_REVIEW = 2;
    static final int GOING_ON = 3;
    static final int FINISHED = 4;
    static final int CLOSED = 5;
    static final int REFUNDING = 6;
    static final int CANCELLED = 7;

    /** Water (money record) types, and the state of a new withdrawal. */
    static final int WATER_WITHDRAWAL = 1;
    static final int WATER_INCOME = 2;
    static final int WATER_FROZEN = 3;
    static final int WATER_REFUND = 4;
    static final int WITHDRAWAL_REVIEWING = 1;

    /** Account types of a withdrawal account. */
    static final int BANK = 1;
    static final int WECHAT = 2;

    static final int PAGE_SIZE = 5;

    public static void register(StubServer s) {
        s.on("/api/order/getWaterList", OrderEndpoints::getWaterList);
        s.on("/api/user/getWaterDetails", OrderEndpoints::getWaterDetails);
        s.on("/api/order/getOrderList", OrderEndpoints::getOrderList);
        s.on("/api/club/getClubOrderList", OrderEndpoints::getOrderList);
        s.on("/api/order/setOrderState", OrderEndpoints::setOrderState);
        s.on("/api/order/getOrderDetails", OrderEndpoints::getOrderDetails);
        s.on("/api/order/getBankList", OrderEndpoints::getBankList);
        s.on("/api/order/getBankAccount", OrderEndpoints::getBankAccount);
        s.on("/api/order/getWaterNoList", OrderEndpoints::getWaterNoList);
        s.on("/api/order/getWaterComeList", OrderEndpoints::getWaterComeList);
        s.on("/api/order/setBankAccount", OrderEndpoints::setBankAccount);
        s.on("/api/order/getWaterDatail", OrderEndpoints::getWaterDatail);
        s.on("/api/order/applyCash", OrderEndpoints::applyCash);
        s.on("/api/order/seachOrderList", OrderEndpoints::searchOrderList);
        s.on("/api/club/seachClubOrderList", OrderEndpoints::searchOrderList);
        s.on("/api/order/getAppProceduresRate", OrderEndpoints::getAppProceduresRate);
    }

    /** The orders the session sees, newest first: a club's own orders, or those sold through an agent's shop. */
    static List<JSONObject> orders(Request r, JSONObject session) {
        List<JSONObject> rows = r.state.select("orders",
                session.getIntValue("type") == State.CLUB ? "clubId" : "agentId", session.get("identityId"));
        Collections.reverse(rows);
        return rows;
    }

    static JSONObject order(JSONObject row) {
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"orderId", "activityId", "userId", "orderPeoplenum"}) {
            o.put(key, row.getIntValue(key));
        }
        for (String key : new String[]{"activityTitle", "activityPic", "userName"}) {
            o.put(key, row.getString(key));
        }
        o.put("orderPrice", row.getFloatValue("orderPrice"));
        o.put("agentPrice", row.getFloatValue("agentPrice"));
        o.put("orderType", row.getIntValue("orderType"));
        o.put("orderState", row.getIntValue("orderType"));
        return o;
    }

    static Object getOrderList(Request r) {
        JSONObject session = r.session();
        int type = r.getInt("type", 0);
        if (type < 0 || type > CANCELLED) {
            return fail("参数错误");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject row : orders(r, session)) {
            if (type == 0 || row.getIntValue("orderType") == type) {
                list.add(order(row));
            }
        }
        return page(list, r.getInt("page", 1), PAGE_SIZE);
    }

    static Object searchOrderList(Request r) {
        JSONObject session = r.session();
        String keyword = r.need("keyword", "请输入订单号、用户名或活动名称");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject row : orders(r, session)) {
            if (keyword.equals(row.getString("orderId")) || row.getString("userName").contains(keyword)
                    || row.getString("activityTitle").contains(keyword)) {
                list.add(order(row));
            }
        }
        return page(list, r.getInt("page", 1), PAGE_SIZE);
    }

    /** type 1 passes a review or agrees to a refund; type 0 refuses either, with a reason. */
    static Object setOrderState(Request r) {
        JSONObject session = r.session();
        JSONObject row = r.state.find("orders", "orderId", r.getInt("orderId", 0));
        if (row == null || session.getIntValue("type") != State.CLUB
                || row.getIntValue("clubId") != session.getIntValue("identityId")) {
            return fail("订单不存在");
        }
        int type = r.getInt("type", -1);
        int state = row.getIntValue("orderType");
        if (type != 0 && type != 1) {
            return fail("参数错误");
        }
        if (state != TO_REVIEW && state != REFUNDING) {
            return fail("该订单当前状态不能操作");
        }
        if (type == 1) {
            row.put("orderType", state == TO_REVIEW ? GOING_ON : CLOSED);
        } else {
            row.put("reason", r.need("reason", "请输入拒绝理由"));
            row.put("orderType", state == TO_REVIEW ? CLOSED : GOING_ON);
        }
        return ok(null);
    }

    static Object getOrderDetails(Request r) {
        JSONObject session = r.session();
        String orderId = r.need("orderId", "订单不存在");
        for (JSONObject row : orders(r, session)) {
            if (orderId.equals(row.getString("orderId"))) {
                JSONObject o = order(row);
                o.put("create_time", row.getString("create_time"));
                o.put("reason", row.getString("reason"));
                return ok(o);
            }
        }
        return fail("订单不存在");
    }

    /** The session's money records, newest first, of the type (0 for all types). */
    static List<JSONObject> waters(Request r, JSONObject session, int type) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject w : r.state.select("waters", "ownerId", session.get("identityId"))) {
            if (w.getIntValue("ownerType") == session.getIntValue("type")
                    && (type == 0 || w.getIntValue("water_type") == type)) {
                rows.add(0, w);
            }
        }
        return rows;
    }

    static JSONObject water(JSONObject w, String... keys) {
        JSONObject o = new JSONObject(true);
        o.put("water_id", w.getIntValue("water_id"));
        o.put("water_type", w.getIntValue("water_type"));
        o.put("water_money", w.getFloatValue("water_money"));
        for (String key : keys) {
            o.put(key, w.get(key));
        }
        return o;
    }

    static Object getWaterList(Request r) {
        JSONObject session = r.session();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : waters(r, session, r.getInt("type", 0))) {
            JSONObject o = water(w, "water_title", "create_time", "water_state");
            o.put("water_id", w.getString("water_id"));
            list.add(o);
        }
        return page(list, r.getInt("page", 1), PAGE_SIZE);
    }

    /** Income records: order incomes and refunds. */
    static Object getWaterComeList(Request r) {
        JSONObject session = r.session();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : waters(r, session, 0)) {
            int type = w.getIntValue("water_type");
            if (type == WATER_INCOME || type == WATER_REFUND) {
                list.add(water(w, "water_title", "create_time", "activity_title", "order_id"));
            }
        }
        return page(list, r.getInt("page", 1), PAGE_SIZE);
    }

    /** Frozen balance records: incomes of orders still going on. */
    static Object getWaterNoList(Request r) {
        JSONObject session = r.session();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : waters(r, session, WATER_FROZEN)) {
            list.add(water(w, "water_title", "create_time", "order_id"));
        }
        return page(list, r.getInt("page", 1), PAGE_SIZE);
    }

    static JSONObject ownWater(Request r, String waterId) {
        for (JSONObject w : waters(r, r.session(), 0)) {
            if (w.getString("water_id").equals(waterId)) {
                return w;
            }
        }
        throw reject("记录不存在");
    }

    static Object getWaterDetails(Request r) {
        JSONObject w = ownWater(r, r.need("waterId", "记录不存在"));
        JSONObject o = new JSONObject(true);
        o.put("waterId", w.getString("water_id"));
        o.put("waterMoney", w.getFloatValue("water_money"));
        o.put("bankName", w.getString("bankName"));
        o.put("bankNumber", w.getString("bankNumber"));
        o.put("bankAccount", w.getString("bankAccount"));
        o.put("waterState", w.getIntValue("water_state"));
        o.put("waterNote", w.getString("water_title"));
        o.put("createTime", w.getString("create_time"));
        return page(Collections.singletonList(o), 1, PAGE_SIZE);
    }

    static Object getWaterDatail(Request r) {
        JSONObject w = ownWater(r, r.need("waterId", "记录不存在"));
        JSONObject o = new JSONObject(true);
        o.put("waterId", w.getIntValue("water_id"));
        o.put("waterMoney", w.getFloatValue("water_money"));
        o.put("waterState", w.getIntValue("water_state"));
        o.put("waterNote", w.getString("water_title"));
        o.put("createtime", w.getString("create_time"));
        o.put("bankAccount", w.getString("bankNumber"));
        o.put("order_id", w.getString("order_id"));
        return ok(o);
    }

    static Object getBankList(Request r) {
        r.session();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject bank : r.state.select("banks")) {
            JSONObject b = new JSONObject(true);
            b.put("bank_name", bank.getString("bank_name"));
            list.add(b);
        }
        return page(list, r.getInt("page", 1), PAGE_SIZE);
    }

    /** The session's withdrawal account row, or null when none was set. */
    static JSONObject account(Request r, JSONObject session) {
        return r.state.find("bankAccounts", "ownerId", session.get("identityId"), "ownerType", session.get("type"));
    }

    static String text(JSONObject row, String key) {
        String v = row == null ? null : row.getString(key);
        return v == null ? "" : v;
    }

    static Object getBankAccount(Request r) {
        JSONObject a = account(r, r.session());
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"bankName", "bankNumber", "bankAccount", "userWebchat", "dq_province", "dq_city"}) {
            o.put(key, text(a, key));
        }
        o.put("province_name", text(r.state.find("provinces", "id", o.getString("dq_province")), "name"));
        o.put("city_name", text(r.state.find("cities", "id", o.getString("dq_city")), "name"));
        return ok(o);
    }

    /** Whether the card number's last digit is its Luhn check digit. */
    static boolean validCard(String number) {
        int sum = 0;
        for (int i = number.length() - 1, j = 0; i >= 0; i--, j++) {
            int k = number.charAt(i) - '0';
            if (j % 2 == 1) {
                k = k * 2 / 10 + k * 2 % 10;
            }
            sum += k;
        }
        return sum % 10 == 0;
    }

    static Object setBankAccount(Request r) {
        JSONObject session = r.session();
        int type = r.getInt("type", 0);
        JSONObject row = new JSONObject(true);
        if (type == BANK) {
            String bankName = r.need("bankName", "请选择银行");
            if (r.state.find("banks", "bank_name", bankName) == null) {
                return fail("请选择银行");
            }
            String number = r.need("bankNumber", "请输入银行卡卡号");
            if (!number.matches("\\d{12,19}") || !validCard(number)) {
                return fail("银行卡号输入不正确");
            }
            row.put("bankName", bankName);
            row.put("bankNumber", number);
            row.put("bankAccount", r.need("bankUser", "请输入开户姓名"));
            JSONObject city = r.state.find("cities", "id", r.getInt("dq_city", 0));
            if (city == null || city.getIntValue("provinceId") != r.getInt("dq_province", 0)) {
                return fail("请选择开户所在地");
            }
            row.put("dq_province", city.getString("provinceId"));
            row.put("dq_city", city.getString("id"));
        } else if (type == WECHAT) {
            row.put("userWebchat", r.need("webchat", "请输入微信号"));
        } else {
            return fail("账户类型错误");
        }
        String mobile = r.need("moblie", "请输入手机号");
        if (!mobile.equals(r.state.identity(session).getString("mobile"))
                && !mobile.equals(r.state.user(session).getString("mobile"))) {
            return fail("手机号与账户不符");
        }
        if (!r.state.useCode(mobile, UserEndpoints.CODE_VERIFY, r.need("code", "请输入验证码"))) {
            return fail("验证码错误");
        }
        JSONObject account = account(r, session);
        if (account == null) {
            account = new JSONObject(true);
            account.put("ownerType", session.getIntValue("type"));
            account.put("ownerId", session.getIntValue("identityId"));
            r.state.table("bankAccounts").add(account);
        }
        account.putAll(row);
        return ok(null);
    }

    static Object getAppProceduresRate(Request r) {
        JSONObject rate = r.state.find("rates", "type", r.session().getIntValue("type"));
        JSONObject o = new JSONObject(true);
        o.put("rate", rate == null ? 0.0 : rate.getDoubleValue("rate"));
        return ok(o);
    }

    static Object applyCash(Request r) {
        JSONObject session = r.session();
        JSONObject identity = r.state.identity(session);
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.need("moeny", "请输入提现金额"));
        } catch (NumberFormatException e) {
            return fail("请输入正确的提现金额");
        }
        if (amount.scale() > 2) {
            return fail("请输入正确的提现金额");
        }
        if (amount.compareTo(new BigDecimal(100)) < 0) {
            return fail("提现金额不能小于100");
        }
        BigDecimal available = identity.getBigDecimal("availableMoeny");
        if (amount.compareTo(available) > 0) {
            return fail("提现金额不能大于可提现金额");
        }
        int type = r.getInt("type", 0);
        JSONObject account = account(r, session);
        if (type != BANK && type != WECHAT) {
            return fail("请选择提现账号");
        }
        if (text(account, type == BANK ? "bankNumber" : "userWebchat").isEmpty()) {
            return fail("请先设置提现账户");
        }
        String tokenKey = r.need("tokenKey", "提现信息已失效，请重新进入");
        if (!tokenKey.equals(identity.getString("tokenKey"))) {
            return fail("提现信息已失效，请重新进入");
        }
        identity.remove("tokenKey");
        identity.put("availableMoeny", available.subtract(amount));
        JSONObject w = new JSONObject(true);
        w.put("water_id", r.state.nextId("waters", "water_id"));
        w.put("ownerType", session.getIntValue("type"));
        w.put("ownerId", session.getIntValue("identityId"));
        w.put("water_type", WATER_WITHDRAWAL);
        w.put("water_state", WITHDRAWAL_REVIEWING);
        w.put("water_title", type == BANK ? "提现至银行卡" : "提现至微信");
        w.put("water_money", amount);
        w.put("order_id", "");
        w.put("activity_title", "");
        w.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        w.put("bankName", type == BANK ? account.getString("bankName") : "微信");
        w.put("bankNumber", account.getString(type == BANK ? "bankNumber" : "userWebchat"));
        w.put("bankAccount", type == BANK ? account.getString("bankAccount") : "");
        r.state.table("waters").add(w);
        return ok(null);
    }
}
