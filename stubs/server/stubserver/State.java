/*
 * In-memory state of the stand-in back end: the tables of stubs/server/seed.json (read fresh on
 * every start), the login sessions behind the tokens, the validation codes "sent by SMS" and the
 * files served under /download/.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class State {

    public static final String HOST = "http://www.app-server.example";
    public static final String SEED = "stubs/server/seed.json";

    /** Session types, as the login type: a club identity or an agent identity. */
    public static final int CLUB = 1;
    public static final int AGENT = 2;

    private final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Random random = new SecureRandom();

    State() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8),
                Feature.OrderedField);
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(apk);
        zip.putNextEntry(new ZipEntry("stub.txt"));
        zip.write("stand-in update package of the stub server".getBytes(StandardCharsets.UTF_8));
        zip.close();
        files.put("/download/app.apk", apk.toByteArray());
    }

    /** The named top-level array of the seed (created empty when the seed has none). */
    public JSONArray table(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** The named top-level object of the seed (created empty when the seed has none). */
    public JSONObject object(String name) {
        JSONObject o = data.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            data.put(name, o);
        }
        return o;
    }

    /** The rows of the table whose keys have the values (key, value, key, value, ...; compared as text). */
    public List<JSONObject> select(String table, Object... keyValues) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        rows:
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            for (int k = 0; k < keyValues.length; k += 2) {
                if (!String.valueOf(keyValues[k + 1]).equals(String.valueOf(row.get(keyValues[k])))) {
                    continue rows;
                }
            }
            rows.add(row);
        }
        return rows;
    }

    public JSONObject find(String table, Object... keyValues) {
        List<JSONObject> rows = select(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest value of key in the table. */
    public int nextId(String table, String key) {
        int max = 0;
        for (int i = 0; i < table(table).size(); i++) {
            max = Math.max(max, table(table).getJSONObject(i).getIntValue(key));
        }
        return max + 1;
    }

    /** A new token for the user acting as the club (type 1) or agent (type 2) identityId. */
    public String newToken(int userId, int type, int identityId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject s = new JSONObject(true);
        s.put("userId", userId);
        s.put("type", type);
        s.put("identityId", identityId);
        sessions.put(token, s);
        return token;
    }

    /** The session {userId, type, identityId} of the token, or null when it is unknown. */
    public JSONObject session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public JSONObject user(JSONObject session) {
        return find("users", "userId", session.get("userId"));
    }

    /** The clubs row (type 1) or agents row (type 2) the session acts as. */
    public JSONObject identity(JSONObject session) {
        return session.getIntValue("type") == CLUB
                ? find("clubs", "clubId", session.get("identityId"))
                : find("agents", "agentId", session.get("identityId"));
    }

    /** Issues a new random 6-digit code for the mobile and type, and keeps it. */
    public String issueCode(String mobile, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "#" + type, code);
        lastCodes.put(mobile, code);
        return code;
    }

    /** Whether the code is the one issued for the mobile and type; a matching code is used up. */
    public boolean useCode(String mobile, int type, String code) {
        String key = mobile + "#" + type;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Keeps the bytes under the path (starting with /download/) and returns their URL. */
    public String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return HOST + path;
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    public int fileCount() {
        return files.size();
    }
}
