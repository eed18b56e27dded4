/*
 * A stand-in for the app's shop server, written for this project (the real one cannot be had).
 * It answers every path of app/network/ApiService with the JSON the beans read (status, message,
 * timestamp, data; lists as data.items / data.cursor / data.total), keeps its state in memory seeded
 * from shop/server/seed.json on the class path, accepts Qiniu's form upload at /upload (and /), serves
 * uploaded files, images, the app package and tiny H5 pages. Only the JDK's HTTP server and Gson.
 */
package shop.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import shop.server.ShopModel.Address;
import shop.server.ShopModel.DeviceBinding;
import shop.server.ShopModel.Message;
import shop.server.ShopModel.Order;
import shop.server.ShopModel.OrderItem;
import shop.server.ShopModel.Product;
import shop.server.ShopModel.User;

public final class ShopServer {
    /** Envelope status of a success. */
    public static final int SUCCESS = 200;
    /** Envelope status of a failure (the message says why). */
    public static final int FAILURE = 400;
    /** Envelope status of a missing or invalid token (the code WebViewActivity's server_error reads as logged out). */
    public static final int NOT_LOGGED_IN = 1004;
    public static final int PAGE_SIZE = 10;
    /** The version the upgrade check compares with when the request names none. */
    public static final String DEFAULT_CLIENT_VERSION = "1.0.0";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final byte[] uploadSecret = new byte[20];

    // Seeded catalogue.
    private final List<JsonObject> generas = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> categories = new HashMap<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final List<Integer> recommends = new ArrayList<>();
    private final List<Integer> groupProducts = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Message> announcements = new ArrayList<>();
    private String shippingFee;
    private String newestVersion;
    private boolean forceUpgrade;
    private String packageName;
    private byte[] packageBytes;

    // State built by requests.
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, User> usersByAccount = new LinkedHashMap<>();
    private final Map<String, String> userIdByToken = new HashMap<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<DeviceBinding> deviceBindings = new ArrayList<>();
    private final Map<String, String> uploadKeyByToken = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextUserId = 1;
    private int nextAddressId = 1;
    private int nextOrderId = 1;
    private int nextUploadId = 1;

    private ShopServer(int port) throws IOException {
        random.nextBytes(uploadSecret);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        String host = loopback.getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort();
        loadSeed();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the loopback address; port 0 takes any free port. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("shop server could not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("shop server listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- getters and settings for tests -------------------------------------------------------

    /** The last verification code sent to the phone and not yet used, or null. */
    public synchronized String verifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** Logs the phone in as login_phone would (user created on first login) and returns a new token. */
    public synchronized String login(String phone) {
        return newToken(userFor(phone, "phone"));
    }

    /** The user of an account (phone, or "wx_" + code), or null when there is none (never logged in, or removed). */
    public synchronized User user(String account) {
        return usersByAccount.get(account);
    }

    public synchronized List<Address> addresses(String account) {
        User user = usersByAccount.get(account);
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) {
            if (user != null && a.userId.equals(user.id)) list.add(a);
        }
        return list;
    }

    public synchronized List<Order> orders(String account) {
        User user = usersByAccount.get(account);
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (user != null && o.userId.equals(user.id)) list.add(o);
        }
        return list;
    }

    public synchronized Order order(int orderId) {
        for (Order o : orders) {
            if (o.id == orderId) return o;
        }
        return null;
    }

    public synchronized Product product(int productId) {
        return products.get(productId);
    }

    public synchronized List<DeviceBinding> deviceBindings() {
        return new ArrayList<>(deviceBindings);
    }

    /** The bytes uploaded under a key, or null. */
    public synchronized byte[] uploadedFile(String key) {
        return uploads.get(key);
    }

    public synchronized Map<String, byte[]> uploadedFiles() {
        return new LinkedHashMap<>(uploads);
    }

    public synchronized String newestVersion() {
        return newestVersion;
    }

    public synchronized void setNewestVersion(String version) {
        newestVersion = version;
    }

    public synchronized void setForceUpgrade(boolean force) {
        forceUpgrade = force;
    }

    public synchronized String shippingFee() {
        return shippingFee;
    }

    /** The url the upgrade check returns. */
    public synchronized String downloadUrl() {
        return baseUrl + "/download/" + packageName;
    }

    public synchronized byte[] packageBytes() {
        return packageBytes.clone();
    }

