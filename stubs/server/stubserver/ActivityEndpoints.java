/*
 * Activity endpoints of the stand-in back end (ActivityApiImpl, host www.club-events.example): the
 * club's activities and their sale state, the agent's shop (shelve at a price within the advised
 * range, reprice, on/off sale, top, delete), the club activities an agent can shelve, activity QR
 * pictures, and the club market (schedules with advised prices, purchase, cancel). Tables used:
 * activityTypes, activities, agentActivities, market, purchases. Shop rows and purchases belong to
 * the identity (club or agent id) the token acts as.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer.Request;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reject;

public class ActivityEndpoints {

    /** Club activity states. */
    static final int ON_SALE = 1;
    static final int OFF_SALE = 2;
    /** Shop row state when off sale (the app sends 0 or 2 for it). */
    static final int SHOP_OFF_SALE = 0;

    /** Market activity types besides the activity categories: flights, tickets, hotels. */
    static final List<Integer> MARKET_KINDS = Arrays.asList(12, 13, 14);

    static final int PAGE_SIZE = 5;

    public static void register(StubServer s) {
        s.on("/api/activity/getActivityList", ActivityEndpoints::getActivityList);
        s.on("/api/activity/setActivityState", ActivityEndpoints::setActivityState);
        s.on("/api/activity/getActivityType", ActivityEndpoints::activityTypes);
        s.on("/api/activity/getAgentActivityType", ActivityEndpoints::activityTypes);
        s.on("/api/activity/activityType", ActivityEndpoints::activityTypes);
        s.on("/api/activity/getAgentActivityList", ActivityEndpoints::getAgentActivityList);
        s.on("/api/activity/delActivityList", ActivityEndpoints::delActivityList);
        s.on("/api/activity/setAgentActivityState", ActivityEndpoints::setAgentActivityState);
        s.on("/api/activity/updateAgentActivity", ActivityEndpoints::updateAgentActivity);
        s.on("/api/activity/addAgentActivity", ActivityEndpoints::addAgentActivity);
        s.on("/api/activity/setAgentActivityTop", ActivityEndpoints::setAgentActivityTop);
        s.on("/api/club/getAgentClubActivityList", ActivityEndpoints::getAgentClubActivityList);
        s.on("/api/activity/getActivityQrcode", r -> qrcode(r, r.getInt("type", 0)));
        s.on("/api/activity/getQrcode", r -> qrcode(r, r.session().getIntValue("type")));
        s.on("/api/activity/getClubMarket", ActivityEndpoints::getClubMarket);
        s.on("/api/activity/activityMarketType", ActivityEndpoints::activityMarketType);
        s.on("/DistributionOrder/getAppSchedulePackage", ActivityEndpoints::getAppSchedulePackage);
        s.on("/api/activity/add", ActivityEndpoints::add);
        s.on("/api/activity/drop", ActivityEndpoints::drop);
    }

    static boolean matches(String title, String keyword) {
        return keyword == null || title.contains(keyword);
    }

    static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    static BigDecimal money(String value) {
        try {
            BigDecimal v = new BigDecimal(value);
            if (v.signum() < 0) {
                throw reject("价格格式错误");
            }
            return v;
        } catch (NumberFormatException e) {
            throw reject("价格格式错误");
        }
    }

    static boolean within(BigDecimal value, BigDecimal low, BigDecimal high) {
        return value.compareTo(low) >= 0 && value.compareTo(high) <= 0;
    }

    /** The picture URL of the row, drawing a solid placeholder under /download/ the first time. */
    static String pic(State state, String url) {
        if (url == null || !url.startsWith(State.HOST + "/download/")) {
            return url;
        }
        String path = url.substring(State.HOST.length());
        if (state.file(path) != null) {
            return url;
        }
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int i = 0; i < 120 * 120; i++) {
            image.setRGB(i % 120, i / 120, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return state.putFile(path, out.toByteArray());
    }

    /** The comma-joined ids of the activityId field (a trailing comma is allowed). */
    static List<Integer> ids(Request r) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : r.need("activityId", "请选择活动").split(",")) {
            if (!id.trim().isEmpty()) {
                try {
                    ids.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw reject("参数错误");
                }
            }
        }
        if (ids.isEmpty()) {
            throw reject("请选择活动");
        }
        return ids;
    }

    static JSONObject activity(State state, int activityId) {
        return state.find("activities", "activityId", activityId);
    }

    static Object getActivityList(Request r) {
        JSONObject session = r.session();
        int activityState = r.getInt("activityState", 0);
        int choose = r.getInt("choose", 0);
        String keyword = r.get("keyword");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : r.state.select("activities", "clubId", session.get("identityId"))) {
            if ((activityState == 0 || a.getIntValue("activityState") == activityState)
                    && (choose == 0 || a.getIntValue("typeId") == choose)
                    && matches(a.getString("activityTitle"), keyword)) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"activityId", "activityTitle", "activityPrice", "activityLeft",
                        "activityJoin", "activityState"}) {
                    item.put(key, a.get(key));
                }
                item.put("activityPic", pic(r.state, a.getString("activityPic")));
                rows.add(item);
            }
        }
        return page(rows, r.getInt("page", 1), PAGE_SIZE);
    }

    static Object setActivityState(Request r) {
        JSONObject session = r.session();
        int activityState = r.getInt("activityState", 0);
        if (activityState != ON_SALE && activityState != OFF_SALE) {
            return fail("参数错误");
        }
        JSONObject a = activity(r.state, r.getInt("activityId", 0));
        if (a == null || a.getIntValue("clubId") != session.getIntValue("identityId")) {
            return fail("活动不存在");
        }
        a.put("activityState", activityState);
        return ok(null);
    }

    static Object activityTypes(Request r) {
        r.session();
        return ok(r.state.select("activityTypes"));
    }

    static Object activityMarketType(Request r) {
        r.session();
        List<JSONObject> types = new ArrayList<JSONObject>();
        JSONObject all = new JSONObject(true);
        all.put("id", 0);
        all.put("type_title", "全部");
        types.add(all);
        for (JSONObject t : r.state.select("activityTypes")) {
            JSONObject item = new JSONObject(true);
            item.put("id", t.getIntValue("typeId"));
            item.put("type_title", t.getString("typeName"));
            types.add(item);
        }
        return ok(types);
    }

    /** The session's shop row of the activity, or null. */
    static JSONObject shopRow(Request r, JSONObject session, int activityId) {
        return r.state.find("agentActivities", "agentId", session.get("identityId"), "activityId", activityId);
    }

    /** The session's shop rows of the ids sent, or a failure when one is not in the shop. */
    static List<JSONObject> shopRows(Request r, JSONObject session) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int id : ids(r)) {
            JSONObject row = shopRow(r, session, id);
            if (row == null) {
                throw reject("活动不存在");
            }
            rows.add(row);
        }
        return rows;
    }

    static Object getAgentActivityList(Request r) {
        JSONObject session = r.session();
        String state = r.get("activityState");
        int choose = r.getInt("choose", 0);
        String keyword = r.get("keyword");
        List<JSONObject> shop = r.state.select("agentActivities", "agentId", session.get("identityId"));
        Collections.reverse(shop);
        shop.sort(Comparator.comparingInt((JSONObject row) -> -row.getIntValue("top")));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : shop) {
            JSONObject a = activity(r.state, row.getIntValue("activityId"));
            if ((state == null || state.equals(row.getString("activityState")))
                    && (choose == 0 || a.getIntValue("typeId") == choose)
                    && matches(a.getString("activityTitle"), keyword)) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"activityId", "activityTitle", "activityPrice", "activityLeft",
                        "activityJoin", "lowPrice", "highPrice"}) {
                    item.put(key, a.get(key));
                }
                item.put("activityPic", pic(r.state, a.getString("activityPic")));
                item.put("activityState", row.getIntValue("activityState"));
                item.put("agentPrice", row.getBigDecimal("agentPrice"));
                item.put("retailPrice", plain(row.getBigDecimal("agentPrice")));
                item.put("count", row.getIntValue("count"));
                rows.add(item);
            }
        }
        return page(rows, r.getInt("page", 1), PAGE_SIZE);
    }

    static Object delActivityList(Request r) {
        JSONObject session = r.session();
        r.state.table("agentActivities").removeAll(shopRows(r, session));
        return ok(null);
    }

    static Object setAgentActivityState(Request r) {
        JSONObject session = r.session();
        int activityState = r.getInt("activityState", -1);
        if (activityState != ON_SALE && activityState != SHOP_OFF_SALE && activityState != OFF_SALE) {
            return fail("参数错误");
        }
        for (JSONObject row : shopRows(r, session)) {
            row.put("activityState", activityState == ON_SALE ? ON_SALE : SHOP_OFF_SALE);
        }
        return ok(null);
    }

    static Object setAgentActivityTop(Request r) {
        JSONObject session = r.session();
        List<JSONObject> rows = shopRows(r, session);
        int top = r.state.nextId("agentActivities", "top");
        for (JSONObject row : rows) {
            row.put("top", top);
        }
        return ok(null);
    }

    /** The shop price, refused outside the activity's advised range. */
    static BigDecimal shopPrice(JSONObject a, String price) {
        BigDecimal value = money(price);
        if (!within(value, a.getBigDecimal("lowPrice"), a.getBigDecimal("highPrice"))) {
            throw reject("价格需在建议价格范围内（￥" + plain(a.getBigDecimal("lowPrice")) + " - ￥"
                    + plain(a.getBigDecimal("highPrice")) + "）");
        }
        return value;
    }

    static Object updateAgentActivity(Request r) {
        JSONObject session = r.session();
        String price = r.need("acitivityPrice", "请输入价格");
        JSONObject row = shopRow(r, session, r.getInt("activityId", 0));
        if (row == null) {
            return fail("活动不存在");
        }
        row.put("agentPrice", shopPrice(activity(r.state, row.getIntValue("activityId")), price));
        return ok(null);
    }

    /** The package of the schedules of the activity or market row with the id, or a failure. */
    static JSONObject packageOf(JSONObject item, String id) {
        for (JSONObject p : packages(item)) {
            if (p.getString("id").equals(id)) {
                return p;
            }
        }
        throw reject("套餐不存在");
    }

    static List<JSONObject> packages(JSONObject item) {
        List<JSONObject> packages = new ArrayList<JSONObject>();
        JSONArray schedules = item.getJSONArray("schedules");
        for (int i = 0; i < schedules.size(); i++) {
            JSONArray p = schedules.getJSONObject(i).getJSONArray("packages");
            for (int j = 0; j < p.size(); j++) {
                packages.add(p.getJSONObject(j));
            }
        }
        return packages;
    }

    /**
     * The per-package prices sent as a JSON list of {id, purchase_price, agent_price}: the
     * distribution (agent) price must lie in [expand_money, advice_lowprice], and with retail the
     * purchase (retail) price in [advice_lowprice, advice_hiprice].
     */
    static JSONArray packagePrices(JSONObject item, String json, boolean retail) {
        JSONArray prices;
        try {
            prices = JSON.parseArray(json);
        } catch (JSONException e) {
            throw reject("参数错误");
        }
        if (prices == null || prices.isEmpty()) {
            throw reject("请填写完价格");
        }
        JSONArray saved = new JSONArray();
        for (int i = 0; i < prices.size(); i++) {
            if (!(prices.get(i) instanceof JSONObject)) {
                throw reject("参数错误");
            }
            JSONObject sent = prices.getJSONObject(i);
            JSONObject p = packageOf(item, String.valueOf(sent.get("id")));
            JSONObject price = new JSONObject(true);
            price.put("id", p.getIntValue("id"));
            if (retail) {
                if (sent.getString("purchase_price") == null) {
                    throw reject("请填写完价格");
                }
                BigDecimal value = money(sent.getString("purchase_price"));
                if (!within(value, p.getBigDecimal("advice_lowprice"), p.getBigDecimal("advice_hiprice"))) {
                    throw reject("零售价需要在建议零售价范围内");
                }
                price.put("purchase_price", plain(value));
            }
            if (sent.getString("agent_price") == null) {
                throw reject("请填写完价格");
            }
            BigDecimal value = money(sent.getString("agent_price"));
            if (!within(value, p.getBigDecimal("expand_money"), p.getBigDecimal("advice_lowprice"))) {
                throw reject("分销价需要在建议分销价范围内");
            }
            price.put("agent_price", plain(value));
            saved.add(price);
        }
        return saved;
    }

    static Object addAgentActivity(Request r) {
        JSONObject session = r.session();
        String price = r.need("price", "请输入价格");
        JSONObject a = activity(r.state, r.getInt("activityId", 0));
        if (a == null || a.getIntValue("activityState") != ON_SALE) {
            return fail("活动不存在或已下架");
        }
        if (shopRow(r, session, a.getIntValue("activityId")) != null) {
            return fail("该活动已在店铺中");
        }
        JSONObject row = new JSONObject(true);
        row.put("agentId", session.getIntValue("identityId"));
        row.put("activityId", a.getIntValue("activityId"));
        row.put("agentPrice", shopPrice(a, price));
        row.put("activityState", ON_SALE);
        row.put("top", 0);
        row.put("count", 0);
        if (r.get("activity_retail") != null) {
            row.put("packages", packagePrices(a, r.get("activity_retail"), false));
        }
        r.state.table("agentActivities").add(row);
        return ok(null);
    }

    static BigDecimal profit(JSONObject a) {
        return a.getBigDecimal("activityPrice").subtract(new BigDecimal(a.getString("retailPrice")));
    }

    static Object getAgentClubActivityList(Request r) {
        r.session();
        int orderBy = r.getInt("orderBy", 0);
        int choose = r.getInt("choose", 0);
        String keyword = r.get("keyword");
        List<JSONObject> activities = new ArrayList<JSONObject>();
        for (JSONObject a : r.state.select("activities", "activityState", ON_SALE)) {
            if ((choose == 0 || a.getIntValue("typeId") == choose) && matches(a.getString("activityTitle"), keyword)) {
                activities.add(a);
            }
        }
        if (orderBy == 1) {
            activities.sort(Comparator.comparingInt((JSONObject a) -> -a.getIntValue("activityId")));
        } else if (orderBy == 2) {
            activities.sort((x, y) -> profit(y).compareTo(profit(x)));
        } else if (orderBy == 3) {
            activities.sort((x, y) -> profit(x).compareTo(profit(y)));
        } else if (orderBy != 0) {
            return fail("参数错误");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : activities) {
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"activityId", "activityTitle", "activityPrice", "retailPrice",
                    "activityLeft", "activityJoin", "activityState", "lowPrice"}) {
                item.put(key, a.get(key));
            }
            item.put("activityPic", pic(r.state, a.getString("activityPic")));
            item.put("hightPrice", a.get("highPrice"));
            item.put("salesCount", r.state.select("agentActivities", "activityId", a.get("activityId")).size());
            rows.add(item);
        }
        return page(rows, r.getInt("page", 1), PAGE_SIZE);
    }

    static Object qrcode(Request r, int type) {
        JSONObject session = r.session();
        if (type != 1 && type != 2) {
            return fail("参数错误");
        }
        int activityId = r.getInt("activityId", 0);
        if (activity(r.state, activityId) == null) {
            return fail("活动不存在");
        }
        String path = "/download/qrcode/activity_" + type + "_" + session.getIntValue("identityId") + "_"
                + activityId + ".png";
        String url = r.state.putFile(path, UserEndpoints.picture(path));
        JSONObject data = new JSONObject(true);
        data.put("picUrl", url);
        data.put("qrcodeUrl", url);
        return ok(data);
    }

    /** The session's purchase of the market activity, or null. */
    static JSONObject purchase(Request r, JSONObject session, int activityId) {
        return r.state.find("purchases", "clubId", session.get("identityId"), "activity_id", activityId);
    }

    static BigDecimal marketProfit(JSONObject m) {
        return new BigDecimal(m.getString("price")).subtract(new BigDecimal(m.getString("activity_price")));
    }

    static Object getClubMarket(Request r) {
        JSONObject session = r.session();
        int type = r.getInt("activity_type", 0);
        int orderByTime = r.getInt("orderByTime", 0);
        int profit = r.getInt("profit", 0);
        if (orderByTime < 0 || orderByTime > 2 || profit < 0 || profit > 2) {
            return fail("参数错误");
        }
        String title = r.get("activity_title");
        String search = r.get("search");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject m : r.state.select("market")) {
            int itemType = m.getIntValue("activity_type");
            if (m.getIntValue("club_uid") != session.getIntValue("identityId")
                    && (type == 0 ? !MARKET_KINDS.contains(itemType) : itemType == type)
                    && matches(m.getString("activity_title"), title) && matches(m.getString("activity_title"), search)) {
                items.add(m);
            }
        }
        if (orderByTime != 0) {
            Comparator<JSONObject> byTime = Comparator.comparing((JSONObject m) -> m.getString("create_time"));
            items.sort(orderByTime == 1 ? byTime.reversed() : byTime);
        } else if (profit != 0) {
            items.sort((x, y) -> profit == 1 ? marketProfit(y).compareTo(marketProfit(x))
                    : marketProfit(x).compareTo(marketProfit(y)));
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject m : items) {
            JSONObject item = new JSONObject(true);
            item.putAll(m);
            item.remove("schedules");
            item.put("activityPic", pic(r.state, m.getString("activityPic")));
            JSONObject bought = purchase(r, session, m.getIntValue("activity_id"));
            item.put("distributionType", bought == null ? 0 : 1);
            item.put("distribution_order_id", bought == null ? 0 : bought.getIntValue("distribution_order_id"));
            rows.add(item);
        }
        return page(rows, r.getInt("page", 1), PAGE_SIZE);
    }

    static Object getAppSchedulePackage(Request r) {
        JSONObject session = r.session();
        int activityId = r.getInt("activity_id", 0);
        JSONObject item = r.state.find("market", "activity_id", activityId);
        JSONObject saved = item == null ? null : purchase(r, session, activityId);
        if (item == null) {
            item = activity(r.state, activityId);
            saved = item == null ? null : shopRow(r, session, activityId);
        }
        if (item == null) {
            return fail("活动不存在");
        }
        JSONArray savedPrices = saved == null ? null : saved.getJSONArray("packages");
        List<JSONObject> schedules = new ArrayList<JSONObject>();
        JSONArray seeded = item.getJSONArray("schedules");
        for (int i = 0; i < seeded.size(); i++) {
            List<JSONObject> packages = new ArrayList<JSONObject>();
            JSONArray p = seeded.getJSONObject(i).getJSONArray("packages");
            for (int j = 0; j < p.size(); j++) {
                JSONObject seed = p.getJSONObject(j);
                JSONObject pkg = new JSONObject(true);
                pkg.put("id", seed.getIntValue("id"));
                pkg.put("activity_id", activityId);
                pkg.put("name", seed.getString("name"));
                for (String key : new String[]{"original_price", "activity_retail", "expand_money", "advice_lowprice",
                        "advice_hiprice"}) {
                    pkg.put(key, plain(seed.getBigDecimal(key)));
                }
                pkg.put("purchase_price", pkg.getString("original_price"));
                pkg.put("agent_price", pkg.getString("activity_retail"));
                for (int k = 0; savedPrices != null && k < savedPrices.size(); k++) {
                    if (savedPrices.getJSONObject(k).getIntValue("id") == seed.getIntValue("id")) {
                        pkg.putAll(savedPrices.getJSONObject(k));
                    }
                }
                packages.add(pkg);
            }
            JSONObject schedule = new JSONObject(true);
            schedule.put("packages", packages);
            schedules.add(schedule);
        }
        return page(schedules, 1, Math.max(schedules.size(), 1));
    }

    static Object add(Request r) {
        JSONObject session = r.session();
        int activityId = r.getInt("activity_id", 0);
        JSONObject m = r.state.find("market", "activity_id", activityId);
        if (m == null || m.getIntValue("club_uid") == session.getIntValue("identityId")) {
            return fail("产品不存在");
        }
        if (m.getIntValue("club_uid") != r.getInt("club_uid", 0)
                || money(r.need("activity_price", "参数错误")).compareTo(m.getBigDecimal("activity_price")) != 0) {
            return fail("参数错误");
        }
        if (purchase(r, session, activityId) != null) {
            return fail("已采购该产品");
        }
        JSONArray prices = packagePrices(m, r.need("purchase_price", "请填写完价格"), true);
        JSONObject p = new JSONObject(true);
        p.put("distribution_order_id", r.state.nextId("purchases", "distribution_order_id"));
        p.put("clubId", session.getIntValue("identityId"));
        p.put("activity_id", activityId);
        p.put("club_uid", m.getIntValue("club_uid"));
        p.put("activity_price", m.getString("activity_price"));
        p.put("packages", prices);
        r.state.table("purchases").add(p);
        return ok(null);
    }

    static Object drop(Request r) {
        JSONObject session = r.session();
        JSONObject p = r.state.find("purchases", "distribution_order_id", r.getInt("distribution_order_id", 0));
        if (p == null || p.getIntValue("clubId") != session.getIntValue("identityId")) {
            return fail("采购记录不存在");
        }
        r.state.table("purchases").remove(p);
        return ok(null);
    }
}
