/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package cn.britenor.android.youban.entity;

/**
 * Reply data of the certification query; no screen reads a member of it.
 */
public class Certification {

    public Certification() {
    }
}
