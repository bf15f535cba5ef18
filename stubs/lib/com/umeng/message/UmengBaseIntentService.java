package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's receiving service: an IntentService that hands each intent it is
 * started with (the message JSON under the extra "body") to a(Context, Intent), which the app's
 * push service overrides.
 */
public class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        a(this, intent);
    }

    /** Receives one push; the stand-in itself does nothing with it. */
    protected void a(Context context, Intent intent) {
    }
}
