/*
 * Account endpoints of the stand-in back end (UserApiImpl, host www.app-server.example): update
 * check, validation codes, register, login, password reset, user info, club identities and the
 * switch between them, certification, share picture, income summary, picture upload, provinces and
 * cities, system messages. Tables used: app, users, clubs, agents, agreements, certifications,
 * provinces, cities, messages.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.StubServer.Request;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reject;

public class UserEndpoints {

    /** Validation code types: register, reset password, verify (bank account, certification). */
    static final int CODE_REGISTER = 1;
    static final int CODE_RESET = 2;
    static final int CODE_VERIFY = 5;

    static final int PAGE_SIZE = 10;

    public static void register(StubServer s) {
        s.on("/api/user/updateApp", UserEndpoints::updateApp);
        s.on("/api/user/getValidateCode", UserEndpoints::getValidateCode);
        s.on("/api/user/register", UserEndpoints::register);
        s.on("/api/user/agreement", UserEndpoints::agreement);
        s.on("/api/user/setClubName", UserEndpoints::setClubName);
        s.on("/api/user/login", UserEndpoints::login);
        s.on("/api/user/resetPassword", UserEndpoints::resetPassword);
        s.on("/api/message/getMessageList", UserEndpoints::getMessageList);
        s.on("/api/message/getMessageDetail", UserEndpoints::getMessageDetail);
        s.on("/api/user/getUserInfo", UserEndpoints::getUserInfo);
        s.on("/api/user/setUserInfo", UserEndpoints::setUserInfo);
        s.on("/api/user/getClubList", UserEndpoints::getClubList);
        s.on("/api/user/getClubListDetail", UserEndpoints::getClubListDetail);
        s.on("/api/user/certification", UserEndpoints::certification);
        s.on("/api/user/getCertification", UserEndpoints::getCertification);
        s.on("/api/user/getCertificationState", UserEndpoints::getCertificationState);
        s.on("/api/user/getShareQrcode", UserEndpoints::getShareQrcode);
        s.on("/api/user/getClubComeInfo", UserEndpoints::getClubComeInfo);
        s.on("/api/upload/uploadPics", UserEndpoints::uploadPics);
        s.on("/api/user/getProvinces", UserEndpoints::getProvinces);
        s.on("/api/user/getCity", UserEndpoints::getCity);
    }

    static Object updateApp(Request r) {
        JSONObject app = new JSONObject(true);
        app.putAll(r.state.object("app"));
        app.put("url", State.HOST + "/download/app.apk");
        return ok(app);
    }

    static String mobile(Request r) {
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw reject("请输入正确的手机号");
        }
        return mobile;
    }

    static Object getValidateCode(Request r) {
        String mobile = mobile(r);
        int type = r.getInt("type", 0);
        boolean registered = r.state.find("users", "mobile", mobile) != null;
        if (type == CODE_REGISTER && registered) {
            return fail("该手机号已注册");
        }
        if (type == CODE_RESET && !registered) {
            return fail("该手机号未注册");
        }
        r.state.issueCode(mobile, type);
        return ok(null);
    }

    static Object register(Request r) {
        String mobile = mobile(r);
        String password = r.need("password", "请设置密码");
        String code = r.need("validateCode", "请输入验证码");
        String clubName = r.need("clubName", "请输入会所名称");
        if (r.state.find("users", "mobile", mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!r.state.useCode(mobile, CODE_REGISTER, code)) {
            return fail("验证码错误");
        }
        int userId = r.state.nextId("users", "userId");
        JSONObject user = new JSONObject(true);
        user.put("userId", userId);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("type", State.CLUB);
        user.put("nickname", mobile);
        user.put("headpic", "");
        user.put("qq", "");
        user.put("sex", 0);
        user.put("signature", "");
        user.put("certification", "0");
        r.state.table("users").add(user);
        int clubId = Math.max(r.state.nextId("clubs", "clubId"), r.state.nextId("agents", "agentId"));
        JSONObject club = new JSONObject(true);
        club.put("clubId", clubId);
        club.put("userId", userId);
        club.put("clubName", clubName);
        club.put("pic", "");
        club.put("mobile", mobile);
        club.put("availableMoeny", 0);
        club.put("notUseMoeny", 0);
        r.state.table("clubs").add(club);
        JSONObject data = new JSONObject(true);
        data.put("token", r.state.newToken(userId, State.CLUB, clubId));
        return ok(data);
    }

    static Object agreement(Request r) {
        JSONObject a = r.state.find("agreements", "type", r.getInt("type", 0));
        if (a == null) {
            return fail("协议不存在");
        }
        JSONObject item = new JSONObject(true);
        item.put("content", a.getString("content"));
        return ok(Collections.singletonList(item));
    }

    static Object setClubName(Request r) {
        JSONObject session = r.session();
        String clubName = r.need("clubName", "请输入会所名称");
        JSONObject identity = r.state.identity(session);
        identity.put(session.getIntValue("type") == State.CLUB ? "clubName" : "agentName", clubName);
        return ok(null);
    }

    static Object login(Request r) {
        String mobile = mobile(r);
        String password = r.need("password", "请输入密码");
        JSONObject user = r.state.find("users", "mobile", mobile);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!password.equals(user.getString("password"))) {
            return fail("密码错误");
        }
        int type = user.getIntValue("type");
        List<JSONObject> identities = type == State.CLUB
                ? r.state.select("clubs", "userId", user.get("userId"))
                : r.state.select("agents", "userId", user.get("userId"));
        if (identities.isEmpty()) {
            return fail(type == State.CLUB ? "该账号没有会所" : "该账号没有经纪人身份");
        }
        JSONObject identity = identities.get(0);
        int identityId = identity.getIntValue(type == State.CLUB ? "clubId" : "agentId");
        JSONObject data = new JSONObject(true);
        data.put("token", r.state.newToken(user.getIntValue("userId"), type, identityId));
        data.put("type", type);
        // The app keeps this id as the club id (and push alias): the identity logged in as.
        data.put("userId", identityId);
        data.put("clubName", identity.getString(type == State.CLUB ? "clubName" : "agentName"));
        data.put("certification", user.getString("certification"));
        return ok(data);
    }

    static Object resetPassword(Request r) {
        String mobile = mobile(r);
        String password = r.need("password", "请输入新密码");
        String code = r.need("validateCode", "请输入验证码");
        JSONObject user = r.state.find("users", "mobile", mobile);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!r.state.useCode(mobile, CODE_RESET, code)) {
            return fail("验证码错误");
        }
        user.put("password", password);
        return ok(null);
    }

    static Object getMessageList(Request r) {
        JSONObject session = r.session();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject m : r.state.select("messages", "userId", session.get("userId"))) {
            JSONObject item = new JSONObject(true);
            item.put("id", m.getIntValue("id"));
            item.put("title", m.getString("title"));
            item.put("create_time", m.getString("create_time"));
            rows.add(0, item);
        }
        return page(rows, r.getInt("page", 1), PAGE_SIZE);
    }

    static Object getMessageDetail(Request r) {
        JSONObject session = r.session();
        JSONObject m = r.state.find("messages", "id", r.getInt("infoId", 0));
        if (m == null || m.getIntValue("userId") != session.getIntValue("userId")) {
            return fail("消息不存在");
        }
        JSONObject item = new JSONObject(true);
        item.put("id", m.getIntValue("id"));
        item.put("title", m.getString("title"));
        item.put("create_time", m.getString("create_time"));
        item.put("content", m.getString("content"));
        return page(Collections.singletonList(item), 1, PAGE_SIZE);
    }

    static Object getUserInfo(Request r) {
        JSONObject user = r.state.user(r.session());
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"headpic", "mobile", "nickname", "qq", "signature"}) {
            data.put(key, user.getString(key));
        }
        data.put("sex", user.getIntValue("sex"));
        data.put("club", !r.state.select("clubs", "userId", user.get("userId")).isEmpty());
        return ok(data);
    }

    static Object setUserInfo(Request r) {
        JSONObject user = r.state.user(r.session());
        int sex = r.getInt("sex", 0);
        if (sex != 0 && sex != 1 && sex != 2) {
            return fail("性别错误");
        }
        for (String key : new String[]{"headpic", "nickname", "qq", "signature"}) {
            if (r.get(key) != null) {
                user.put(key, r.get(key));
            }
        }
        if (sex != 0) {
            user.put("sex", sex);
        }
        return getUserInfo(r);
    }

    static JSONObject club(JSONObject row) {
        JSONObject c = new JSONObject(true);
        c.put("clubId", row.getIntValue("clubId"));
        c.put("clubName", row.getString("clubName"));
        c.put("pic", row.getString("pic"));
        return c;
    }

    static Object getClubList(Request r) {
        JSONObject session = r.session();
        boolean asClub = session.getIntValue("type") == State.CLUB;
        JSONObject data = new JSONObject(true);
        List<JSONObject> clubs = new ArrayList<JSONObject>();
        for (JSONObject row : r.state.select("clubs", "userId", session.get("userId"))) {
            if (asClub && row.getIntValue("clubId") == session.getIntValue("identityId")) {
                data.put("club", club(row));
            } else {
                clubs.add(club(row));
            }
        }
        List<JSONObject> agents = new ArrayList<JSONObject>();
        for (JSONObject row : r.state.select("agents", "userId", session.get("userId"))) {
            JSONObject a = new JSONObject(true);
            a.put("agentId", row.getIntValue("agentId"));
            a.put("agentName", row.getString("agentName"));
            a.put("pic", row.getString("pic"));
            agents.add(a);
        }
        data.put("clubList", clubs);
        data.put("agent", agents);
        return ok(data);
    }

    static Object getClubListDetail(Request r) {
        JSONObject session = r.session();
        int id = r.getInt("id", 0);
        int type = State.CLUB;
        JSONObject identity = r.state.find("clubs", "clubId", id);
        if (identity == null) {
            type = State.AGENT;
            identity = r.state.find("agents", "agentId", id);
        }
        if (identity == null || identity.getIntValue("userId") != session.getIntValue("userId")) {
            return fail("会所不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("token", r.state.newToken(session.getIntValue("userId"), type, id));
        data.put("mobile", identity.getString("mobile"));
        return ok(data);
    }

    static Object certification(Request r) {
        JSONObject user = r.state.user(r.session());
        String mobile = mobile(r);
        String code = r.need("verification", "请输入验证码");
        int type = r.getInt("type", 0);
        String[] needed = type == 1 ? new String[]{"userName", "cardNumber", "frontPic", "afterPic"}
                : type == 2 ? new String[]{"companyName", "userName", "companyPic", "frontPic", "afterPic"} : null;
        if (needed == null) {
            return fail("认证类型错误");
        }
        for (String key : needed) {
            r.need(key, "请填写完整的认证信息");
        }
        JSONObject city = r.state.find("cities", "id", r.getInt("cityId", 0));
        if (city == null || city.getIntValue("provinceId") != r.getInt("provinceId", 0)) {
            return fail("请选择所在地区");
        }
        if ("1".equals(user.getString("certification"))) {
            return fail("认证审核中，请勿重复提交");
        }
        if ("2".equals(user.getString("certification"))) {
            return fail("已通过认证");
        }
        if (!r.state.useCode(mobile, CODE_VERIFY, code)) {
            return fail("验证码错误");
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", user.getIntValue("userId"));
        row.putAll(r.fields);
        row.remove("token");
        row.remove("verification");
        row.put("type", type);
        row.put("provinceId", city.getIntValue("provinceId"));
        row.put("cityId", city.getIntValue("id"));
        r.state.table("certifications").removeAll(r.state.select("certifications", "userId", user.get("userId")));
        r.state.table("certifications").add(row);
        user.put("certification", "1");
        return ok(null);
    }

    static Object getCertification(Request r) {
        JSONObject user = r.state.user(r.session());
        JSONObject data = new JSONObject(true);
        JSONObject row = r.state.find("certifications", "userId", user.get("userId"));
        if (row != null) {
            data.putAll(row);
        }
        data.put("certification", user.getString("certification"));
        return ok(data);
    }

    static Object getCertificationState(Request r) {
        JSONObject data = new JSONObject(true);
        data.put("certification", r.state.user(r.session()).getString("certification"));
        return ok(data);
    }

    static Object getShareQrcode(Request r) {
        JSONObject session = r.session();
        int type = r.getInt("type", 0);
        if (type != 1 && type != 2) {
            return fail("参数错误");
        }
        String path = "/download/qrcode/" + type + "_" + session.getIntValue("type") + "_"
                + session.getIntValue("identityId") + ".png";
        JSONObject data = new JSONObject(true);
        data.put("qrcodeUrl", r.state.putFile(path, picture(path)));
        return ok(data);
    }

    /** A placeholder picture drawn from the text: square modules like a QR code, not readable as one. */
    static byte[] picture(String text) {
        int modules = 21;
        int scale = 8;
        BufferedImage image = new BufferedImage(modules * scale, modules * scale, BufferedImage.TYPE_INT_RGB);
        Random bits = new Random(text.hashCode());
        for (int x = 0; x < modules; x++) {
            for (int y = 0; y < modules; y++) {
                int rgb = bits.nextBoolean() ? Color.BLACK.getRGB() : Color.WHITE.getRGB();
                for (int i = 0; i < scale * scale; i++) {
                    image.setRGB(x * scale + i % scale, y * scale + i / scale, rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static Object getClubComeInfo(Request r) {
        JSONObject identity = r.state.identity(r.session());
        String tokenKey = Long.toHexString(r.state.random.nextLong());
        identity.put("tokenKey", tokenKey);
        JSONObject data = new JSONObject(true);
        data.put("notUseMoeny", identity.getFloatValue("notUseMoeny"));
        data.put("availableMoeny", identity.getFloatValue("availableMoeny"));
        data.put("tokenKey", tokenKey);
        return ok(data);
    }

    static Object uploadPics(Request r) {
        r.session();
        byte[] bytes = r.files.get("filedata");
        if (bytes == null || bytes.length == 0) {
            return fail("请选择图片");
        }
        String name = r.fileNames.get("filedata");
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase() : ".jpg";
        JSONObject data = new JSONObject(true);
        data.put("picUrl", r.state.putFile("/download/pics/" + r.state.fileCount() + ext, bytes));
        return ok(data);
    }

    static Object getProvinces(Request r) {
        List<JSONObject> rows = r.state.select("provinces");
        return page(rows, 1, Math.max(rows.size(), 1));
    }

    static Object getCity(Request r) {
        int provinceId = r.getInt("provinceId", 0);
        if (r.state.find("provinces", "id", provinceId) == null) {
            return fail("省份不存在");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : r.state.select("cities", "provinceId", provinceId)) {
            JSONObject item = new JSONObject(true);
            item.put("id", c.getIntValue("id"));
            item.put("name", c.getString("name"));
            rows.add(item);
        }
        return page(rows, 1, Math.max(rows.size(), 1));
    }
}
