/*
 * Stand-in for the app's server (https://m.beauty-app.example/api/...) and the crash report
 * server (http://crashreport.example/crash_submit), which cannot be had. A small working
 * replacement on the JDK's HTTP server: the API on 127.0.0.1:443 with the self-signed certificate
 * of stubs/stubserver/server.p12 (the tests trust it through javax.net.ssl.trustStore), pictures
 * and crash reports on 127.0.0.1:80 (the hosts file stubs/hosts points both names there). Its
 * state lives in memory, seeded from stubs/stubserver/seed.json; every answer is computed from
 * that state. Requests come as HttpUtils_2 sends them: a POST form
 * or multipart body, with the login token as the "token" field.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class YsmjServer implements HttpHandler {
    public static final int PAGE_SIZE = 2;
    private static final String BASE = "http://m.beauty-app.example";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String SEED = "stubs/stubserver/seed.json";
    private static final String KEYSTORE = "stubs/stubserver/server.p12";
    private static final char[] KEYSTORE_PASSWORD = "ysmjstub".toCharArray();
    private static YsmjServer running;
    private static HttpServer http;
    private static HttpsServer https;

    private JSONObject seed;
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, String> vcodes = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Set<String> praises = new HashSet<String>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final List<JSONObject> payOrders = new ArrayList<JSONObject>();
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private final List<Map<String, String>> crashReports = new ArrayList<Map<String, String>>();
    private long nextId;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and 443");
    }

    /** Starts the server, its state made once per process, and gives it; a started one is given as it is. */
    public static synchronized YsmjServer start() throws Exception {
        if (running == null) {
            running = new YsmjServer();
            running.reset();
        }
        if (http == null) {
            // plain HTTP carries the pictures and the crash reports, the API only HTTPS
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/files/", running);
            http.createContext("/crash_submit", running);
            http.start();
        }
        if (https == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
                keys.load(in, KEYSTORE_PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", running);
            https.start();
        }
        return running;
    }

    /** Stops answering, as an unreachable server; start() answers again with the state kept. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    /** Back to the seeded state: every token, code, order, upload and report is forgotten. */
    public synchronized void reset() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), UTF8));
        tokens.clear();
        vcodes.clear();
        files.clear();
        praises.clear();
        orders.clear();
        orders.addAll(all("orders"));
        payOrders.clear();
        messages.clear();
        crashReports.clear();
        nextId = 1000;
    }

    // What tests read of the state: the code sent to a phone, and the records kept.

    public synchronized String vcode(String mobile) {
        return vcodes.get(mobile);
    }

    public synchronized JSONObject user(long userId) {
        return find("users", "user_id", userId);
    }

    public synchronized JSONObject work(long workId) {
        return find("works", "work_id", workId);
    }

    public synchronized List<JSONObject> orders() {
        return new ArrayList<JSONObject>(orders);
    }

    public synchronized List<JSONObject> payOrders() {
        return new ArrayList<JSONObject>(payOrders);
    }

    public synchronized List<JSONObject> messages() {
        return new ArrayList<JSONObject>(messages);
    }

    public synchronized List<Map<String, String>> crashReports() {
        return new ArrayList<Map<String, String>>(crashReports);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/files/")) {
                body = files.get(path.substring("/files/".length()));
                type = "image/jpeg";
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } else {
                Map<String, String> params = new HashMap<String, String>();
                Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
                readBody(exchange, params, uploads);
                if (path.equals("/crash_submit")) {
                    crashReports.add(params);
                    body = "ok".getBytes(UTF8);
                    type = "text/plain";
                } else {
                    JSONObject result;
                    try {
                        result = answer(path, params, uploads);
                    } catch (NotLoggedIn e) {
                        result = fail("5", "登录已失效, 请重新登录");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        result = null;
                    }
                    if (result == null) {
                        status = 404;
                        body = new byte[0];
                    } else {
                        body = result.toJSONString().getBytes(UTF8);
                    }
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, Map<String, String> p, Map<String, byte[]> uploads) throws NotLoggedIn {
        String mobile = p.get("mobile");
        if (path.equals("/api/getMobileVCode")) {
            if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
                return fail("002001", "手机号格式不正确");
            }
            vcodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
            return ok().fluentPut("show_info", "验证码已发送");
        } else if (path.equals("/api/verifyMobileVCode")) {
            return codeMatches(p) ? ok() : fail("0", "验证码错误");
        } else if (path.equals("/api/reg")) {
            if (!codeMatches(p)) {
                return fail("001001", "验证码错误");
            } else if (findBy("users", "mobile", mobile) != null) {
                return fail("001001", "该手机号已注册");
            } else if (isEmpty(p.get("password")) || isEmpty(p.get("nick_name"))) {
                return fail("001001", "密码和昵称不能为空");
            }
            JSONObject user = new JSONObject(true).fluentPut("user_id", ++nextId).fluentPut("mobile", mobile)
                    .fluentPut("password", p.get("password")).fluentPut("nick_name", p.get("nick_name")).fluentPut("user_type", 1)
                    .fluentPut("friends", new JSONArray()).fluentPut("follow_shops", new JSONArray()).fluentPut("favorites", new JSONArray())
                    .fluentPut("points", new JSONArray()).fluentPut("consumes", new JSONArray()).fluentPut("cards", new JSONArray());
            seed.getJSONArray("users").add(user);
            JSONObject inviter = findBy("users", "mobile", p.get("inviter_mobile"));
            if (inviter != null) {
                addPoints(inviter, 50, "邀请好友注册");
            }
            return login(user).fluentPut("show_info", "注册成功");
        } else if (path.equals("/api/login")) {
            JSONObject user = findBy("users", "mobile", mobile);
            if (user == null || !user.getString("password").equals(p.get("password"))) {
                return fail("0", "手机号或密码错误");
            }
            return login(user);
        } else if (path.equals("/api/modifyPassword")) {
            JSONObject user = findBy("users", "mobile", mobile);
            if (!codeMatches(p)) {
                return fail("013001", "验证码错误");
            } else if (user == null) {
                return fail("0", "该手机号未注册");
            }
            user.put("password", p.get("password"));
            return login(user);
        } else if (path.equals("/api/getAdv")) {
            JSONArray list = new JSONArray();
            for (JSONObject ad : all("ads")) {
                if (ad.getString("type").equals(p.get("type"))) {
                    list.add(new JSONObject().fluentPut("pic_url", file(ad.getString("pic_url"))).fluentPut("url", ad.getString("url")));
                }
            }
            return ok().fluentPut("list", list);
        } else if (path.equals("/api/getWorkList")) {
            return workList(p, viewer(p, false));
        } else if (path.equals("/api/getWorkDetail")) {
            JSONObject work = work(num(p, "work_id"));
            return work == null ? fail("0", "作品不存在") : workDetail(work, p, viewer(p, false));
        } else if (path.equals("/api/getMyInfo")) {
            return myInfo(p, viewer(p, !p.containsKey("user_id")));
        } else if (path.equals("/api/getShopList")) {
            return shopList(p);
        } else if (path.equals("/api/getShopDetail")) {
            JSONObject shop = find("shops", "shop_id", num(p, "shop_id"));
            return shop == null ? fail("0", "店面不存在") : shopDetail(shop);
        }
        return answerUser(path, p, uploads, viewer(p, true));
    }

    /** The endpoints that need a logged-in user. */
    private JSONObject answerUser(String path, Map<String, String> p, Map<String, byte[]> uploads, JSONObject me) {
        long myId = me.getLongValue("user_id");
        if (path.equals("/api/updateUserInfo")) {
            if (isEmpty(p.get("nick_name"))) {
                return fail("0", "昵称不能为空");
            }
            me.put("nick_name", p.get("nick_name"));
            return ok();
        } else if (path.equals("/api/updatePassword")) {
            if (isEmpty(p.get("new_password"))) {
                return fail("0", "密码不能为空");
            }
            me.put("password", p.get("new_password"));
            return ok();
        } else if (path.equals("/api/updateHeadPic")) {
            if (uploads.isEmpty()) {
                return fail("0", "没有上传头像");
            }
            String name = "head_" + myId + "_" + (++nextId) + ".jpg";
            files.put(name, uploads.values().iterator().next());
            me.put("user_head_pic_url", file(name));
            return ok().fluentPut("head_pic_url", file(name));
        } else if (path.equals("/api/workPraise")) {
            JSONObject work = work(num(p, "work_id"));
            if (work == null) {
                return fail("0", "作品不存在");
            } else if (!praises.add(myId + ":" + work.getLongValue("work_id"))) {
                return fail("0", "已经赞过了");
            }
            work.put("praise", work.getIntValue("praise") + 1);
            return ok().fluentPut("show_info", "点赞成功");
        } else if (path.equals("/api/workFavorite")) {
            long workId = num(p, "work_id");
            if (work(workId) == null) {
                return fail("0", "作品不存在");
            }
            JSONArray favorites = me.getJSONArray("favorites");
            if (remove(favorites, workId)) {
                return ok().fluentPut("show_info", "已取消收藏");
            }
            favorites.add(workId);
            return ok().fluentPut("show_info", "收藏成功");
        } else if (path.equals("/api/workShare")) {
            JSONObject work = work(num(p, "work_id"));
            if (work == null) {
                return fail("0", "作品不存在");
            }
            work.put("share", work.getIntValue("share") + 1);
            return ok().fluentPut("show_info", "分享成功");
        } else if (path.equals("/api/workDiscuss")) {
            JSONObject work = work(num(p, "work_id"));
            if (work == null || isEmpty(p.get("content"))) {
                return fail("0", "评论失败");
            }
            JSONArray target = work.getJSONArray("discuss");
            long parentId = num(p, "discuss_id");
            if (parentId != -1) {
                JSONObject parent = null;
                for (JSONObject discuss : objects(target)) {
                    parent = discuss.getLongValue("discuss_id") == parentId ? discuss : parent;
                }
                if (parent == null) {
                    return fail("0", "评论不存在");
                }
                target = parent.getJSONArray("discuss");
            }
            target.add(new JSONObject(true).fluentPut("discuss_id", ++nextId).fluentPut("user_id", myId)
                    .fluentPut("content", p.get("content")).fluentPut("add_time", now()).fluentPut("discuss", new JSONArray()));
            return ok().fluentPut("show_info", "评论成功");
        } else if (path.equals("/api/userFollow")) {
            JSONObject user = user(num(p, "user_friend_id"));
            if (user == null || user == me) {
                return fail("0", "不能关注该用户");
            }
            addOnce(me.getJSONArray("friends"), user.getLongValue("user_id"));
            addOnce(user.getJSONArray("friends"), myId);
            return ok().fluentPut("show_info", "关注成功");
        } else if (path.equals("/api/addWork")) {
            return addWork(p, uploads, me);
        } else if (path.equals("/api/getOrderList")) {
            JSONArray list = new JSONArray();
            for (JSONObject order : orders) {
                if (order.getLongValue("user_id") == myId) {
                    list.add(0, order);
                }
            }
            return ok().fluentPut("list", list);
        } else if (path.equals("/api/getOrderAddress")) {
            Set<String> addresses = new LinkedHashSet<String>();
            for (JSONObject order : orders) {
                if (order.getLongValue("user_id") == myId && order.getIntValue("order_type") == 2) {
                    addresses.add(order.getString("address"));
                }
            }
            JSONArray list = new JSONArray();
            for (String address : addresses) {
                list.add(new JSONObject().fluentPut("address", address));
            }
            return ok().fluentPut("list", list);
        } else if (path.equals("/api/addInOrder") || path.equals("/api/addOutOrder")) {
            return addOrder(p, me, path.equals("/api/addInOrder") ? 1 : 2);
        } else if (path.equals("/api/cancelOrder")) {
            for (JSONObject order : orders) {
                if (order.getLongValue("order_id") == num(p, "order_id") && order.getLongValue("user_id") == myId
                        && order.getIntValue("order_status") <= 3) {
                    order.put("order_status", 4);
                    return ok().fluentPut("show_info", "取消成功");
                }
            }
            return fail("0", "该预约不能取消");
        } else if (path.equals("/api/getFriendList")) {
            JSONArray list = new JSONArray();
            for (Object friendId : me.getJSONArray("friends")) {
                JSONObject friend = user(((Number) friendId).longValue());
                list.add(new JSONObject().fluentPut("user_id", friend.getLongValue("user_id"))
                        .fluentPut("nick_name", friend.getString("nick_name")).fluentPut("user_head_pic_url", friend.getString("user_head_pic_url")));
            }
            return ok().fluentPut("list", list);
        } else if (path.equals("/api/deleteFriend")) {
            JSONObject friend = user(num(p, "user_friend_id"));
            if (friend == null || !remove(me.getJSONArray("friends"), friend.getLongValue("user_id"))) {
                return fail("0", "不是您的好友");
            }
            remove(friend.getJSONArray("friends"), myId);
            return ok();
        } else if (path.equals("/api/friendShare")) {
            addPoints(me, 5, "邀请好友分享");
            return ok().fluentPut("show_info", "分享成功, 获得5积分");
        } else if (path.equals("/api/sendMsg")) {
            if (user(num(p, "to_user_id")) == null || isEmpty(p.get("content"))) {
                return fail("0", "发送失败");
            }
            messages.add(new JSONObject(true).fluentPut("from_user_id", myId).fluentPut("to_user_id", num(p, "to_user_id"))
                    .fluentPut("content", p.get("content")).fluentPut("time", now()));
            return ok();
        } else if (path.equals("/api/consumeDetail")) {
            return ok().fluentPut("list", me.getJSONArray("consumes"));
        } else if (path.equals("/api/myCardList")) {
            return ok().fluentPut("list", me.getJSONArray("cards"));
        } else if (path.equals("/api/pointsDetail")) {
            int total = 0;
            for (JSONObject record : objects(me.getJSONArray("points"))) {
                total += record.getIntValue("points");
            }
            return ok().fluentPut("total_points", total).fluentPut("list", me.getJSONArray("points"));
        } else if (path.equals("/api/generalCardList")) {
            return ok().fluentPut("list", seed.getJSONArray("general_cards"));
        } else if (path.equals("/api/buildOrder")) {
            return buildOrder(p, me);
        }
        return null;
    }

    /** Someone's profile and counts: the caller's own, or the user_id asked for, seen by whoever asks. */
    private JSONObject myInfo(Map<String, String> p, JSONObject me) {
        JSONObject user = p.containsKey("user_id") ? user(num(p, "user_id")) : me;
        if (user == null) {
            return fail("0", "用户不存在");
        }
        return ok().fluentPut("nick_name", user.getString("nick_name"))
                .fluentPut("friend_count", user.getJSONArray("friends").size())
                .fluentPut("f_shop_count", user.getJSONArray("follow_shops").size())
                .fluentPut("f_work_count", user.getJSONArray("favorites").size())
                .fluentPut("new_msg_count", 0)
                .fluentPut("user_head_pic_url", user.getString("user_head_pic_url"))
                .fluentPut("is_myself", user == me)
                .fluentPut("is_friend", me != null && has(me.getJSONArray("friends"), user.getLongValue("user_id")));
    }

    private JSONObject workList(Map<String, String> p, JSONObject me) {
        List<JSONObject> works = new ArrayList<JSONObject>();
        JSONObject owner = num(p, "user_id") != -1 ? user(num(p, "user_id")) : null;
        String type = p.containsKey("work_type") ? p.get("work_type") : "-1";
        List<String> tags = p.containsKey("work_tags") ? JSON.parseArray(p.get("work_tags"), String.class) : null;
        for (JSONObject work : all("works")) {
            boolean tagged = tags == null;
            for (JSONObject tag : objects(work.getJSONArray("tags"))) {
                tagged = tagged || tags.contains(tag.getString("tag_id"));
            }
            if ((num(p, "shop_id") == -1 || work.getLongValue("shop_id") == num(p, "shop_id"))
                    && (num(p, "manicurist_id") == -1 || work.getLongValue("manicurist_id") == num(p, "manicurist_id"))
                    && (owner == null || has(owner.getJSONArray("favorites"), work.getLongValue("work_id")))
                    && ("-1".equals(type) || type.equals(work.getString("work_type"))) && tagged) {
                works.add(workItem(work, p, me));
            }
        }
        final String sort = p.containsKey("sort_rules") ? p.get("sort_rules") : "1";
        Collections.sort(works, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String key = "2".equals(sort) ? "work_praise_count" : "4".equals(sort) ? "work_favorite_count" : "work_id";
                if ("3".equals(sort)) {
                    return a.getIntValue("work_distance") - b.getIntValue("work_distance");
                }
                return Long.compare(b.getLongValue(key), a.getLongValue(key));
            }
        });
        int from = (int) Math.max(0, (num(p, "page_no") - 1) * PAGE_SIZE);
        int to = Math.min(works.size(), from + PAGE_SIZE);
        return ok().fluentPut("is_last_page", to >= works.size())
                .fluentPut("list", from < to ? works.subList(from, to) : new ArrayList<JSONObject>());
    }

    private JSONObject workItem(JSONObject work, Map<String, String> p, JSONObject me) {
        JSONObject shop = find("shops", "shop_id", work.getLongValue("shop_id"));
        JSONObject manicurist = user(work.getLongValue("manicurist_id"));
        JSONArray pics = new JSONArray();
        for (JSONObject pic : objects(work.getJSONArray("pics"))) {
            pics.add(new JSONObject().fluentPut("pic_url", file(pic.getString("pic_url")))
                    .fluentPut("pic_width", pic.getIntValue("pic_width")).fluentPut("pic_height", pic.getIntValue("pic_height")));
        }
        int favorites = 0;
        for (JSONObject user : all("users")) {
            favorites += has(user.getJSONArray("favorites"), work.getLongValue("work_id")) ? 1 : 0;
        }
        int distance = distance(p, shop);
        return new JSONObject(true).fluentPut("work_id", work.getLongValue("work_id")).fluentPut("work_name", work.getString("work_name"))
                .fluentPut("work_price", work.getDoubleValue("work_price")).fluentPut("special_price", work.getDoubleValue("special_price"))
                .fluentPut("work_url", work.getString("work_url")).fluentPut("work_content", work.getString("work_content"))
                .fluentPut("work_face_pic_list", pics).fluentPut("shop_id", shop.getLongValue("shop_id"))
                .fluentPut("shop_name", shop.getString("shop_name")).fluentPut("manicurist_id", manicurist.getLongValue("user_id"))
                .fluentPut("manicurist_name", manicurist.getString("nick_name"))
                .fluentPut("manicurist_head_pic_url", manicurist.getString("user_head_pic_url"))
                .fluentPut("work_favorite_count", favorites).fluentPut("work_praise_count", work.getIntValue("praise"))
                .fluentPut("work_discuss_count", work.getJSONArray("discuss").size())
                .fluentPut("work_share_count", work.getIntValue("share")).fluentPut("work_distance", Math.max(distance, 0))
                .fluentPut("is_favorited", me != null && has(me.getJSONArray("favorites"), work.getLongValue("work_id")));
    }

    private JSONObject workDetail(JSONObject work, Map<String, String> p, JSONObject me) {
        JSONObject detail = ok().fluentPutAll(workItem(work, p, me));
        JSONObject shop = find("shops", "shop_id", work.getLongValue("shop_id"));
        JSONArray shops = new JSONArray();
        for (Object shopId : work.getJSONArray("shops")) {
            shops.add(store(find("shops", "shop_id", ((Number) shopId).longValue()), p));
        }
        JSONArray discusses = new JSONArray();
        for (JSONObject discuss : objects(work.getJSONArray("discuss"))) {
            JSONArray replies = new JSONArray();
            for (JSONObject reply : objects(discuss.getJSONArray("discuss"))) {
                replies.add(new JSONObject().fluentPut("nick_name", user(reply.getLongValue("user_id")).getString("nick_name"))
                        .fluentPut("content", reply.getString("content")).fluentPut("add_time", reply.getString("add_time")));
            }
            JSONObject author = user(discuss.getLongValue("user_id"));
            discusses.add(new JSONObject(true).fluentPut("discuss_id", discuss.getLongValue("discuss_id"))
                    .fluentPut("user_id", author.getLongValue("user_id")).fluentPut("user_type", author.getIntValue("user_type"))
                    .fluentPut("user_head_pic_url", author.getString("user_head_pic_url")).fluentPut("nick_name", author.getString("nick_name"))
                    .fluentPut("add_time", discuss.getString("add_time")).fluentPut("content", discuss.getString("content"))
                    .fluentPut("discuss", replies));
        }
        return detail.fluentPut("tags", work.getJSONArray("tags")).fluentPut("shop_address", shop.getString("shop_address"))
                .fluentPut("shop_list", shops).fluentPut("user_id", detail.get("manicurist_id"))
                .fluentPut("user_name", detail.get("manicurist_name")).fluentPut("user_head_pic_url", detail.get("manicurist_head_pic_url"))
                .fluentPut("discuss", discusses)
                .fluentPut("is_praised", me != null && praises.contains(me.getLongValue("user_id") + ":" + work.getLongValue("work_id")));
    }

    private JSONObject addWork(Map<String, String> p, Map<String, byte[]> uploads, JSONObject me) {
        if (me.getIntValue("user_type") == 1) {
            return fail("0", "没有发布作品的权限");
        } else if (uploads.isEmpty() || isEmpty(p.get("work_name")) || isEmpty(p.get("work_price"))) {
            return fail("0", "作品信息不完整");
        }
        JSONArray pics = new JSONArray();
        for (byte[] picture : uploads.values()) {
            String name = "work_" + (++nextId) + ".jpg";
            files.put(name, picture);
            pics.add(new JSONObject().fluentPut("pic_url", name).fluentPut("pic_width", 400).fluentPut("pic_height", 400));
        }
        JSONArray tags = JSON.parseArray(p.containsKey("tags") ? p.get("tags") : "[]");
        String type = tags.isEmpty() ? "05" : "0" + tags.getJSONObject(0).getString("tag_id").charAt(0);
        long shopId = me.getLongValue("shop_id");
        seed.getJSONArray("works").add(new JSONObject(true).fluentPut("work_id", ++nextId).fluentPut("work_name", p.get("work_name"))
                .fluentPut("work_content", p.get("work_content")).fluentPut("work_price", Double.valueOf(p.get("work_price")))
                .fluentPut("special_price", 0).fluentPut("shop_id", shopId).fluentPut("manicurist_id", me.getLongValue("user_id"))
                .fluentPut("customer_mobile", p.get("customer_mobile")).fluentPut("work_type", type).fluentPut("tags", tags)
                .fluentPut("pics", pics).fluentPut("praise", 0).fluentPut("shops", new JSONArray().fluentAdd(shopId))
                .fluentPut("discuss", new JSONArray()));
        return ok().fluentPut("show_info", "发布成功");
    }

    private JSONObject shopList(Map<String, String> p) {
        JSONObject follower = num(p, "user_id") != -1 ? user(num(p, "user_id")) : null;
        JSONArray list = new JSONArray();
        for (JSONObject shop : all("shops")) {
            if (follower == null || has(follower.getJSONArray("follow_shops"), shop.getLongValue("shop_id"))) {
                list.add(store(shop, p));
            }
        }
        int from = (int) Math.max(0, (num(p, "page_no") - 1) * 10);
        return ok().fluentPut("list", list.subList(Math.min(from, list.size()), Math.min(from + 10, list.size())));
    }

    private JSONObject store(JSONObject shop, Map<String, String> p) {
        JSONArray pics = new JSONArray();
        for (Object pic : shop.getJSONArray("pics")) {
            pics.add(file((String) pic));
        }
        return new JSONObject(true).fluentPut("shop_id", shop.getLongValue("shop_id")).fluentPut("shop_name", shop.getString("shop_name"))
                .fluentPut("shop_address", shop.getString("shop_address")).fluentPut("shop_icon_url", pics.isEmpty() ? null : pics.get(0))
                .fluentPut("shop_distance", distance(p, shop)).fluentPut("shop_pic_list", pics);
    }

    private JSONObject shopDetail(JSONObject shop) {
        JSONArray pics = new JSONArray();
        for (Object pic : shop.getJSONArray("pics")) {
            pics.add(new JSONObject().fluentPut("shop_pic_url", file((String) pic)));
        }
        JSONArray projects = new JSONArray();
        for (Object project : shop.getJSONArray("projects")) {
            projects.add(new JSONObject().fluentPut("project_name", project));
        }
        JSONArray phones = new JSONArray();
        for (Object phone : shop.getJSONArray("phones")) {
            phones.add(new JSONObject().fluentPut("phone", phone));
        }
        return ok().fluentPut("shop_id", shop.getLongValue("shop_id")).fluentPut("shop_name", shop.getString("shop_name"))
                .fluentPut("shop_address", shop.getString("shop_address")).fluentPut("shop_desc", shop.getString("shop_desc"))
                .fluentPut("lng", shop.getDoubleValue("lng")).fluentPut("lat", shop.getDoubleValue("lat"))
                .fluentPut("shop_pic_list", pics).fluentPut("shop_feature_projects", projects).fluentPut("shop_phone_list", phones);
    }

    private JSONObject addOrder(Map<String, String> p, JSONObject me, int type) {
        JSONObject shop = find("shops", "shop_id", num(p, "shop_id"));
        JSONObject work = work(num(p, "work_id"));
        JSONArray objects = JSON.parseArray(p.containsKey("objects") ? p.get("objects") : "[]");
        if (shop == null || isEmpty(p.get("order_time")) || objects.isEmpty() || (type == 2 && isEmpty(p.get("address")))) {
            return fail("0", "预约信息不完整");
        }
        JSONObject order = new JSONObject(true).fluentPut("order_id", ++nextId).fluentPut("user_id", me.getLongValue("user_id"))
                .fluentPut("order_type", type).fluentPut("order_status", 1).fluentPut("shop_id", shop.getLongValue("shop_id"))
                .fluentPut("shop_name", shop.getString("shop_name")).fluentPut("order_time", p.get("order_time"))
                .fluentPut("user_count", type == 1 ? num(p, "user_count") : 0).fluentPut("address", p.get("address"))
                .fluentPut("comment", p.get("comment")).fluentPut("objects", objects)
                .fluentPut("work_name", work == null ? null : work.getString("work_name"));
        orders.add(order);
        return ok().fluentPut("show_info", "预约成功");
    }

    /** An order to pay: "01" buys a general card, "03" recharges a card the user holds. */
    private JSONObject buildOrder(Map<String, String> p, JSONObject me) {
        String subject;
        double amount;
        if ("01".equals(p.get("order_type"))) {
            JSONObject card = find("general_cards", "card_type", num(p, "card_type"));
            if (card == null) {
                return fail("0", "会员卡不存在");
            }
            subject = card.getString("card_name");
            amount = card.getDoubleValue("price");
        } else if ("03".equals(p.get("order_type"))) {
            JSONObject card = null;
            for (JSONObject held : objects(me.getJSONArray("cards"))) {
                card = held.getString("card_no").equals(p.get("card_no")) ? held : card;
            }
            amount = p.containsKey("amount") ? Double.valueOf(p.get("amount")) : 0;
            if (card == null || amount <= 0) {
                return fail("0", card == null ? "会员卡不存在" : "充值金额不正确");
            }
            subject = card.getString("card_name") + "充值";
        } else {
            return fail("0", "订单类型不正确");
        }
        JSONObject alipay = seed.getJSONObject("alipay");
        JSONObject order = ok().fluentPut("subject", subject).fluentPut("body", subject).fluentPut("total_fee", String.format("%.2f", amount))
                .fluentPut("partner", alipay.getString("partner")).fluentPut("seller_id", alipay.getString("seller_id"))
                .fluentPut("out_trade_no", "YS" + (++nextId)).fluentPut("notify_url", alipay.getString("notify_url"))
                .fluentPut("sign_type", "RSA");
        // sign is a SHA-256 hex digest of the trade number and fee, although sign_type says RSA;
        // with Alipay, that type means an RSA signature over the order's parameter string.
        order.put("sign", sign(order.getString("out_trade_no") + order.getString("total_fee")));
        payOrders.add(new JSONObject(true).fluentPutAll(order).fluentPut("user_id", me.getLongValue("user_id")));
        return order;
    }

    private JSONObject login(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getLongValue("user_id"));
        JSONObject shop = find("shops", "shop_id", user.getLongValue("shop_id"));
        return ok().fluentPut("user_id", user.getLongValue("user_id")).fluentPut("user_type", user.getIntValue("user_type"))
                .fluentPut("token", token).fluentPut("xg_id", "ysmj_" + user.getLongValue("user_id"))
                .fluentPut("nick_name", user.getString("nick_name")).fluentPut("shop_name", shop == null ? null : shop.getString("shop_name"))
                .fluentPut("user_head_pic_url", user.getString("user_head_pic_url"));
    }

    /** The user of the request's token; a token the server does not know is refused, as is none where one is needed. */
    private JSONObject viewer(Map<String, String> p, boolean required) throws NotLoggedIn {
        String token = p.get("token");
        if (token == null && !required) {
            return null;
        }
        Long userId = tokens.get(token);
        if (userId == null) {
            throw new NotLoggedIn();
        }
        return user(userId);
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = vcodes.get(p.get("mobile"));
        return code != null && code.equals(p.get("v_code"));
    }

    private void addPoints(JSONObject user, int points, String type) {
        user.getJSONArray("points").add(new JSONObject(true).fluentPut("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .fluentPut("points", points).fluentPut("points_type", type));
    }

    /** Metres from the request's lng/lat to the shop; -1 without a position. */
    private static int distance(Map<String, String> p, JSONObject shop) {
        if (!p.containsKey("lng") || !p.containsKey("lat")) {
            return -1;
        }
        double lat1 = Math.toRadians(Double.parseDouble(p.get("lat")));
        double lat2 = Math.toRadians(shop.getDoubleValue("lat"));
        double dLng = Math.toRadians(Double.parseDouble(p.get("lng")) - shop.getDoubleValue("lng"));
        double a = Math.pow(Math.sin((lat1 - lat2) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(2 * 6378137 * Math.asin(Math.sqrt(a)));
    }

    private static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((text + "ysmj-stand-in").getBytes(UTF8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private List<JSONObject> all(String collection) {
        return objects(seed.getJSONArray(collection));
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object item : array) {
            list.add((JSONObject) item);
        }
        return list;
    }

    /** Whether the ids hold this one, however its number was parsed. */
    private static boolean has(JSONArray ids, long id) {
        for (Object item : ids) {
            if (((Number) item).longValue() == id) {
                return true;
            }
        }
        return false;
    }

    private static boolean remove(JSONArray ids, long id) {
        for (Object item : ids) {
            if (((Number) item).longValue() == id) {
                return ids.remove(item);
            }
        }
        return false;
    }

    private JSONObject find(String collection, String key, long id) {
        for (JSONObject item : all(collection)) {
            if (item.getLongValue(key) == id) {
                return item;
            }
        }
        return null;
    }

    private JSONObject findBy(String collection, String key, String value) {
        for (JSONObject item : all(collection)) {
            if (value != null && value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    private static void addOnce(JSONArray ids, long id) {
        if (!has(ids, id)) {
            ids.add(id);
        }
    }

    private static long num(Map<String, String> p, String key) {
        String value = p.get(key);
        return isEmpty(value) ? -1 : Long.parseLong(value);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String file(String name) {
        return name == null ? null : BASE + "/files/" + name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("r_code", "1").fluentPut("r_msg", "");
    }

    private static JSONObject fail(String code, String message) {
        return new JSONObject(true).fluentPut("r_code", code).fluentPut("r_msg", message);
    }

    /** A form body (url-encoded or multipart: fields into params, files into uploads). */
    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> uploads) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            String body = new String(buffer.toByteArray(), "ISO-8859-1");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    uploads.put(name + uploads.size(), content.getBytes("ISO-8859-1"));
                } else {
                    params.put(name, new String(content.getBytes("ISO-8859-1"), UTF8));
                }
            }
        } else {
            for (String pair : new String(buffer.toByteArray(), UTF8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private static class NotLoggedIn extends Exception {
    }
}
