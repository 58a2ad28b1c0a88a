/*
 * Stand-in replacement for the app's backend server, which can't be had.
 * One small HTTP server (com.sun.net.httpserver) that keeps its state in memory and reads its
 * catalogue (tasks, offers, products, news, how-to, alerts, notifications, payment options,
 * config) from catalog.json beside this file (classpath resource /server/catalog.json).
 * Every endpoint is "/" + name (POST /login ...); every answer is HTTP 200 JSON
 * {"status":"True"|"False","message":...,"data":...}. Uploaded pictures are served at /uploads/<name>.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Type ROW = new TypeToken<Map<String, String>>() { }.getType();
    private static final Type ROWS = new TypeToken<List<Map<String, String>>>() { }.getType();
    /** A 1x1 PNG served for the catalogue's pictures. */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
    private static final String[] CONFIG_KEYS = {"paytm_max_limit", "paytm_max_limit_ug1", "referral_per_task",
            "customercare_mobile", "customer_email", "app_sequence", "comm_paytm", "payment_mode",
            "payment_day_msg_hindi", "payment_day_msg_eng", "today_offer_app", "offer_app_note_eng", "offer_app_note_hindi"};
    private static final String[] USER_KEYS = {"id", "token", "group_id", "sub_group_id", "name", "username", "mobile",
            "dob", "gender", "file_name", "imei", "code", "is_active", "network_type", "device_type", "address",
            "extras", "session_id", "blood_group", "created"};
    private static final String[] TASK_KEYS = {"id", "application_id", "name", "pkg_name", "total_click",
            "total_impression", "total_download", "task_amount", "impression_flag", "banner_flag", "full_screen_add",
            "banner_add", "is_done", "app_icon", "view_sec", "click_sec", "isval", "current_date", "remain_click",
            "remain_impressions", "remain_download", "is_submit", "video_add"};
    private static final String[] PRODUCT_KEYS = {"id", "item_category_id", "today_date", "name", "price",
            "discount_price", "delivery_charge", "desc", "keywords", "img_url"};
    private static final String[] OFFER_KEYS = {"application_id", "name", "pkg_name", "install_amount",
            "install_days", "offer_date", "today_date", "app_icon"};
    private static final String[] SETTLEMENT_KEYS = {"today_date", "solve_date", "payment_type", "operator",
            "disc_amount", "mobile", "req_amount", "recharge_type", "email", "ac_holder", "bank_name", "ac_no",
            "isfc_code", "branch_name", "dth_customer_id", "state_name", "city_name", "product_id", "product_name",
            "bayer_name", "pincode", "address", "amount", "service_charge", "is_status", "remark", "order_code"};
    /** Settlement fields copied from a payment or shopping request as sent. */
    private static final String[] SETTLEMENT_SENT = {"operator", "mobile", "recharge_type", "email", "ac_holder",
            "bank_name", "ac_no", "isfc_code", "branch_name", "dth_customer_id", "state_name", "city_name",
            "bayer_name", "pincode", "address"};
    private static final Set<String> USER_ENDPOINTS = new HashSet<>(Arrays.asList("edit_profile", "send_inquiry",
            "get_inquiry", "how_to_use", "get_news", "get_team", "get_paytm_barcode", "upload_paytm_img",
            "get_ratings", "upload_ratings_img", "get_balance", "get_settlements", "payment_request",
            "shopping_request", "get_task", "save_task", "get_alert", "offer_submit", "offer_app_list"));

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, String> config;
    private final List<Map<String, String>> tasks, offers, products, howTo, alerts, notifications, paymentOptions;
    private final String news;
    private final List<Map<String, String>> users = new ArrayList<>(), ledger = new ArrayList<>(),
            settlements = new ArrayList<>(), claims = new ArrayList<>(), inquiries = new ArrayList<>(),
            paytmCodes = new ArrayList<>(), reviews = new ArrayList<>();
    private final Set<String> doneTasks = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int seq;

    private BackendServer(int port) throws IOException {
        InputStream res = BackendServer.class.getResourceAsStream("/server/catalog.json");
        if (res == null) throw new IOException("/server/catalog.json is not on the class path");
        JsonObject root;
        try (Reader in = new InputStreamReader(res, StandardCharsets.UTF_8)) {
            root = GSON.fromJson(in, JsonObject.class);
        }
        config = GSON.fromJson(root.get("config"), ROW);
        tasks = GSON.fromJson(root.get("tasks"), ROWS);
        offers = GSON.fromJson(root.get("offers"), ROWS);
        products = GSON.fromJson(root.get("products"), ROWS);
        howTo = GSON.fromJson(root.get("how_to_use"), ROWS);
        alerts = GSON.fromJson(root.get("alerts"), ROWS);
        notifications = GSON.fromJson(root.get("notifications"), ROWS);
        paymentOptions = GSON.fromJson(root.get("payment_options"), ROWS);
        news = root.get("news").getAsString();
        for (List<Map<String, String>> list : Arrays.asList(tasks, offers, products)) {
            for (Map<String, String> row : list) {
                for (String key : new String[]{"app_icon", "img_url"}) {
                    if (!get(row, key).isEmpty() && !get(row, key).startsWith("http")) uploads.put(row.get(key), PLACEHOLDER);
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on the port (0 = a free port) and returns it running. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PayWallet stand-in backend running at http://localhost:" + server.getPort() + "/");
        Thread.currentThread().join();
    }

    /** One request: its fields, its files and the Host it was sent to. */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String host;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] img;
                synchronized (this) {
                    img = uploads.get(path.substring("/uploads/".length()));
                }
                if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
                return;
            }
            Req r = parse(ex);
            Map<String, Object> out;
            synchronized (this) {
                // The last path segment names the endpoint, so a doubled base URL still lands here.
                out = dispatch(path.substring(path.lastIndexOf('/') + 1), r);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- request parsing: query string, url-encoded form, multipart/form-data ----

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null || host.isEmpty() ? "localhost:" + getPort() : host;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        byte[] body = buf.toByteArray();
        parseForm(ex.getRequestURI().getRawQuery(), r);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && m.find()) parseMultipart(body, m.group(1), r);
        else parseForm(new String(body, StandardCharsets.UTF_8), r);
        return r;
    }

    private static void parseForm(String s, Req r) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            r.p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null && file == null) r.p.put(name, new String(content, StandardCharsets.UTF_8));
            else if (name != null && content.length > 0) {
                r.files.put(name, content);
                r.fileNames.put(name, file);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    private static Map<String, Object> reply(boolean ok, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", ok ? "True" : "False");
        m.put("message", message);
        m.put("data", data == null ? "" : data);
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return reply(true, message, data);
    }

    private static Map<String, Object> fail(String message) {
        return reply(false, message, null);
    }

    private static Map<String, Object> list(List<?> rows) {
        return ok(rows.isEmpty() ? "No record found" : "Success", rows);
    }

    private static String get(Map<String, String> row, String key) {
        String v = row.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) if (get(row, key).equals(value) && !value.isEmpty()) return row;
        return null;
    }

    private static Map<String, String> pick(Map<String, String> src, String... keys) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, get(src, k));
        return out;
    }

    private static BigDecimal num(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A whole URL for a stored picture name (catalogue values that are already URLs stay). */
    private static String url(Req r, String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? (name == null ? "" : name)
                : "http://" + r.host + "/uploads/" + name;
    }

    /** Keeps the request's file in field, returning its stored name or "" when none came. */
    private String keepFile(Req r, String field) {
        byte[] data = r.files.get(field);
        if (data == null) return "";
        String original = r.fileNames.get(field).toLowerCase();
        String name = "up-" + (++seq) + (original.endsWith(".png") ? ".png" : ".jpg");
        uploads.put(name, data);
        return name;
    }

    private void book(String userId, BigDecimal amount, String kind, String date) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("user_id", userId);
        e.put("amount", amount.toPlainString());
        e.put("kind", kind);
        e.put("date", date);
        ledger.add(e);
    }

    private BigDecimal balance(String userId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, String> e : ledger) if (e.get("user_id").equals(userId)) sum = sum.add(num(e.get("amount")));
        return sum;
    }

    private List<Map<String, String>> mine(List<Map<String, String>> rows, String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) if (get(row, "user_id").equals(userId)) out.add(row);
        return out;
    }

    // ---- endpoints ----

    private Map<String, Object> dispatch(String name, Req r) {
        String today = LocalDate.now().toString();
        switch (name) {
            case "register": return register(r, today);
            case "login": return login(r, today);
            case "get_products": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> p : products) out.add(product(p, r, today));
                return list(out);
            }
            case "product_details": {
                Map<String, String> p = find(products, "id", r.get("product_id"));
                return p == null ? fail("Product not found") : ok("Success", product(p, r, today));
            }
            case "get_payment_options": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> o : paymentOptions) if (get(o, "enabled").equals("1")) out.add(pick(o, "option", "mode"));
                return list(out);
            }
            case "get_offer_app": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> o : offers) {
                    Map<String, String> row = pick(o, OFFER_KEYS);
                    row.put("offer_date", today);
                    row.put("today_date", today);
                    row.put("app_icon", url(r, get(o, "app_icon")));
                    out.add(row);
                }
                return list(out);
            }
            case "get_notification": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> n : notifications) {
                    if (get(n, "group_id").isEmpty() || get(n, "group_id").equals(r.get("group_id"))) out.add(pick(dated(n, today), "title", "message", "today_date"));
                }
                return list(out);
            }
            default:
                break;
        }
        if (!USER_ENDPOINTS.contains(name)) return fail("Unknown request: " + name);
        Map<String, String> user = find(users, "id", r.get("user_id"));
        if (user == null) return fail("User not found");
        String uid = user.get("id");
        switch (name) {
            case "edit_profile": {
                for (String k : new String[]{"address", "gender", "blood_group", "dob"}) if (r.p.containsKey(k)) user.put(k, r.get(k));
                String photo = keepFile(r, "file_name");
                if (!photo.isEmpty()) user.put("file_name", photo);
                return ok("Profile updated successfully", null);
            }
            case "send_inquiry": {
                if (r.get("question").trim().isEmpty()) return fail("Please enter your question");
                Map<String, String> q = new LinkedHashMap<>();
                q.put("id", "Q-" + (inquiries.size() + 1));
                q.put("user_id", uid);
                q.put("question", r.get("question"));
                q.put("question_ans", "");
                q.put("question_date", today);
                q.put("ans_date", "");
                q.put("is_status", "0");
                inquiries.add(q);
                return ok("Your question has been sent", null);
            }
            case "get_inquiry": return list(mine(inquiries, uid));
            case "how_to_use": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> h : howTo) if (get(h, "is_active").equals("1")) out.add(dated(h, today));
                return list(out);
            }
            case "get_news": return ok("Success", news);
            case "get_team": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> u : users) {
                    if (get(u, "referrer_id").equals(uid)) {
                        Map<String, String> m = pick(u, "name", "username", "is_active");
                        m.put("image_url", url(r, get(u, "file_name")));
                        out.add(m);
                    }
                }
                return list(out);
            }
            case "upload_paytm_img":
            case "upload_ratings_img": {
                boolean paytm = name.equals("upload_paytm_img");
                String image = keepFile(r, paytm ? "paytm_barcode" : "rating_image");
                if (image.isEmpty()) return fail("Please select an image");
                if (paytm && (r.get("name").trim().isEmpty() || r.get("mobile").trim().isEmpty())) return fail("Enter name and mobile number");
                Map<String, String> m = new LinkedHashMap<>();
                m.put("user_id", uid);
                m.put("name", paytm ? r.get("name") : user.get("name"));
                m.put("mobile", paytm ? r.get("mobile") : user.get("mobile"));
                m.put("image", image);
                (paytm ? paytmCodes : reviews).add(m);
                return ok(paytm ? "Paytm code uploaded successfully" : "Review uploaded successfully", null);
            }
            case "get_paytm_barcode":
            case "get_ratings": {
                boolean paytm = name.equals("get_paytm_barcode");
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> m : mine(paytm ? paytmCodes : reviews, uid)) {
                    Map<String, String> row = paytm ? pick(m, "name", "mobile") : pick(m, "name");
                    row.put("image", url(r, m.get("image")));
                    out.add(row);
                }
                if (paytm) Collections.reverse(out);
                return list(out);
            }
            case "get_balance": return ok("Success", earning(uid, LocalDate.now()));
            case "get_settlements": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> s : mine(settlements, uid)) out.add(pick(s, SETTLEMENT_KEYS));
                Collections.reverse(out);
                return list(out);
            }
            case "payment_request": return payment(r, uid, today);
            case "shopping_request": return shopping(r, uid, today);
            case "get_task": {
                Map<String, Object> out = list(dayTasks(user, r, today));
                out.put("current_date", today);
                return out;
            }
            case "save_task": {
                Map<String, String> task = null;
                for (Map<String, String> t : dayTasks(user, r, today)) {
                    if (t.get("id").equals(r.get("task_id")) && t.get("application_id").equals(r.get("app_id"))) task = t;
                }
                if (task == null) return fail("Task not found");
                if (!doneTasks.add(uid + "|" + task.get("id") + "|" + task.get("application_id") + "|" + today)) {
                    return fail("Task already submitted today");
                }
                book(uid, num(config.get("task_amount")), "task", today);
                BigDecimal perTask = num(get(config, "referral_per_task"));
                if (!get(user, "referrer_id").isEmpty() && perTask.signum() > 0) book(user.get("referrer_id"), perTask, "referral", today);
                return ok("Task submitted successfully", null);
            }
            case "get_alert": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> a : alerts) {
                    if (get(a, "user_id").isEmpty() || get(a, "user_id").equals(uid)) out.add(pick(dated(a, today), "title", "message", "today_date"));
                }
                return list(out);
            }
            case "offer_submit": {
                Map<String, String> offer = find(offers, "application_id", r.get("app_id"));
                if (offer == null) return fail("Offer not found");
                for (Map<String, String> c : mine(claims, uid)) {
                    if (c.get("app_id").equals(offer.get("application_id"))) return fail("You have already submitted this offer");
                }
                String shot = keepFile(r, "play_screen");
                if (shot.isEmpty()) return fail("Please select the screenshot");
                Map<String, String> c = new LinkedHashMap<>();
                c.put("user_id", uid);
                c.put("app_id", offer.get("application_id"));
                c.put("image", shot);
                c.put("date", today);
                c.put("status", "0");
                c.put("reson", "");
                claims.add(c);
                return ok("Offer submitted successfully, it will be verified soon", null);
            }
            case "offer_app_list": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> c : mine(claims, uid)) {
                    Map<String, String> offer = find(offers, "application_id", c.get("app_id"));
                    Map<String, String> row = pick(offer, "name");
                    row.put("amount", get(offer, "install_amount"));
                    row.put("status", c.get("status"));
                    row.put("app_icon", url(r, get(offer, "app_icon")));
                    row.put("reson", c.get("reson"));
                    out.add(row);
                }
                return list(out);
            }
            default:
                return fail("Unknown request: " + name);
        }
    }

    private static Map<String, String> dated(Map<String, String> row, String today) {
        Map<String, String> out = new LinkedHashMap<>(row);
        if (get(out, "today_date").isEmpty()) out.put("today_date", today);
        return out;
    }

    private Map<String, String> product(Map<String, String> p, Req r, String today) {
        Map<String, String> out = pick(p, PRODUCT_KEYS);
        out.put("today_date", today);
        out.put("img_url", url(r, get(p, "img_url")));
        return out;
    }

    private Map<String, Object> register(Req r, String today) {
        Map<String, Object> out = registerRule(r, today);
        out.put("msg", out.get("message"));
        return out;
    }

    private Map<String, Object> registerRule(Req r, String today) {
        String mobile = r.get("mobile").trim();
        if (r.get("name").trim().isEmpty() || mobile.isEmpty() || r.get("password").isEmpty()) {
            return fail("Name, mobile number and password are required");
        }
        if (find(users, "mobile", mobile) != null) return fail("This mobile number is already registered");
        Map<String, String> referrer = find(users, "code", r.get("reffer_code").trim());
        if (!r.get("reffer_code").trim().isEmpty() && referrer == null) return fail("Invalid referral code");
        String code;
        do {
            code = "PW" + (100000 + random.nextInt(900000));
        } while (find(users, "code", code) != null);
        Map<String, String> u = new LinkedHashMap<>();
        u.put("id", "U-" + (users.size() + 1));
        for (String k : new String[]{"token", "name", "username", "password", "imei", "android_id", "device_type", "extras"}) {
            u.put(k, r.get(k));
        }
        u.put("mobile", mobile);
        u.put("code", code);
        u.put("referrer_id", referrer == null ? "" : referrer.get("id"));
        u.put("group_id", get(config, "group_id"));
        u.put("sub_group_id", get(config, "sub_group_id"));
        u.put("is_active", get(config, "is_active"));
        u.put("network_type", get(config, "network_type"));
        u.put("file_name", keepFile(r, "file_name"));
        u.put("created", today);
        users.add(u);
        return ok("Registration successful, please login", null);
    }

    private Map<String, Object> login(Req r, String today) {
        Map<String, String> u = find(users, "mobile", r.get("mobile").trim());
        if (u == null || !u.get("password").equals(r.get("password"))) return fail("Invalid mobile number or password");
        u.put("session_id", UUID.randomUUID().toString().replace("-", ""));
        String uid = u.get("id");
        Map<String, Object> d = new LinkedHashMap<>(pick(u, USER_KEYS));
        d.put("user_id", uid);
        d.put("today_date", today);
        d.put("img_url", url(r, get(u, "file_name")));
        d.put("profile_picture", d.get("img_url"));
        BigDecimal paid = BigDecimal.ZERO, unpaid = BigDecimal.ZERO;
        Map<String, BigDecimal> byType = new HashMap<>();
        for (Map<String, String> s : mine(settlements, uid)) {
            BigDecimal amount = num(s.get("debit"));
            if (s.get("is_status").equals("1")) paid = paid.add(amount);
            if (s.get("is_status").equals("0")) unpaid = unpaid.add(amount);
            byType.put(s.get("payment_type"), amount.add(byType.getOrDefault(s.get("payment_type"), BigDecimal.ZERO)));
        }
        String[][] types = {{"0", "recharge_amount"}, {"1", "paytm_amount"}, {"2", "bank_amount"}, {"3", "shopping_amount"},
                {"4", "dth_recharge"}, {"", "paypal_amount"}};
        for (String[] t : types) d.put(t[1], fmt(byType.getOrDefault(t[0], BigDecimal.ZERO)));
        d.put("total_balance", fmt(balance(uid)));
        d.put("total_paid", fmt(paid));
        d.put("total_unpaid", fmt(unpaid));
        d.put("referral_balance", earning(uid, LocalDate.now()).get("total_referral"));
        d.put("config_data", pick(config, CONFIG_KEYS));
        Map<String, Object> out = ok("Login successful", d);
        out.put("current_date", today);
        return out;
    }

    private List<Map<String, String>> dayTasks(Map<String, String> user, Req r, String today) {
        List<Map<String, String>> out = new ArrayList<>();
        String setId = null;
        for (Map<String, String> t : tasks) {
            if (!get(t, "group_id").isEmpty() && !get(t, "group_id").equals(user.get("group_id"))) continue;
            if (setId == null) setId = t.get("id");
            if (!t.get("id").equals(setId)) continue;
            Map<String, String> row = pick(t, TASK_KEYS);
            row.put("task_amount", get(config, "task_amount"));
            row.put("app_icon", url(r, get(t, "app_icon")));
            row.put("current_date", today);
            row.put("is_done", doneTasks.contains(user.get("id") + "|" + setId + "|" + t.get("application_id") + "|" + today) ? "1" : "0");
            for (String k : new String[]{"remain_click", "remain_impressions", "remain_download"}) row.put(k, "0");
            out.add(row);
        }
        return out;
    }

    private Map<String, String> earning(String uid, LocalDate today) {
        LocalDate week = today.with(DayOfWeek.MONDAY), lastWeek = week.minusWeeks(1);
        LocalDate month = today.withDayOfMonth(1), lastMonth = month.minusMonths(1);
        BigDecimal[] v = new BigDecimal[10];
        Arrays.fill(v, BigDecimal.ZERO);
        for (Map<String, String> e : mine(ledger, uid)) {
            BigDecimal a = num(e.get("amount"));
            LocalDate d = LocalDate.parse(e.get("date"));
            v[0] = v[0].add(a);
            if (a.signum() < 0) {
                v[8] = v[8].subtract(a);
                continue;
            }
            v[1] = v[1].add(a);
            if (d.equals(today)) v[2] = v[2].add(a);
            if (!d.isBefore(week)) v[3] = v[3].add(a);
            else if (!d.isBefore(lastWeek)) v[4] = v[4].add(a);
            if (!d.isBefore(month)) v[5] = v[5].add(a);
            else if (!d.isBefore(lastMonth)) v[6] = v[6].add(a);
            if (e.get("kind").equals("referral")) v[7] = v[7].add(a);
            if (e.get("kind").equals("offer")) v[9] = v[9].add(a);
        }
        String[] keys = {"current_balance", "total_balance", "today_balance", "this_week_balance", "last_week_income",
                "this_month_income", "last_month_income", "total_referral", "total_expanse", "total_offer_eaning"};
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) out.put(keys[i], fmt(v[i]));
        return out;
    }

    private Map<String, String> settlement(Req r, String uid, String type, String today) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("user_id", uid);
        for (String k : SETTLEMENT_KEYS) s.put(k, "");
        for (String k : SETTLEMENT_SENT) s.put(k, r.get(k));
        s.put("today_date", today);
        s.put("payment_type", type);
        s.put("is_status", "0");
        settlements.add(s);
        return s;
    }

    private Map<String, Object> payment(Req r, String uid, String today) {
        String type = r.get("payment_type");
        boolean offered = false;
        for (Map<String, String> o : paymentOptions) {
            String mode = get(o, "mode");
            offered |= get(o, "enabled").equals("1") && (mode.equals(type) || (type.isEmpty() && mode.equalsIgnoreCase("Paypal")));
        }
        if (!offered) return fail("This payment mode is not available");
        if (num(get(config, "payment_mode")).signum() == 0) return fail("Transfer is not available now");
        int amount;
        try {
            amount = Integer.parseInt(r.get("amount").trim());
        } catch (NumberFormatException e) {
            return fail("Enter a valid amount");
        }
        if (amount <= 0) return fail("Enter a valid amount");
        if (amount > num(get(config, "paytm_max_limit")).intValue()) return fail("Maximum transfer amount is Rs " + get(config, "paytm_max_limit"));
        BigDecimal req = BigDecimal.valueOf(amount);
        if (balance(uid).compareTo(req) < 0) return fail("Insufficient balance");
        BigDecimal disc = type.equals("1") || type.equals("2")
                ? req.multiply(num(get(config, "comm_paytm"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                : BigDecimal.ZERO;
        book(uid, req.negate(), "payment", today);
        Map<String, String> s = settlement(r, uid, type, today);
        s.put("req_amount", fmt(req));
        s.put("debit", fmt(req));
        s.put("disc_amount", fmt(disc));
        s.put("service_charge", "0");
        s.put("amount", fmt(req.subtract(disc)));
        return ok("Your request has been sent successfully", null);
    }

    private Map<String, Object> shopping(Req r, String uid, String today) {
        Map<String, String> p = find(products, "id", r.get("product_id"));
        if (p == null) return fail("Product not found");
        for (String k : new String[]{"bayer_name", "address", "pincode", "city_name", "state_name", "mobile"}) {
            if (r.get(k).trim().isEmpty()) return fail("Please fill in all the delivery details");
        }
        BigDecimal price = num(get(p, "discount_price")), delivery = num(get(p, "delivery_charge"));
        BigDecimal total = price.add(delivery);
        if (balance(uid).compareTo(total) < 0) return fail("Insufficient balance");
        book(uid, total.negate(), "shopping", today);
        Map<String, String> s = settlement(r, uid, "3", today);
        s.put("product_id", p.get("id"));
        s.put("product_name", get(p, "name"));
        s.put("req_amount", fmt(price));
        s.put("disc_amount", "0");
        s.put("service_charge", fmt(delivery));
        s.put("amount", fmt(total));
        s.put("debit", fmt(total));
        s.put("order_code", "OD-" + (1000 + settlements.size()));
        return ok("Your order has been placed, order code " + s.get("order_code"), null);
    }
}
