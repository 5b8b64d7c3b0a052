// Stand-in for the game's server (not available here): a small HTTP server on 127.0.0.1 with its own accounts, tokens, SMS codes, roles and orders, answering the SDK's POSTs with {"code","msg","data"}.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public final class GameServer {

    /** One POST the server received: its path (e.g. "/v1/user/guest") and JSON body. */
    public record Req(String path, JSONObject body) {}

    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private static final class Account {
        String openId, uid, uname, upass = "", mobile = "", channelUser = "", loginToken, gameToken;
    }

    private static final class Order {
        final JSONObject info;  // CacheOrder's keys, as event_check hands them back
        Integer status;         // null while unpaid, then c_b_status (0 paid, else failed)
        boolean delivered;      // its final state was already given by getOid or event_check
        Order(JSONObject info) { this.info = info; }
    }

    /** Init fields sent Base64-encoded; setInit takes them as plain text. */
    private static final Set<String> BASE64_INIT = Set.of("user_agreement_url", "privacy_agreement_url",
            "phone_agreement_url", "forget_password_url", "customer_service_url", "show_url_after_init");
    /** Keys of a channel's login result that name the channel's user (vivo, huawei, bilibili, ksgame, jodo, douyin...). */
    private static final String[] CHANNEL_USER_KEYS = {"open_id", "openId", "openid", "uid", "game_id",
            "sessionToken", "auth_code", "anonymousCode", "code", "ssoid"};

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final String secret = token();
    private final List<Req> requests = new ArrayList<>();
    private final List<String> accessTokens = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();  // by open id
    private final Map<String, String> smsCodes = new HashMap<>();         // mobile -> code
    private final Map<String, Integer> roleOnline = new HashMap<>();      // openid/role_id -> seconds
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final JSONObject init = new JSONObject();
    private String privacyUrl = "";
    private String showUrlAfterLogin = "";
    private String heartShowUrl = "", heartShowMsg = "";
    private int heartExit = 0, eventReportInterval = 5, nextUid = 10001;

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        String page = baseUrl() + "/page/";
        put(init, "is_sdk_float_on", 0);
        put(init, "is_visitor_on", 1);
        put(init, "is_account_reg_on", 1);
        put(init, "hide_login_agreement", 0);
        put(init, "user_agreement_url", page + "user_agreement");
        put(init, "privacy_agreement_url", page + "privacy_agreement");
        put(init, "phone_agreement_url", page + "phone_agreement");
        put(init, "forget_password_url", page + "forget_password");
        put(init, "customer_service_url", page + "customer_service");
        put(init, "show_url_after_init", "");
        put(init, "online_report_interval", 0);
        put(init, "event_check_interval", 0);
        put(init, "share_config", "");
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port (see {@link #port()}). */
    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        server.http.start();
        return server;
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** Port given, else the one of QS_TEST_ENV in the app's qs_cfg.properties, else 18080. */
    public static void main(String[] args) throws IOException {
        int port = 18080;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            try (InputStream in = new FileInputStream("src/main/assets/qs_game/qs_cfg.properties")) {
                Properties cfg = new Properties();
                cfg.load(in);
                int p = URI.create(cfg.getProperty("QS_TEST_ENV", "")).getPort();
                if (p > 0) port = p;
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        System.out.println("game server listening on " + start(port).baseUrl());
    }

    // ---- for tests ----

    public synchronized List<Req> requests() { return new ArrayList<>(requests); }

    /** Body of the last POST to path (e.g. "/v1/od/create"), or null. */
    public synchronized JSONObject lastBody(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path().equals(path)) return requests.get(i).body();
        }
        return null;
    }

    /** The code the last /sms/send issued for mobile and that phone login has not used yet, or null. */
    public synchronized String lastSmsCode(String mobile) { return smsCodes.get(mobile); }

    /** The access_token of the last /app/init reply, or null. */
    public synchronized String lastAccessToken() {
        return accessTokens.isEmpty() ? null : accessTokens.get(accessTokens.size() - 1);
    }

    /** Sets an /app/init data field (null removes it); URL fields are given plain and sent Base64. */
    public synchronized void setInit(String key, Object value) { put(init, key, value); }

    /** data.agreement_url of /v2/privacy/getPrivacy: "" means nothing to agree to. */
    public synchronized void setPrivacyUrl(String url) { privacyUrl = url; }

    /** show_url_after_login sent (Base64) with every account login answer and channel_login_resp; "" for none. */
    public synchronized void setShowUrlAfterLogin(String url) { showUrlAfterLogin = url; }

    /** What /role/online answers: showUrl (sent Base64), showMsg, exit (10 = force exit). */
    public synchronized void setHeartbeat(String showUrl, String showMsg, int exit) {
        heartShowUrl = showUrl;
        heartShowMsg = showMsg;
        heartExit = exit;
    }

    /** report_interval (seconds) handed out with event_check's order list. */
    public synchronized void setEventReportInterval(int seconds) { eventReportInterval = seconds; }

    /** Settles an order as the payment channel would: paid gives c_b_status 0, otherwise 1. */
    public synchronized void setOrderPaid(String orderId, boolean paid) { known(orderId).status = paid ? 0 : 1; }

    /** The order's fields plus c_b_status once settled, or null for an unknown id. */
    public synchronized JSONObject order(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : state(o);
    }

    /** Ids of the orders created so far, oldest first. */
    public synchronized List<String> orderIds() { return new ArrayList<>(orders.keySet()); }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] out;
        if ("POST".equals(ex.getRequestMethod())) {
            JSONObject reply;
            synchronized (this) {
                try {
                    JSONObject body = new JSONObject(text.isEmpty() ? "{}" : text);
                    requests.add(new Req(path, body));
                    reply = answer(path, body);
                } catch (Fail f) {
                    reply = envelope(f.code, f.getMessage(), "");
                } catch (JSONException | IllegalArgumentException e) {
                    reply = envelope(400, "请求数据错误: " + e.getMessage(), "");
                }
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            // The pages that the URLs it hands out point to (agreements, pay page, user center).
            String what = ex.getRequestURI().toString().replace("&", "&amp;").replace("<", "&lt;");
            out = ("<html><head><meta charset=\"utf-8\"></head><body><p>" + what + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, JSONObject b) throws JSONException {
        switch (path) {
            case "/v2/privacy/getPrivacy":
                return ok(new JSONObject().put("agreement_url", privacyUrl));
            case "/v1/app/init": {
                JSONObject data = new JSONObject(init.toString());
                for (String key : BASE64_INIT) {
                    if (data.has(key)) data.put(key, b64(data.getString(key)));
                }
                String token = token();
                accessTokens.add(token);
                return ok(data.put("access_token", token));
            }
            case "/v1/sms/send": {
                String mobile = need(b, "mobile");
                need(b, "type");
                if (!mobile.matches("1\\d{10}")) throw new Fail(1010, "手机号格式错误");
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
                return envelope(0, "验证码已发送", new JSONObject());
            }
            case "/v1/user/account_register": {
                String uname = need(b, "uname"), upass = need(b, "upass");
                if (find("uname", uname) != null) throw new Fail(1007, "账号已存在");
                Account a = newAccount();
                a.uname = uname;
                a.upass = upass;
                return ok(login(a, true));
            }
            case "/v1/user/account_login": {
                String uname = need(b, "uname"), upass = need(b, "upass");
                Account a = find("uname", uname);
                if (a == null) throw new Fail(1002, "账号不存在");
                if (!a.upass.equals(upass)) throw new Fail(1003, "密码错误");
                return ok(login(a, false));
            }
            case "/v1/user/phone_login": {
                String mobile = need(b, "mobile"), code = need(b, "code");
                if (!code.equals(smsCodes.get(mobile))) throw new Fail(1004, "验证码错误");
                smsCodes.remove(mobile);
                Account a = find("mobile", mobile);
                boolean reg = a == null;
                if (reg) {
                    if (!"1".equals(b.optString("auto_reg"))) throw new Fail(1002, "账号不存在");
                    a = newAccount();
                    a.uname = a.mobile = mobile;
                }
                return ok(login(a, reg));
            }
            case "/v1/user/phoneAuthLogin": {
                // The stand-in carrier's token stands for the phone number it vouches for.
                String mobile = need(b, "ali_login_token");
                Account a = find("mobile", mobile);
                boolean reg = a == null;
                if (reg) {
                    a = newAccount();
                    a.uname = a.mobile = mobile;
                }
                return ok(login(a, reg));
            }
            case "/v1/user/guest": {
                Account a = newAccount();
                a.uname = "guest" + a.uid;
                return ok(login(a, true));
            }
            case "/v1/user/auto_login": {
                Account a = find("loginToken", need(b, "login_token"));
                if (a == null) throw new Fail(1005, "登录已失效，请重新登录");
                return ok(info(a, false));
            }
            case "/v1/user/loginout":
                return ok(new JSONObject());
            case "/v1/user/channelLogin":
                return ok(channelLogin(URLDecoder.decode(need(b, "login_data"), StandardCharsets.UTF_8)));
            case "/v1/od/create":
                return ok(createOrder(b, false));
            case "/v1/od/wxMiniGameCreate":
                return ok(createOrder(b, true));
            case "/v1/od/notify": {
                Order o = known(need(b, "order_id"));
                JSONObject purchase = new JSONObject(need(b, "order_notify_data"));
                if (!purchase.optString("developerPayload", o.info.getString("order_id")).equals(o.info.getString("order_id"))
                        || purchase.optInt("purchaseState", 0) != 0) {
                    throw new Fail(1009, "验签失败");
                }
                o.status = 0;
                return ok(new JSONObject());
            }
            case "/v1/report/getOid": {
                // An order not settled yet has no data: the SDK keeps it for a later poll.
                Order o = known(need(b, "oid"));
                if (o.status == null) return ok("");
                o.delivered = true;
                return ok(state(o));
            }
            case "/v1/role/report": {
                String key = account(b).openId + "/" + need(b, "role_id");
                if (!Set.of("1", "2", "3").contains(need(b, "type"))) throw new Fail(1011, "上报类型错误");
                roleOnline.putIfAbsent(key, 0);
                return ok(new JSONObject());
            }
            case "/v1/role/online": {
                String key = account(b).openId + "/" + need(b, "role_id");
                if (!roleOnline.containsKey(key)) throw new Fail(1012, "角色未上报");
                roleOnline.put(key, roleOnline.get(key) + b.optInt("online_seconds"));
                return ok(new JSONObject().put("showUrl", b64(heartShowUrl)).put("showMsg", heartShowMsg)
                        .put("exit", heartExit));
            }
            case "/v1/report/event_check": {
                // Paid orders whose state the SDK has not fetched yet, for it to poll and report.
                JSONArray list = new JSONArray();
                for (Order o : orders.values()) {
                    if (o.status != null && o.status == 0 && !o.delivered) {
                        o.delivered = true;
                        list.put(new JSONObject(o.info.toString()));
                    }
                }
                if (list.length() == 0) return ok(new JSONObject().put("event", 0));
                JSONObject eventInfo = new JSONObject().put("event_list", list).put("report_interval", eventReportInterval);
                return ok(new JSONObject().put("event", 1).put("event_info", eventInfo.toString()));
            }
            case "/v1/report/channel":
                need(b, "event");
                return ok(new JSONObject());
            default:
                throw new Fail(404, "未知接口: " + path);
        }
    }

    private JSONObject channelLogin(String loginData) throws JSONException {
        JSONObject result;
        try {
            result = new JSONObject(loginData);
        } catch (JSONException e) {
            throw new Fail(1013, "渠道登录数据无效");
        }
        String user = "";
        for (String key : CHANNEL_USER_KEYS) {
            if (user.isEmpty()) user = result.optString(key);
        }
        if (user.isEmpty()) throw new Fail(1013, "渠道登录数据无效");
        // A one-time code or token names its user before the dot; the part after it changes each login.
        int dot = user.indexOf('.');
        if (dot > 0) user = user.substring(0, dot);
        Account a = find("channelUser", user);
        boolean reg = a == null;
        if (reg) {
            a = newAccount();
            a.channelUser = user;
        }
        a.gameToken = token();
        JSONObject resp = new JSONObject().put("openid", user).put("sdk_open_id", user)
                .put("is_reg", reg ? 1 : 0).put("is_active", reg ? 1 : 0)
                .put("show_url_after_login", b64(showUrlAfterLogin));
        return new JSONObject().put("openid", a.openId).put("game_token", a.gameToken)
                .put("channel_login_resp", resp.toString());
    }

    private JSONObject createOrder(JSONObject b, boolean miniGame) throws JSONException {
        Account a = account(b);
        String product = need(b, "product_label"), roleId = need(b, "role_id");
        int amount = b.optInt("amount");
        if (amount <= 0) throw new Fail(1008, "订单金额错误");
        String id = "QS" + System.currentTimeMillis() + (orders.size() + 1);
        JSONObject info = new JSONObject().put("order_id", id).put("cache_ts", System.currentTimeMillis())
                .put("last_node", 0).put("count", 0).put("openid", a.openId).put("role_id", roleId)
                .put("role_name", b.optString("role_name")).put("server_no", b.optString("server_no"))
                .put("server_name", b.optString("server_name")).put("product_label", product)
                .put("order_name", b.optString("order_name")).put("amount", amount);
        orders.put(id, new Order(info));
        int coins = amount / 10;  // Douyin game coins at 0.1 CNY each; amount is in fen
        if (miniGame) {
            return new JSONObject().put("order_id", id).put("mode", "game").put("env", 0).put("currencyType", "CNY")
                    .put("buyQuantity", coins).put("zoneId", b.optString("server_no", "1")).put("customId", id);
        }
        String notifyUrl = baseUrl() + "/v1/od/notify";
        String sign = md5(id + "&" + amount + "&" + a.openId + "&" + secret);
        // The keys each channel adapter reads: vivo sign; bilibili sign, notify_url; ksgame also
        // sign_info.user_ip; douyin mini game cpOrderNo, goodType, buyQuantity, sign.
        JSONObject ext = new JSONObject().put("sign", sign).put("notify_url", notifyUrl)
                .put("sign_info", new JSONObject().put("user_ip", "127.0.0.1"))
                .put("cpOrderNo", id).put("goodType", 2).put("buyQuantity", coins);
        return new JSONObject().put("order_id", id).put("callback_url", notifyUrl).put("o_type", 2)
                .put("real_name_need", 0).put("o_content", baseUrl() + "/page/pay?order_id=" + id)
                .put("channel_ext_rsp", ext.toString());
    }

    // ---- helpers ----

    private Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.openId = md5("openid" + a.uid + secret);
        accounts.put(a.openId, a);
        return a;
    }

    private Account find(String field, String value) {
        for (Account a : accounts.values()) {
            String v = switch (field) {
                case "uname" -> a.uname;
                case "mobile" -> a.mobile;
                case "loginToken" -> a.loginToken;
                default -> a.channelUser;
            };
            if (value.equals(v)) return a;
        }
        return null;
    }

    private Account account(JSONObject b) {
        Account a = accounts.get(need(b, "openid"));
        if (a == null) throw new Fail(1002, "账号不存在");
        return a;
    }

    private Order known(String id) {
        Order o = orders.get(id);
        if (o == null) throw new Fail(1006, "订单不存在");
        return o;
    }

    private JSONObject state(Order o) {
        try {
            JSONObject s = new JSONObject(o.info.toString());
            return o.status == null ? s : s.put("c_b_status", o.status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh login: new login token, then the SdkLoginInfo fields. */
    private JSONObject login(Account a, boolean reg) throws JSONException {
        a.loginToken = token();
        return info(a, reg);
    }

    private JSONObject info(Account a, boolean reg) throws JSONException {
        a.gameToken = token();
        return new JSONObject().put("openid", a.openId).put("uid", a.uid).put("uname", a.uname)
                .put("upass", a.upass).put("login_token", a.loginToken).put("game_token", a.gameToken)
                .put("is_reg", reg ? 1 : 0).put("show_url_after_login", b64(showUrlAfterLogin))
                .put("float_url_user_center", b64(baseUrl() + "/page/user_center?openid=" + a.openId));
    }

    private static String need(JSONObject b, String key) {
        String v = b.optString(key);
        if (v.isEmpty()) throw new Fail(1001, "缺少参数: " + key);
        return v;
    }

    private static JSONObject ok(Object data) throws JSONException { return envelope(0, "成功", data); }

    private static JSONObject envelope(int code, String msg, Object data) {
        return put(put(put(new JSONObject(), "code", code), "msg", msg), "data", data);
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String b64(String s) {
        return s.isEmpty() ? "" : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
