// Stand-in for the pay SDK's server (billing and sign-in are not rebuilt): answers each endpoint
// the SDK calls from what it is sent and keeps what it is told. Orders are answered unpaid unless
// a test's own call sets pays.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer extends StandInServer {
    /**
     * Settings: what info/kefu, info/logout/url and info/update/game answer.
     */
    public final JSONObject config = new JSONObject();
    public String logoutMsg = "确定要退出登录吗？";
    public String logoutUrl;
    public String latestVersion = "1.0.0";
    public String updateUrl;

    /**
     * Set only by a test's own call: orders are then answered as paid.
     */
    public volatile boolean pays;

    /**
     * The paths called, and what was kept of them.
     */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> actives = new CopyOnWriteArrayList<>();
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    public SdkServer() throws IOException, JSONException {
        logoutUrl = url() + "/more.html";
        updateUrl = url() + "/game.apk";
        config.put("serviceUrl", url() + "/service.html").put("delaylogin", 2000)
                .put("bindPrompt", 3600).put("payByRengong", url() + "/pay.html")
                .put("downloadAPKUrl", updateUrl).put("registerLicense", url() + "/license.html")
                .put("aboutAnfan", url() + "/about.html").put("shareGame", url() + "/share.html")
                .put("downloadAPK", "立即下载");
    }

    @Override
    String answer(String path, Map<String, String> query, String body)
            throws IOException, JSONException {
        Map<String, String> params = form(body);
        path = path.substring(1);
        paths.add(path);
        JSONObject data = new JSONObject();
        String msg = "ok";
        switch (path) {
            case "info/kefu":
                data = config;
                break;
            case "info/active":
                actives.add(params);
                break;
            case "uc/login": {
                String account = params.get("account");
                String password = passwords.putIfAbsent(account, params.get("password"));
                if (password == null) {
                    users.put(account, new JSONObject().put("ucid", "uc" + (users.size() + 1))
                            .put("uid", String.valueOf(10000 + users.size() + 1)).put("phone", ""));
                } else if (!password.equals(params.get("password"))) {
                    return fail("密码错误");
                }
                data = users.get(account).put("session", UUID.randomUUID().toString());
                break;
            }
            case "uc/phone/bind": {
                JSONObject user = user(params.get("ucid"));
                if (user == null)
                    return fail("账号不存在");
                user.put("phone", params.get("phone"));
                break;
            }
            case "uc/role/set":
                if (user(params.get("ucid")) == null)
                    return fail("请先登录");
                roles.put(params.get("ucid"), params);
                break;
            case "pay/order": {
                String serial = UUID.randomUUID().toString();
                orders.put(serial, params);
                data.put("serial", serial).put("status", pays ? "paid" : "unpaid");
                if (!pays)
                    msg = "订单未支付";
                break;
            }
            case "info/logout/url":
                data.put("msg", logoutMsg).put("url", logoutUrl);
                break;
            case "info/update/game":
                data.put("update", latestVersion.equals(params.get("ver")) ? 0 : 1)
                        .put("url", updateUrl).put("msg", "新版本 " + latestVersion);
                break;
            default:
                return null;
        }
        return new JSONObject().put("rc", 0).put("msg", msg).put("data", data).toString();
    }

    private JSONObject user(String ucid) {
        for (JSONObject user : users.values())
            if (user.optString("ucid").equals(ucid))
                return user;
        return null;
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("rc", 1).put("msg", msg).toString();
    }
}
