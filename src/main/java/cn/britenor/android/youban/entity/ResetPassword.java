/*
 * Declares no fields, so mapping a reply into it keeps no data.
 */
package cn.britenor.android.youban.entity;

/**
 * Reply data of a password reset; no screen reads a member of it.
 */
public class ResetPassword {

    public ResetPassword() {
    }
}
