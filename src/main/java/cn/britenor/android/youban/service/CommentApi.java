/*
 * Declares the calls for comments and quick comments: listing both, replying, and adding, reading,
 * updating and deleting a quick comment by its int id. The token is always the last argument
 * before the handler.
 */
package cn.britenor.android.youban.service;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Results arrive via the supplied HttpResponseHandler; each method returns nothing.
 */
public interface CommentApi {

    void getCommentList(Context context, int type, int page, String token, HttpResponseHandler httpResponHandler);

    /**
     * Same arguments as addQuickComment with quickCommentsId placed in front, so the two calls can
     * be built from one set of values.
     */
    void updateQuickComment(Context context, int quickCommentsId, int quickCommentsStart, String quickCommentsContent, String token, HttpResponseHandler httpResponHandler);

    /**
     * Int and String arguments alternate three times; their position is the only thing tying each
     * value to its meaning.
     */
    void setCommentReply(Context context, int type, String commentsId, int quickCommentsId, String commentContent, int commentStart, String token, HttpResponseHandler httpResponHandler);

    void getQuickCommentList(Context context, int page, String token, HttpResponseHandler httpResponHandler);

    void addQuickComment(Context context, int quickCommentsStart, String quickCommentsContent, String token, HttpResponseHandler httpResponHandler);

    /**
     * getQuickComment and deleteQuickComment share one signature, so only the method name decides
     * whether the entry is read or removed.
     */
    void getQuickComment(Context context, int quickCommentsId, String token, HttpResponseHandler httpResponHandler);

    void deleteQuickComment(Context context, int quickCommentsId, String token, HttpResponseHandler httpResponHandler);
}
