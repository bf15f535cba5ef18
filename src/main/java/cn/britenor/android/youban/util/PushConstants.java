/*
 * Holds string keys for the launch bundle, the from-push flag and push type values.
 */
package cn.britenor.android.youban.util;

/**
 * 推送常量
 */
public class PushConstants {


    public static final String launchBundle = "launchBundle";
    public static final String isFromPush = "isfrompush";

//    ------推送类别------
    public static final String pushTypeDynamics = "push_type_dynamics"; //有关dynamic

}
