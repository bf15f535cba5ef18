package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push SDK's message tracker: records the messages reported as clicked or
 * dismissed (the real one reports them to the push server).
 */
public class UTrack {
    private static UTrack instance;

    private final List<a_2> clicked = new ArrayList<>();
    private final List<a_2> dismissed = new ArrayList<>();

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public synchronized void trackMsgClick(a_2 msg) {
        clicked.add(msg);
    }

    public synchronized void trackMsgDismissed(a_2 msg) {
        dismissed.add(msg);
    }
}
