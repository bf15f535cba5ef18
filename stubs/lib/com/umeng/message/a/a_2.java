package com.umeng.message.a;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the push SDK's message, under the name the app's push service uses: read from the
 * message JSON, {"body": {"ticker", "title", "text", "custom"}, "extra": {key: value}}.
 * m is the ticker, n the title, o the text, u the custom content; B holds the extras, or is null
 * when the message has none.
 */
public class a_2 {
    public final String m;
    public final String n;
    public final String o;
    public final String u;
    public final Map<String, String> B;

    public a_2(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        m = body.optString("ticker");
        n = body.optString("title");
        o = body.optString("text");
        u = body.optString("custom");
        JSONObject extra = json.optJSONObject("extra");
        if (extra == null) {
            B = null;
        } else {
            B = new HashMap<>();
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                B.put(key, extra.optString(key));
            }
        }
    }
}
