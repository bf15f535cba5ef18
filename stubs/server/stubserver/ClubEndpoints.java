/*
 * Club endpoints of the stand-in back end (ClubApiImpl, host www.club-events.example): the
 * distributor ranking, the club dynamics and their detail, the home figures of a club or agent,
 * and the club's info. Tables used: visitors (figures per club / agent; an agent's row names the
 * club it sells for), ranch (distributors per club with their sales, daysAgo counted from today),
 * dynamics, clubInfo (a club's introduction; its name and picture stay on the clubs row); read:
 * clubs, users, orders.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Request;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reject;

public class ClubEndpoints {

    /** ranchList typeTime 1 all, 2 today, 3 last 7 days, 4 last 30 days: the days each covers. */
    static final int[] TIME_DAYS = {0, Integer.MAX_VALUE, 1, 7, 30};

    public static void register(StubServer s) {
        s.on("/api/club/ranchList", ClubEndpoints::ranchList);
        s.on("/api/club/getDynamicList", ClubEndpoints::getDynamicList);
        s.on("/api/club/getDynamicDetail", ClubEndpoints::getDynamicDetail);
        s.on("/api/club/getClubVisitors", ClubEndpoints::getClubVisitors);
        s.on("/api/club/getClubInfo", ClubEndpoints::getClubInfo);
        s.on("/api/club/setClubInfo", ClubEndpoints::setClubInfo);
    }

    /** The figures row of the session's club or agent, or an empty row when it has none. */
    static JSONObject figures(Request r, JSONObject session) {
        JSONObject row = r.state.find("visitors", "id", session.get("identityId"), "type", session.get("type"));
        return row == null ? new JSONObject() : row;
    }

    /** The club the session acts as, or, for an agent, the club it sells for. */
    static JSONObject club(Request r, JSONObject session) {
        Object clubId = session.getIntValue("type") == State.CLUB ? session.get("identityId")
                : figures(r, session).get("clubId");
        JSONObject club = r.state.find("clubs", "clubId", clubId);
        if (club == null) {
            throw reject("会所不存在");
        }
        return club;
    }

    /** The id of the club the session acts as; a failure for an agent session. */
    static int ownClub(JSONObject session) {
        if (session.getIntValue("type") != State.CLUB) {
            throw reject("请切换到会所身份");
        }
        return session.getIntValue("identityId");
    }

    static Object ranchList(Request r) {
        int clubId = ownClub(r.session());
        int typeTime = r.getInt("typeTime", 1);
        final int typeChoose = r.getInt("typeChoose", 1);
        if (typeTime < 1 || typeTime > 4 || typeChoose < 1 || typeChoose > 3) {
            return fail("参数错误");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject d : r.state.select("ranch", "clubId", clubId)) {
            int count = 0;
            double money = 0;
            JSONArray sales = d.getJSONArray("sales");
            for (int i = 0; sales != null && i < sales.size(); i++) {
                if (sales.getJSONObject(i).getIntValue("daysAgo") < TIME_DAYS[typeTime]) {
                    count++;
                    money += sales.getJSONObject(i).getDoubleValue("money");
                }
            }
            if (count == 0 && typeTime != 1) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("clubName", d.getString("clubName"));
            item.put("create_time", d.getString("create_time"));
            item.put("userPic", d.getString("userPic"));
            item.put("useMoenyCount", count);
            item.put("useMoeny", Math.round(money * 100) / 100.0);
            item.put("userMobile", d.getString("userMobile"));
            rows.add(item);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return typeChoose == 1 ? Double.compare(b.getDoubleValue("useMoeny"), a.getDoubleValue("useMoeny"))
                        : typeChoose == 2 ? b.getIntValue("useMoenyCount") - a.getIntValue("useMoenyCount")
                        : b.getString("create_time").compareTo(a.getString("create_time"));
            }
        });
        return page(rows, r.getInt("page", 1), UserEndpoints.PAGE_SIZE);
    }

    static Object getDynamicList(Request r) {
        JSONObject club = club(r, r.session());
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject d : r.state.select("dynamics", "clubId", club.get("clubId"))) {
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"dynamicId", "dynamicTitle", "createTime", "dynamic_pic", "introduce",
                    "dynamic_content"}) {
                item.put(key, d.get(key));
            }
            rows.add(item);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("createTime").compareTo(a.getString("createTime"));
            }
        });
        return page(rows, r.getInt("page", 1), UserEndpoints.PAGE_SIZE);
    }

    static Object getDynamicDetail(Request r) {
        JSONObject club = club(r, r.session());
        JSONObject d = r.state.find("dynamics", "dynamicId", r.getInt("dynamicId", 0));
        if (d == null || d.getIntValue("clubId") != club.getIntValue("clubId")) {
            return fail("动态不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("title", d.getString("dynamicTitle"));
        data.put("createTime", d.getString("createTime"));
        data.put("content", d.getString("dynamic_content"));
        return ok(data);
    }

    static Object getClubVisitors(Request r) {
        JSONObject session = r.session();
        int asType = r.getInt("type", 0) == State.AGENT ? State.AGENT : State.CLUB;
        if (asType != session.getIntValue("type")) {
            return fail(asType == State.AGENT ? "请切换到经纪人身份" : "请切换到会所身份");
        }
        JSONObject figures = figures(r, session);
        JSONObject club = club(r, session);
        int refund = 0;
        int audit = 0;
        for (JSONObject order : OrderEndpoints.orders(r, session)) {
            refund += order.getIntValue("orderType") == OrderEndpoints.REFUNDING ? 1 : 0;
            audit += order.getIntValue("orderType") == OrderEndpoints.TO_REVIEW ? 1 : 0;
        }
        String path = "/download/qrcode/1_" + asType + "_" + session.getIntValue("identityId") + ".png";
        JSONObject owner = r.state.find("users", "userId", club.get("userId"));
        JSONObject data = new JSONObject(true);
        data.put("todayCount", figures.getIntValue("todayCount"));
        data.put("yesterdayCount", figures.getIntValue("yesterdayCount"));
        data.put("orderRefundCount", refund);
        data.put("orderAuditCount", audit);
        data.put("qrcode", r.state.putFile(path, UserEndpoints.picture(path)));
        data.put("sevenDaysCount", figures.getIntValue("sevenDaysCount"));
        data.put("incomeCount", figures.getFloatValue("incomeCount"));
        data.put("userHeadpic", owner == null ? "" : owner.getString("headpic"));
        data.put("clubName", club.getString("clubName"));
        return ok(data);
    }

    static Object getClubInfo(Request r) {
        JSONObject club = club(r, r.session());
        JSONObject info = r.state.find("clubInfo", "clubId", club.get("clubId"));
        JSONObject data = new JSONObject(true);
        data.put("clubPic", club.getString("pic"));
        data.put("introduce", info == null ? "" : info.getString("introduce"));
        data.put("clubName", club.getString("clubName"));
        return ok(data);
    }

    static Object setClubInfo(Request r) {
        JSONObject session = r.session();
        ownClub(session);
        String clubName = r.need("clubName", "请输入会所名称");
        JSONObject club = club(r, session);
        club.put("clubName", clubName);
        if (r.get("clubPic") != null) {
            club.put("pic", r.get("clubPic"));
        }
        if (r.get("introduce") != null) {
            JSONObject info = r.state.find("clubInfo", "clubId", club.get("clubId"));
            if (info == null) {
                info = new JSONObject(true);
                info.put("clubId", club.getIntValue("clubId"));
                r.state.table("clubInfo").add(info);
            }
            info.put("introduce", r.get("introduce"));
        }
        return getClubInfo(r);
    }
}
