package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the push SDK's agent (the push server is not rebuilt here): keeps the enabled flag
 * and a device token made up locally on first enable (both in SharedPreferences), the aliases it
 * is given (one per alias type), and calls the register/unregister callbacks back
 * at once. Nothing is sent anywhere.
 */
public class PushAgent {
    private static final String PREFS = "push_agent_stand_in";
    private static PushAgent instance;

    private final SharedPreferences prefs;
    private final Map<String, String> aliases = new HashMap<>();

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** The real SDK reports the app's start to its server; there is none here. */
    public void onAppStart() {
    }

    /** No push server sends messages here, so the service is never started by this stand-in. */
    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
    }

    public void enable(IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token.length() == 0) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putBoolean("enabled", true).putString("token", token).apply();
        callback.onRegistered(token);
    }

    public void disable(IUmengUnregisterCallback callback) {
        prefs.edit().putBoolean("enabled", false).apply();
        callback.onUnregistered(getRegistrationId());
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    /** The device token, or "" before the first enable. */
    public String getRegistrationId() {
        return prefs.getString("token", "");
    }

    /** Binds this device to the alias of the given type, in place of an earlier one. */
    public void setAlias(String alias, String type) {
        synchronized (aliases) {
            aliases.put(type, alias);
        }
    }

    /** As setAlias; that no other device keeps the alias is the server's part. */
    public void setExclusiveAlias(String alias, String type) {
        setAlias(alias, type);
    }
}
