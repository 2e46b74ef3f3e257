// Stand-in for the crash agent's server (a small working replacement): keeps each item posted to
// /cpi/crash with the request's action, answers {"en":0}, or {"en":1} when the body is not JSON.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashServer extends StandInServer {
    /**
     * Each kept item as {"action": …, "item": …}, in the order received.
     */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public CrashServer() throws IOException {
    }

    @Override
    String answer(String path, Map<String, String> query, String body) throws JSONException {
        if (!path.equals("/cpi/crash"))
            return null;
        Object posted;
        try {
            posted = new JSONTokener(body).nextValue();
        } catch (JSONException e) {
            posted = null;
        }
        JSONArray items = posted instanceof JSONObject ? new JSONArray().put(posted)
                : posted instanceof JSONArray ? (JSONArray) posted : null;
        if (items == null)
            return "{\"en\":1}";
        for (int i = 0; i < items.length(); i++)
            received.add(new JSONObject().put("action", query.get("action")).put("item", items.get(i)));
        return "{\"en\":0}";
    }
}
