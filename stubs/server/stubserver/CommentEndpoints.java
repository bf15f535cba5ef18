/*
 * Comment endpoints of the stand-in back end (CommentApiImpl, host www.club-events.example): the
 * comments on a club's activities, filtered by rating, the replies to them, and the club's
 * quick-reply templates. Tables used: comments (one row per comment; a reply is kept on the row,
 * and the list holds only the comments not yet answered, as the screen reloads it after a reply
 * to drop them), quickComments; read: activities (the title of the activity commented on).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.Request;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reject;

public class CommentEndpoints {

    /** getCommentList type 1 all, 2 good, 3 medium, 4 bad: the lowest and highest stars of each. */
    static final int[][] STARS = {null, {1, 5}, {4, 5}, {3, 3}, {1, 2}};

    /** setCommentReply type: a written reply, or a quick-reply template. */
    static final int REPLY_TEXT = 1;
    static final int REPLY_QUICK = 2;

    public static void register(StubServer s) {
        s.on("/api/comment/getCommentList", CommentEndpoints::getCommentList);
        s.on("/api/comment/setCommentReply", CommentEndpoints::setCommentReply);
        s.on("/api/comment/getQuickCommentList", CommentEndpoints::getQuickCommentList);
        s.on("/api/comment/updateQuickComment", CommentEndpoints::updateQuickComment);
        s.on("/api/comment/getQuickComment", CommentEndpoints::getQuickComment);
        s.on("/api/comment/deleQuickComment", CommentEndpoints::deleQuickComment);
        s.on("/api/comment/addQuickComment", CommentEndpoints::addQuickComment);
    }

    static Object getCommentList(Request r) {
        int clubId = ClubEndpoints.ownClub(r.session());
        int type = r.getInt("type", 1);
        if (type < 1 || type >= STARS.length) {
            return fail("参数错误");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : r.state.select("comments", "clubId", clubId)) {
            int stars = c.getIntValue("commentsStart");
            if (c.get("replyContent") != null || stars < STARS[type][0] || stars > STARS[type][1]) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"activityId", "userPic", "userId", "create_time", "userName",
                    "commentsStart", "commentsId", "commentsContent", "activityStartTime"}) {
                item.put(key, c.get(key));
            }
            JSONObject activity = r.state.find("activities", "activityId", c.get("activityId"));
            item.put("activityName", activity == null ? "" : activity.getString("activityTitle"));
            rows.add(item);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("create_time").compareTo(a.getString("create_time"));
            }
        });
        return page(rows, r.getInt("page", 1), UserEndpoints.PAGE_SIZE);
    }

    /** The star rating sent under the name, 1 to 5. */
    static int stars(Request r, String name) {
        int stars = r.getInt(name, 0);
        if (stars < 1 || stars > 5) {
            throw reject("请选择评分");
        }
        return stars;
    }

    /** The club's quick-reply template of the id sent, or a failure. */
    static JSONObject quickComment(Request r, int clubId) {
        JSONObject q = r.state.find("quickComments", "quickCommentsId", r.getInt("quickCommentsId", 0));
        if (q == null || q.getIntValue("clubId") != clubId) {
            throw reject("快捷回复不存在");
        }
        return q;
    }

    static Object setCommentReply(Request r) {
        int clubId = ClubEndpoints.ownClub(r.session());
        int type = r.getInt("type", 0);
        String content;
        int stars;
        if (type == REPLY_QUICK) {
            JSONObject q = quickComment(r, clubId);
            content = q.getString("quickCommentsContent");
            stars = q.getIntValue("quickCommentsStart");
        } else if (type == REPLY_TEXT) {
            content = r.need("commentContent", "请输入回复内容");
            stars = stars(r, "commentStart");
        } else {
            return fail("参数错误");
        }
        List<JSONObject> comments = new ArrayList<JSONObject>();
        for (String id : r.need("commentsId", "请选择需要回复的评价").split(",")) {
            JSONObject c = r.state.find("comments", "commentsId", id.trim());
            if (c == null || c.getIntValue("clubId") != clubId) {
                return fail("评价不存在");
            }
            if (c.get("replyContent") != null) {
                return fail("该评价已回复");
            }
            comments.add(c);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JSONObject c : comments) {
            c.put("replyContent", content);
            c.put("replyStart", stars);
            c.put("replyTime", now);
        }
        return ok(null);
    }

    static JSONObject quickItem(JSONObject q) {
        JSONObject item = new JSONObject(true);
        item.put("quickCommentsId", q.getIntValue("quickCommentsId"));
        item.put("quickCommentsStart", q.getIntValue("quickCommentsStart"));
        item.put("quickCommentsContent", q.getString("quickCommentsContent"));
        return item;
    }

    static Object getQuickCommentList(Request r) {
        int clubId = ClubEndpoints.ownClub(r.session());
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject q : r.state.select("quickComments", "clubId", clubId)) {
            rows.add(quickItem(q));
        }
        return page(rows, r.getInt("page", 1), UserEndpoints.PAGE_SIZE);
    }

    static Object getQuickComment(Request r) {
        return ok(quickItem(quickComment(r, ClubEndpoints.ownClub(r.session()))));
    }

    static Object addQuickComment(Request r) {
        int clubId = ClubEndpoints.ownClub(r.session());
        String content = r.need("quickCommentsContent", "请输入评价内容");
        int stars = stars(r, "quickCommentsStart");
        JSONObject q = new JSONObject(true);
        q.put("quickCommentsId", r.state.nextId("quickComments", "quickCommentsId"));
        q.put("clubId", clubId);
        q.put("quickCommentsStart", stars);
        q.put("quickCommentsContent", content);
        r.state.table("quickComments").add(q);
        return ok(null);
    }

    static Object updateQuickComment(Request r) {
        JSONObject q = quickComment(r, ClubEndpoints.ownClub(r.session()));
        String content = r.need("quickCommentsContent", "请输入评价内容");
        q.put("quickCommentsStart", stars(r, "quickCommentsStart"));
        q.put("quickCommentsContent", content);
        return ok(null);
    }

    static Object deleQuickComment(Request r) {
        JSONObject q = quickComment(r, ClubEndpoints.ownClub(r.session()));
        r.state.table("quickComments").remove(q);
        return ok(null);
    }
}
