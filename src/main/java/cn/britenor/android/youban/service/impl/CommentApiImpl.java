/*
 * Sends the comment and quick-comment requests. Each method fills the default parameter set with
 * its fields and the token, posts it through HttpHelper.postWithParams, and leaves the reply to
 * the caller's handler. Quick comments have list, get, add, update and delete calls keyed by
 * quickCommentsId. setCommentReply ties the two together, because with type 2 it replies by a
 * quick comment's id instead of free text. No state is kept between calls.
 */
package cn.britenor.android.youban.service.impl;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpParams;
import cn.britenor.android.youban.common.http.HttpParamsFactory;
import cn.britenor.android.youban.common.http.HttpHelper;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.service.CommentApi;

public class CommentApiImpl implements CommentApi {


    @Override
    public void getCommentList(Context context, int type, int page, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // type and page are both always sent, 0 included, with no sentinel handling.
        httpParams.put("type", type);
        httpParams.put("page", page);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/comment/getCommentList", httpParams, httpResponHandler);
    }

    @Override
    public void setCommentReply(Context context, int type, String commentsId, int quickCommentsId,
                                 String commentContent, int commentStart, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("type", type);
        // commentsId is a String here and is forwarded unchanged whatever the type.
        httpParams.put("commentsId", commentsId);
        // type 2 replies by reference: only quickCommentsId is sent, and commentContent and
        // commentStart are ignored. Any other type, 0 included, sends the text and commentStart
        // and ignores quickCommentsId. For example, type 2 with quickCommentsId 7 sends type,
        // commentsId, quickCommentsId=7 and token.
        if (type == 2) {
            httpParams.put("quickCommentsId", quickCommentsId);
        } else {
            httpParams.put("commentContent", commentContent);
            httpParams.put("commentStart", commentStart);
        }
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/comment/setCommentReply", httpParams, httpResponHandler);
    }

    @Override
    public void getQuickCommentList(Context context, int page, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Lists quick comments page by page; page is sent unchecked.
        httpParams.put("page", page);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/comment/getQuickCommentList", httpParams, httpResponHandler);
    }

    @Override
    public void updateQuickComment(Context context, int quickCommentsId, int quickCommentsStart,
                                     String quickCommentsContent, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Every field of the record is sent each time, none optional, so a caller changing only
        // the content still passes the id and start value.
        httpParams.put("quickCommentsId", quickCommentsId);
        httpParams.put("quickCommentsStart", quickCommentsStart);
        httpParams.put("quickCommentsContent", quickCommentsContent);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/comment/updateQuickComment", httpParams, httpResponHandler);
    }

    @Override
    public void getQuickComment(Context context, int quickCommentsId, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Fetches one quick comment by id; the same id key is used by the update and delete calls.
        httpParams.put("quickCommentsId", quickCommentsId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/comment/getQuickComment", httpParams, httpResponHandler);
    }

    @Override
    public void deleteQuickComment(Context context, int quickCommentsId, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Deletes by quickCommentsId alone; nothing else about the record is sent.
        httpParams.put("quickCommentsId", quickCommentsId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/comment/deleQuickComment", httpParams, httpResponHandler);
    }

    @Override
    public void addQuickComment(Context context, int quickCommentsStart, String quickCommentsContent,
                                     String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // No id is sent, unlike updateQuickComment, which carries quickCommentsId along with these
        // same two fields.
        httpParams.put("quickCommentsStart", quickCommentsStart);
        httpParams.put("quickCommentsContent", quickCommentsContent);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/comment/addQuickComment", httpParams, httpResponHandler);
    }

}
