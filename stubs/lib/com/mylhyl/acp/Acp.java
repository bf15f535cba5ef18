package com.mylhyl.acp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the permission library: checks the requested permissions and, when some are
 * missing, asks for them through AcpActivity; the listener hears onGranted, or onDenied with the
 * permissions still refused. One request is pending at a time.
 */
public class Acp {
    private static AcpListener pending;

    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        synchronized (Acp.class) {
            pending = listener;
        }
        Intent intent = new Intent(context, AcpActivity.class)
                .putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The result of AcpActivity's request: each requested permission not granted in it is denied,
     * so an empty result (request interrupted) denies them all.
     */
    static void onResult(String[] requested, String[] permissions, int[] grantResults) {
        AcpListener listener;
        synchronized (Acp.class) {
            listener = pending;
            pending = null;
        }
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        List<String> denied = new ArrayList<>();
        for (String permission : requested) {
            if (!granted.contains(permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
