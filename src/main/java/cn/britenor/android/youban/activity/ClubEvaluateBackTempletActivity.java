/*
 * Loads every quick-reply template into a list, tracks which one the user has checked, and submits
 * one reply for the reviews in commentsId. initViews subscribes to the EventBus, builds the
 * adapter over the shared quickComments list and starts the paged load. Selection and
 * template-change events keep chosenComment in step with the list. Confirm sends either the
 * template or the typed text with stars, and a successful reply closes the screen. Both requests
 * carry the session token, and a timed-out token sends the user to the login screen.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.adapter.QuickCommentAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.QuickComment;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.QuickCommentListResponse;
import cn.britenor.android.youban.service.impl.CommentApiImpl;
import cn.britenor.android.youban.service.CommentApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 回复评价: answers the reviews whose ids arrive comma-joined in "commentsId", either with a
 * chosen quick-reply template (type 2) or with the text and stars written here (type 1).
 */
@EActivity(R.layout.activity_club_evaluate_back)
public class ClubEvaluateBackTempletActivity extends BaseActivity {

    /** 回复类型: 自己填写 / 快捷回复模板 */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_QUICK = 2;

    @ViewById
    ListView quickCommentList;        //快捷回复列表
    @ViewById
    EditText contentEditText;         //自定义回复内容
    @ViewById
    RatingBar starBar;                //自定义回复的评分

    /**
     * Passed to the server unchanged; it is null when the extra is absent.
     */
    @Extra("commentsId")
    String commentsId;

    private CommentApi commentApi;
    /**
     * The adapter keeps this very list, so it is cleared and refilled in place and must never be
     * reassigned.
     */
    private List<QuickComment> quickComments = new ArrayList<>();
    private QuickCommentAdapter quickCommentAdapter;
    /**
     * The template checked in the list, or null while none is; a chosen template wins over the
     * written text.
     */
    private QuickComment chosenComment;

    @AfterViews
    void initViews() {
        // Subscribes the two onEventMainThread handlers below; onDestroy unsubscribes them.
        EventBus.getDefault().register(this);
        commentApi = new CommentApiImpl();
        quickCommentAdapter = new QuickCommentAdapter(this, R.layout.item_quick_comment, quickComments);
        quickCommentList.setAdapter(quickCommentAdapter);
        // The spinner stays up across every page request and is dismissed only when the chain
        // ends.
        showProgress("正在加载");
        loadQuickComments(1);
    }

    /**
     * Loads the templates page by page until the last one, so the list holds all of them.
     */
    private void loadQuickComments(final int page) {
        commentApi.getQuickCommentList(this, page, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                QuickCommentListResponse response = JsonUtils.fromJson(responseBody, QuickCommentListResponse.class);
                if (response.isSuccess()) {
                    // Only the first page clears, so a reload replaces the list and later pages
                    // append to it.
                    if (page == 1) quickComments.clear();
                    quickComments.addAll(response.getData());
                    quickCommentAdapter.notifyDataSetChanged();
                    // With 3 total pages, page 1 requests 2 and page 2 requests 3; only page 3
                    // falls through to dismissProgress. The return keeps earlier pages from
                    // closing the spinner.
                    if (page < response.getTotalPage()) {
                        loadQuickComments(page + 1);
                        return;
                    }
                } else if (response.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubEvaluateBackTempletActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A failure on any page stops the chain and keeps the templates already added.
                dismissProgress();
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }

    @Click({R.id.rl_back, R.id.rl_confirm, R.id.tv_add_templet})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add_templet:
                ClubAddOrModifyEvaluateBackTempletActivity_.intentBuilder(this).extra("isAdd", true).start();
                break;
            case R.id.rl_confirm:
                // The text is trimmed, so text made only of spaces counts as empty.
                String content = contentEditText.getText().toString().trim();
                // Either a checked template or some text is required; stars alone are not enough.
                if (chosenComment == null && StringUtils.isEmpty(content)) {
                    ToastUtils.showShort("请选择快捷回复或输入回复内容");
                    break;
                }
                // A checked template with id 7 sends type 2 and id 7; with none checked, it sends
                // type 1 and id 0. Text and stars go with both types, and the rating is cut to an
                // int, so 3.5 stars send 3.
                sendReply(chosenComment != null ? TYPE_QUICK : TYPE_TEXT,
                        chosenComment != null ? chosenComment.getQuickCommentsId() : 0,
                        content, (int) starBar.getRating());
                break;
        }
    }

    private void sendReply(int type, int quickCommentsId, String content, int stars) {
        showProgress("正在提交");
        commentApi.setCommentReply(this, type, commentsId, quickCommentsId, content, stars,
                UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Dismissed before parsing, so the spinner closes on every server answer.
                dismissProgress();
                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                if (emptyResponse.isSuccess()) {
                    ToastUtils.showShort("回复成功");
                    // The review list reloads on this event and drops the answered reviews.
                    EventBus.getDefault().post(new Beans.EvaluateSuccess());
                    finish();
                } else if (emptyResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubEvaluateBackTempletActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(emptyResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissProgress();
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }

    /**
     * 订阅事件变更: 选择或者取消选择快捷回复
     */
    public void onEventMainThread(Beans.QuickCommentHolder holder) {
        // Any event whose template is not selected clears the choice, whichever template it
        // carries; a selected one replaces the previous choice.
        chosenComment = holder.getQuickComment().isSelect() ? holder.getQuickComment() : null;
    }

    /**
     * 订阅事件变更: 快捷回复新增或修改成功后，刷新列表
     */
    public void onEventMainThread(Beans.TempletChanged templetChanged) {
        // The choice is dropped because the reload refills the list with new objects.
        chosenComment = null;
        loadQuickComments(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