    // ---- seed -----------------------------------------------------------------------------------

    private void loadSeed() throws IOException {
        JsonObject seed;
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop/server/seed.json")) {
            if (in == null) throw new IOException("shop/server/seed.json is not on the class path");
            seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        shippingFee = seed.get("shipping_fee").getAsString();
        JsonObject app = seed.getAsJsonObject("app");
        newestVersion = app.get("newest_version").getAsString();
        forceUpgrade = app.get("force_upgrade").getAsBoolean();
        packageName = app.get("package").getAsString();
        packageBytes = makePackage(newestVersion, app.get("package_size").getAsInt());
        for (JsonElement e : seed.getAsJsonArray("generas")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject genera = new JsonObject();
            genera.addProperty("id", g.get("id").getAsInt());
            genera.addProperty("name", g.get("name").getAsString());
            genera.addProperty("icon", g.get("icon").getAsString());
            generas.add(genera);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : g.getAsJsonArray("categories")) list.add(c.getAsJsonObject());
            categories.put(g.get("id").getAsInt(), list);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.id = o.get("id").getAsInt();
            p.categoryId = o.get("category_id").getAsInt();
            p.name = o.get("name").getAsString();
            p.desc = o.get("desc").getAsString();
            p.icon = o.get("icon").getAsString();
            p.discountPrice = o.get("discount_price").getAsString();
            p.originPrice = o.get("origin_price").getAsString();
            p.stock = o.get("stock").getAsInt();
            p.deleted = o.has("deleted") && o.get("deleted").getAsBoolean();
            products.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("recommends")) recommends.add(e.getAsInt());
        for (JsonElement e : seed.getAsJsonArray("group_products")) groupProducts.add(e.getAsInt());
        readMessages(seed.getAsJsonArray("messages"), messages);
        readMessages(seed.getAsJsonArray("announcements"), announcements);
    }

    private static void readMessages(JsonArray array, List<Message> into) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            Message m = new Message();
            m.createdTime = o.get("created_time").getAsLong();
            m.title = o.get("title").getAsString();
            m.desc = o.get("desc").getAsString();
            m.url = o.get("url").getAsString();
            into.add(m);
        }
        into.sort((a, b) -> Long.compare(b.createdTime, a.createdTime));
    }

    private static byte[] makePackage(String version, int size) {
        byte[] head = ("FRESH-SHOP-APP-PACKAGE version=" + version + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new byte[Math.max(size, head.length)];
        for (int i = 0; i < bytes.length; i++) bytes[i] = i < head.length ? head[i] : (byte) (i % 251);
        return bytes;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private static final class Request {
        String method;
        String path;
        Headers headers;
        byte[] body;
        final Map<String, List<String>> params = new HashMap<>();

        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String contentType() {
            String type = headers.getFirst("Content-Type");
            return type == null ? "" : type.toLowerCase(Locale.ROOT);
        }
    }

    private static final class Reply {
        int code = 200;
        String type;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request req = new Request();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getPath();
            req.headers = exchange.getRequestHeaders();
            req.body = exchange.getRequestBody().readAllBytes();
            parseForm(exchange.getRequestURI().getRawQuery(), req.params);
            if (req.contentType().startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(req);
                }
            } catch (RuntimeException e) {
                reply = fail(FAILURE, "bad request: " + e);
            }
            reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            boolean noBody = reply.body.length == 0 || "HEAD".equals(req.method);
            exchange.sendResponseHeaders(reply.code, noBody ? -1 : reply.body.length);
            if (!noBody) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(Request req) {
        switch (req.path) {
            case "/m_common/upload_token": return uploadToken(req);
            case "/m_user/verify_code": return sendVerifyCode(req);
            case "/m_user/login_phone": return loginPhone(req);
            case "/m_user/login_wx": return loginWx(req);
            case "/m_user/info": return userInfo(req);
            case "/m_user/edit_info": return editInfo(req);
            case "/m_user/destory": return removeAccount(req);
            case "/m_common/check_upgrade": return checkUpgrade(req);
            case "/m_common/config": return config();
            case "/m_message/bind_token": return bindToken(req);
            case "/m_product/generas": return list(new ArrayList<>(generas), "", generas.size());
            case "/m_product/categorys": return categoryList(req);
            case "/m_product/category_products": return categoryProducts(req);
            case "/m_product/recommends": return page(groupBeans(recommends), req.param("cursor"));
            case "/m_product/update_cart": return cartProducts(req);
            case "/m_group/products": return page(groupBeans(groupProducts), req.param("cursor"));
            case "/m_product/product_detail": return productDetail(req);
            case "/m_product/search": return search(req);
            case "/m_message/message_list": return page(messageBeans(messages), req.param("cursor"));
            case "/m_message/announcement_list": return page(messageBeans(announcements), req.param("cursor"));
            case "/m_order/add_address": return addAddress(req);
            case "/m_order/edit_address": return editAddress(req);
            case "/m_order/address_list": return addressList(req);
            case "/m_order/again_order": return againOrder(req);
            case "/m_order/create_order": return createOrder(req);
            case "/m_order/start_pay": return startPay(req);
            default: break;
        }
        boolean multipart = req.contentType().startsWith("multipart/form-data");
        if ("POST".equals(req.method) && (req.path.equals("/upload") || (req.path.equals("/") && multipart))) {
            return upload(req);
        }
        if (!"GET".equals(req.method) && !"HEAD".equals(req.method)) {
            Reply r = fail(FAILURE, "no such path: " + req.path);
            r.code = 404;
            return r;
        }
        if (req.path.startsWith("/files/")) return file(req.path.substring("/files/".length()));
        if (req.path.startsWith("/download/")) return download(req);
        String relative = req.path.substring(1);
        if (uploads.containsKey(relative)) return file(relative);
        if (relative.matches("(?i).+\\.(png|jpe?g|gif|webp)")) return image(relative);
        return htmlPage(req);
    }

    // ---- envelopes ------------------------------------------------------------------------------

    private static Reply json(JsonElement element) {
        return new Reply("application/json; charset=utf-8", GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject envelope(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private static Reply ok(JsonElement data) {
        JsonObject o = envelope(SUCCESS, "success");
        o.add("data", data);
        return json(o);
    }

    private static Reply okEmpty() {
        return ok(new JsonObject());
    }

    private static Reply fail(int status, String message) {
        return json(envelope(status, message));
    }

    private static Reply list(List<JsonObject> items, String cursor, int total) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        JsonObject data = new JsonObject();
        data.add("items", array);
        data.addProperty("cursor", cursor);
        data.addProperty("total", total);
        return ok(data);
    }

    /** Cursor paging: no cursor = first page, a number = offset, "" = past the end (empty page). */
    private static Reply page(List<JsonObject> all, String cursor) {
        int offset;
        if (cursor == null) {
            offset = 0;
        } else if (cursor.isEmpty()) {
            offset = all.size();
        } else {
            try {
                offset = Math.min(Math.max(Integer.parseInt(cursor.trim()), 0), all.size());
            } catch (NumberFormatException e) {
                return fail(FAILURE, "invalid cursor: " + cursor);
            }
        }
        int end = Math.min(offset + PAGE_SIZE, all.size());
        return list(all.subList(offset, end), end < all.size() ? String.valueOf(end) : "", all.size());
    }

    private static Reply notLoggedIn() {
        return fail(NOT_LOGGED_IN, "please log in");
    }

    // ---- users ----------------------------------------------------------------------------------

    /** The token from header "token" or cookie "token". */
    private static String tokenOf(Request req) {
        String token = req.headers.getFirst("token");
        if (token != null && !token.isEmpty()) return token;
        List<String> cookies = req.headers.get("Cookie");
        if (cookies == null) return null;
        for (String line : cookies) {
            for (String pair : line.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals("token")) {
                    String value = pair.substring(eq + 1).trim();
                    if (!value.isEmpty()) return value;
                }
            }
        }
        return null;
    }

    private User currentUser(Request req) {
        String token = tokenOf(req);
        String userId = token == null ? null : userIdByToken.get(token);
        if (userId == null) return null;
        for (User u : usersByAccount.values()) {
            if (u.id.equals(userId)) return u;
        }
        return null;
    }

    private User userFor(String account, String type) {
        User user = usersByAccount.get(account);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUserId++);
            user.account = account;
            user.nickname = "user" + (account.length() > 4 ? account.substring(account.length() - 4) : account);
            user.avatar = "images/avatar/default.png";
            user.userType = type;
            usersByAccount.put(account, user);
        }
        return user;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        userIdByToken.put(token, user.id);
        return token;
    }

    private static JsonObject userJson(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("nickname", user.nickname);
        o.addProperty("account", user.account);
        o.addProperty("avatar", user.avatar);
        o.addProperty("user_type", user.userType);
        return o;
    }

    private static JsonObject loginInfo(User user, String token) {
        JsonObject o = userJson(user);
        o.addProperty("token", token);
        return o;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Reply sendVerifyCode(Request req) {
        String phone = req.param("phone");
        if (blank(phone) || !phone.trim().matches("\\+?[0-9]{3,20}")) return fail(FAILURE, "invalid phone number");
        phone = phone.trim();
        String code = String.valueOf(100000 + random.nextInt(900000));
        verifyCodes.put(phone, code);
        System.out.println("verify code for " + phone + ": " + code);
        return okEmpty();
    }

    private Reply loginPhone(Request req) {
        String phone = req.param("phone");
        String code = req.param("verify_code");
        if (blank(phone) || blank(code)) return fail(FAILURE, "phone and verification code are required");
        phone = phone.trim();
        String sent = verifyCodes.get(phone);
        if (sent == null || !sent.equals(code.trim())) return fail(FAILURE, "wrong verification code");
        verifyCodes.remove(phone);
        User user = userFor(phone, "phone");
        return ok(loginInfo(user, newToken(user)));
    }

    private Reply loginWx(Request req) {
        String code = req.param("code");
        if (blank(code)) return fail(FAILURE, "wechat code is required");
        User user = userFor("wx_" + code.trim(), "wx");
        return ok(loginInfo(user, newToken(user)));
    }

    private Reply userInfo(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        return ok(userJson(user));
    }

    private Reply editInfo(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        String avatar = req.param("avatar");
        String nickname = req.param("nickname");
        if (blank(avatar) && blank(nickname)) return fail(FAILURE, "nothing to change");
        if (!blank(avatar)) user.avatar = avatar.trim();
        if (!blank(nickname)) user.nickname = nickname.trim();
        return ok(loginInfo(user, tokenOf(req)));
    }

    private Reply removeAccount(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        usersByAccount.remove(user.account);
        userIdByToken.values().removeIf(id -> id.equals(user.id));
        addresses.removeIf(a -> a.userId.equals(user.id));
        orders.removeIf(o -> o.userId.equals(user.id));
        return okEmpty();
    }

    // ---- common ---------------------------------------------------------------------------------

    private Reply config() {
        JsonObject o = new JsonObject();
        // The app joins hosts and paths without a slash, so both hosts end with one.
        o.addProperty("mobile_host", baseUrl + "/");
        o.addProperty("img_host", baseUrl + "/");
        o.addProperty("shipping_fee", shippingFee);
        return ok(o);
    }

    private Reply checkUpgrade(Request req) {
        String current = req.headers.getFirst("version");
        if (blank(current)) current = req.headers.getFirst("app_version");
        if (blank(current)) current = req.param("version");
        if (blank(current)) current = DEFAULT_CLIENT_VERSION;
        JsonObject o = new JsonObject();
        o.addProperty("current_version", current.trim());
        o.addProperty("newest_version", newestVersion);
        o.addProperty("download_url", downloadUrl());
        o.addProperty("force_upgrade", forceUpgrade);
        return ok(o);
    }

    private Reply bindToken(Request req) {
        String deviceToken = req.param("device_token");
        String registrationId = req.param("registration_id");
        if (blank(deviceToken) && blank(registrationId)) return fail(FAILURE, "device_token or registration_id is required");
        User user = currentUser(req);
        deviceBindings.add(new DeviceBinding(user == null ? "" : user.id,
                deviceToken == null ? "" : deviceToken, registrationId == null ? "" : registrationId));
        return okEmpty();
    }

    private Reply download(Request req) {
        if (!req.path.equals("/download/" + packageName)) return notFound();
        Reply r = new Reply("application/vnd.android.package-archive", packageBytes);
        r.headers.put("Accept-Ranges", "bytes");
        String range = req.headers.getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            int to = ends[1].isEmpty() ? packageBytes.length - 1 : Math.min(Integer.parseInt(ends[1]), packageBytes.length - 1);
            if (from <= to) {
                r.code = 206;
                r.body = Arrays.copyOfRange(packageBytes, from, to + 1);
                r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + packageBytes.length);
            }
        }
        return r;
    }

    // ---- products -------------------------------------------------------------------------------

    private static JsonObject groupBean(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("icon", p.icon);
        o.addProperty("desc", p.desc);
        o.addProperty("discount_price", p.discountPrice);
        o.addProperty("origin_price", p.originPrice);
        return o;
    }

    private static JsonObject productBean(Product p) {
        JsonObject o = groupBean(p);
        o.addProperty("is_deleted", p.deleted);
        o.addProperty("sold_out", p.soldOut());
        return o;
    }

    private List<JsonObject> groupBeans(List<Integer> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : ids) {
            Product p = products.get(id);
            if (p != null && !p.deleted) list.add(groupBean(p));
        }
        return list;
    }

    private static int intParam(Request req, String name) {
        String value = req.param(name);
        if (blank(value)) throw new IllegalArgumentException(name + " is required");
        return Integer.parseInt(value.trim());
    }

    private Reply categoryList(Request req) {
        List<JsonObject> list = categories.getOrDefault(intParam(req, "genera_id"), new ArrayList<>());
        return list(list, "", list.size());
    }

    private Reply categoryProducts(Request req) {
        int categoryId = intParam(req, "category_id");
        List<JsonObject> list = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.categoryId == categoryId && !p.deleted) list.add(productBean(p));
        }
        return list(list, "", list.size());
    }

    private Reply productDetail(Request req) {
        Product p = products.get(intParam(req, "product_id"));
        if (p == null) return fail(FAILURE, "no such product");
        return ok(productBean(p));
    }

    private Reply search(Request req) {
        String words = req.param("key_words");
        if (blank(words)) return fail(FAILURE, "key_words is required");
        String needle = words.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (Product p : products.values()) {
            if (!p.deleted && (p.name.toLowerCase(Locale.ROOT).contains(needle)
                    || p.desc.toLowerCase(Locale.ROOT).contains(needle))) {
                found.add(groupBean(p));
            }
        }
        return page(found, req.param("cursor"));
    }

    /** The cart's products by id, in the order asked; an unknown id comes back as a deleted product. */
    private Reply cartProducts(Request req) {
        List<String> values = new ArrayList<>();
        for (String name : new String[]{"products", "products[]"}) {
            List<String> v = req.params.get(name);
            if (v != null) values.addAll(v);
        }
        List<JsonObject> list = new ArrayList<>();
        for (String value : values) {
            for (String id : value.split(",")) {
                if (blank(id)) continue;
                int productId = Integer.parseInt(id.trim());
                Product p = products.get(productId);
                if (p == null) {
                    p = new Product();
                    p.id = productId;
                    p.name = "";
                    p.desc = "";
                    p.icon = "";
                    p.discountPrice = "0";
                    p.originPrice = "0";
                    p.stock = 0;
                    p.deleted = true;
                }
                list.add(productBean(p));
            }
        }
        return list(list, "", list.size());
    }

    // ---- messages -------------------------------------------------------------------------------

    private List<JsonObject> messageBeans(List<Message> source) {
        List<JsonObject> list = new ArrayList<>();
        for (Message m : source) {
            JsonObject o = new JsonObject();
            o.addProperty("created_time", m.createdTime);
            o.addProperty("desc", m.desc);
            o.addProperty("title", m.title);
            boolean absolute = m.url.startsWith("/") || m.url.startsWith("http://") || m.url.startsWith("https://");
            o.addProperty("url", absolute ? m.url : baseUrl + "/" + m.url);
            list.add(o);
        }
        return list;
    }

    // ---- addresses and orders -------------------------------------------------------------------

    private static JsonObject addressBean(Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("phone", a.phone);
        o.addProperty("area", a.area);
        o.addProperty("address", a.address);
        return o;
    }

    private Address addressOf(User user, int addressId) {
        for (Address a : addresses) {
            if (a.id == addressId && a.userId.equals(user.id)) return a;
        }
        return null;
    }

    private static String addressFieldsMissing(Request req) {
        for (String field : new String[]{"name", "phone", "area", "address"}) {
            if (blank(req.param(field))) return field + " is required";
        }
        return null;
    }

    private Reply addAddress(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        String missing = addressFieldsMissing(req);
        if (missing != null) return fail(FAILURE, missing);
        Address a = new Address();
        a.id = nextAddressId++;
        a.userId = user.id;
        fillAddress(a, req);
        addresses.add(a);
        return okEmpty();
    }

    private Reply editAddress(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        Address a = addressOf(user, intParam(req, "address_id"));
        if (a == null) return fail(FAILURE, "no such address");
        String missing = addressFieldsMissing(req);
        if (missing != null) return fail(FAILURE, missing);
        fillAddress(a, req);
        return okEmpty();
    }

    private static void fillAddress(Address a, Request req) {
        a.name = req.param("name").trim();
        a.phone = req.param("phone").trim();
        a.area = req.param("area").trim();
        a.address = req.param("address").trim();
    }

    private Reply addressList(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        List<JsonObject> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.userId.equals(user.id)) list.add(addressBean(a));
        }
        return list(list, "", list.size());
    }

    private Reply createOrder(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        JsonObject body = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!body.has("address_id") || body.get("address_id").isJsonNull()) return fail(FAILURE, "address_id is required");
        Address address = addressOf(user, body.get("address_id").getAsInt());
        if (address == null) return fail(FAILURE, "no such address");
        JsonArray items = body.has("products") && body.get("products").isJsonArray() ? body.getAsJsonArray("products") : new JsonArray();
        if (items.size() == 0) return fail(FAILURE, "no products");
        Order order = new Order();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Product p = products.get(item.get("id").getAsInt());
            int count = item.has("count") ? item.get("count").getAsInt() : 0;
            if (p == null || p.deleted) return fail(FAILURE, "product " + item.get("id") + " is no longer sold");
            if (p.soldOut()) return fail(FAILURE, p.name + " is sold out");
            if (count < 1) return fail(FAILURE, "invalid count for " + p.name);
            OrderItem line = new OrderItem();
            line.productId = p.id;
            line.name = p.name;
            line.icon = p.icon;
            line.count = count;
            line.price = p.discountPrice;
            order.items.add(line);
            total = total.add(new BigDecimal(p.discountPrice).multiply(BigDecimal.valueOf(count)));
        }
        order.id = nextOrderId++;
        order.userId = user.id;
        order.addressId = address.id;
        order.name = address.name;
        order.phone = address.phone;
        order.address = address.area + address.address;
        order.shippingFee = shippingFee;
        order.amount = total.add(new BigDecimal(shippingFee)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        order.comment = body.has("comment") && !body.get("comment").isJsonNull() ? body.get("comment").getAsString() : "";
        orders.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.id);
        return ok(data);
    }

    private Order orderOf(User user, int orderId) {
        for (Order o : orders) {
            if (o.id == orderId && o.userId.equals(user.id)) return o;
        }
        return null;
    }

    private Reply againOrder(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        Order order = orderOf(user, intParam(req, "order_id"));
        if (order == null) return fail(FAILURE, "no such order");
        JsonArray items = new JsonArray();
        for (OrderItem line : order.items) {
            Product p = products.get(line.productId);
            JsonObject o = new JsonObject();
            o.addProperty("id", line.productId);
            o.addProperty("name", line.name);
            o.addProperty("icon", line.icon);
            o.addProperty("count", line.count);
            o.addProperty("price", p != null ? p.discountPrice : line.price);
            items.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", order.id);
        data.addProperty("address_id", order.addressId);
        data.addProperty("name", order.name);
        data.addProperty("phone", order.phone);
        data.addProperty("address", order.address);
        data.add("products", items);
        return ok(data);
    }

    private Reply startPay(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        Order order = orderOf(user, intParam(req, "order_id"));
        if (order == null) return fail(FAILURE, "no such order");
        String method = req.param("pay_method");
        String nonce = Long.toHexString(random.nextLong());
        long seconds = System.currentTimeMillis() / 1000;
        String proof;
        if ("wx".equals(method)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx_shop_stand_in");
            wx.addProperty("partnerid", "1900000000");
            wx.addProperty("prepayid", "wx_prepay_" + order.id + "_" + nonce);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", nonce);
            wx.addProperty("timestamp", String.valueOf(seconds));
            wx.addProperty("sign", sign("wx" + order.id + nonce + seconds));
            proof = GSON.toJson(wx);
        } else if ("ali".equals(method)) {
            proof = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + seconds
                    + "&biz_content={\"out_trade_no\":\"" + order.id + "\",\"total_amount\":\"" + order.amount
                    + "\",\"subject\":\"order " + order.id + "\"}&sign=" + sign("ali" + order.id + seconds);
        } else {
            return fail(FAILURE, "pay_method must be wx or ali");
        }
        order.payMethod = method;
        JsonObject data = new JsonObject();
        data.addProperty("proof", proof);
        return ok(data);
    }

    // ---- uploads (Qiniu's form upload) ----------------------------------------------------------

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A token in Qiniu's form (access key : sign : url-safe base64 of the put policy with scope and deadline). */
    private Reply uploadToken(Request req) {
        User user = currentUser(req);
        if (user == null) return notLoggedIn();
        String key = "avatar/" + user.id + "/" + (nextUploadId++) + ".jpg";
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "fresh-shop:" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        String token = "shopserver:" + sign(encoded) + ":" + encoded;
        uploadKeyByToken.put(token, key);
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        data.addProperty("token", token);
        return ok(data);
    }

    private static final class Part {
        String filename;
        byte[] data;
    }

    private Reply upload(Request req) {
        Map<String, Part> parts = multipart(req.body, req.headers.getFirst("Content-Type"));
        Part tokenPart = parts.get("token");
        Part filePart = parts.get("file");
        String token = tokenPart == null ? null : new String(tokenPart.data, StandardCharsets.UTF_8).trim();
        // Unlike Qiniu, the upload here only looks the token up in the tokens it handed out and
        // never checks the deadline in the put policy. Qiniu refuses a token that is past its
        // deadline with a 401.
        String allowedKey = token == null ? null : uploadKeyByToken.get(token);
        if (allowedKey == null) return qiniuError(401, "bad token");
        if (filePart == null) return qiniuError(400, "file is required");
        Part keyPart = parts.get("key");
        String key = keyPart == null ? allowedKey : new String(keyPart.data, StandardCharsets.UTF_8).trim();
        if (!key.equals(allowedKey)) return qiniuError(403, "key does not match the token");
        uploads.put(key, filePart.data);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash(filePart.data));
        Reply r = json(o);
        r.headers.put("X-Reqid", Long.toHexString(random.nextLong()));
        return r;
    }

    private Reply qiniuError(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        Reply r = json(o);
        r.code = code;
        r.headers.put("X-Reqid", Long.toHexString(random.nextLong()));
        return r;
    }

    private static String hash(byte[] data) {
        try {
            // The hash here is the URL-safe base64 of the plain SHA-1 digest, without padding.
            // Qiniu's hash for a file of up to 4 MiB puts a one-byte prefix ahead of the SHA-1
            // digest before encoding, so the two values differ.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return parts;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int end = indexOf(body, next, dataStart);
            if (end < 0) break;
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                Part part = new Part();
                Matcher filename = PART_FILENAME.matcher(headers);
                part.filename = filename.find() ? filename.group(1) : null;
                part.data = Arrays.copyOfRange(body, dataStart, end);
                parts.put(name.group(1), part);
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- files, images, pages -------------------------------------------------------------------

    private Reply file(String key) {
        byte[] data = uploads.get(key);
        if (data == null) return notFound();
        String type = URLConnection.guessContentTypeFromName(key);
        return new Reply(type == null ? "application/octet-stream" : type, data);
    }

    /** A small square PNG whose colour follows the path, for every seeded image path. */
    private Reply image(String path) {
        byte[] png = images.get(path);
        if (png == null) {
            png = solidPng(64, path.hashCode());
            images.put(path, png);
        }
        return new Reply("image/png", png);
    }

    private static byte[] solidPng(int size, int rgb) {
        byte[] rows = new byte[size * (1 + 3 * size)];
        for (int y = 0, i = 0; y < size; y++) {
            rows[i++] = 0;
            for (int x = 0; x < size; x++) {
                rows[i++] = (byte) (0x80 | rgb >> 16);
                rows[i++] = (byte) (0x80 | rgb >> 8);
                rows[i++] = (byte) (0x80 | rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(rows);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", header.array());
        pngChunk(out, "IDAT", zipped.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static Reply htmlPage(Request req) {
        String name = req.path + (req.params.isEmpty() ? "" : " " + req.params);
        String escaped = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escaped + "</title></head>"
                + "<body><h1>" + escaped + "</h1><p>A page of the shop server stand-in.</p></body></html>";
        return new Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        Reply r = new Reply("text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        r.code = 404;
        return r;
    }

    private static void parseForm(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }
}
