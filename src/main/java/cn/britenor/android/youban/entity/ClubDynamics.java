/*
 * Holds no fields; an instance carries nothing but its class.
 */
package cn.britenor.android.youban.entity;

/**
 * One club dynamic of the dynamics list reply; no screen reads a member of it.
 */
public class ClubDynamics {

    public ClubDynamics() {
    }
}
