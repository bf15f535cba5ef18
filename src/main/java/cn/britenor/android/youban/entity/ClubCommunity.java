/*
 * Fieldless bean; only its type and the no-argument constructor exist.
 */
package cn.britenor.android.youban.entity;

/**
 * One row of the club community list; the row shows no item data.
 */
public class ClubCommunity {

    public ClubCommunity() {
    }
}
