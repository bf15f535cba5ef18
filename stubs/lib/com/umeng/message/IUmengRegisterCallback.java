package com.umeng.message;

/**
 * Stand-in for the push SDK: the callback PushAgent.enable calls back with the device token.
 */
public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
