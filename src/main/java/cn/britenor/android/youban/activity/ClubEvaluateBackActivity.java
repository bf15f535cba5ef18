/*
 * Lets the reply screen answer a single review: the int extra is copied into the parent's string
 * id, which the reply request then sends.
 */
package cn.britenor.android.youban.activity;

import cn.britenor.android.youban.R;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 回复单条评价: the same reply screen as ClubEvaluateBackTempletActivity, started with the one
 * review's id as an int instead of the comma-joined string.
 */
@EActivity(R.layout.activity_club_evaluate_back)
public class ClubEvaluateBackActivity extends ClubEvaluateBackTempletActivity {

    @Extra("commentsId")
    int commentId;

    @AfterExtras
    void takeCommentId() {
        // An absent extra leaves commentId at 0, which gives "0".
        commentsId = String.valueOf(commentId);
    }
}
