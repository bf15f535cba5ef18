package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

/**
 * Stand-in for the push SDK's message tracker: the real one reports messages clicked or
 * dismissed to the push server; there is none here, so nothing is kept.
 */
public class UTrack {
    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(a_2 msg) {
    }

    public void trackMsgDismissed(a_2 msg) {
    }
}
