package com.umeng.message;

/**
 * Stand-in for the push SDK: the callback PushAgent.disable calls back with the device token.
 */
public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
