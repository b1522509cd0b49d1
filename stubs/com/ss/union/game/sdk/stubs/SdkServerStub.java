/*
 * STAND-IN: the SDK's server, rebuilt as a small HTTP server on loopback (JDK HttpServer) for the
 * example and the tests. It serves every path that the SDK posts to, with real rules and state:
 * real-name checks (GB 11643 ID numbers, signed device tokens, per-device and per-account state),
 * ad volumes (user info, bind, tool), the sensitive-word check against stubs/sensitive_words.txt,
 * and files under /files/ for image, page and apk URLs.
 */
package com.ss.union.game.sdk.stubs;

import com.ss.union.game.sdk.common.util.IOUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * start binds a loopback HttpServer and keeps it for later calls. Posts under /game_sdk/ are read
 * as URL-encoded forms and answered as JSON by answer, under a lock on the single instance, so the
 * in-memory maps change one request at a time. Under /files/, .png gives a solid 96x96 image
 * coloured from the name's hash, .apk gives a fixed-size patterned byte array, .html gives a small
 * page, and any other name gives 404. Real-name results are kept per device and per account,
 * ad-volume counts are kept per identity, and each bind token is accepted once; all of this state
 * is lost when the process ends.
 */
public class SdkServerStub {
    public static final int APK_SIZE = 3 * 1024 * 1024 + 200 * 1024;
    static final int VOLUMES_PER_BIND = 3;
    private static final String LOGIN_SECRET = "stub-login-secret";
    private static HttpServer server;

    private final Map<String, boolean[]> deviceRealName = new HashMap<>();
    private final Map<String, boolean[]> accountRealName = new HashMap<>();
    private final Map<String, Integer> adVolumes = new HashMap<>();
    private final Set<String> usedBindTokens = new HashSet<>();
    private final List<String> sensitiveWords;

    private SdkServerStub() throws IOException {
        sensitiveWords = Files.readAllLines(Paths.get("stubs", "sensitive_words.txt"), StandardCharsets.UTF_8);
    }

    /** Starts the server on 127.0.0.1:port, once; a server already on the port is taken as it. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        final SdkServerStub stub = new SdkServerStub();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        server.createContext("/game_sdk/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = parseForm(IOUtils.readUtf8(exchange.getRequestBody()));
                String body;
                synchronized (stub) {
                    body = stub.answer(exchange.getRequestURI().getPath(), form);
                }
                send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/files/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                if (name.endsWith(".png")) {
                    send(exchange, 200, "image/png", png(name.hashCode() | 0xff000000));
                } else if (name.endsWith(".apk")) {
                    byte[] apk = new byte[APK_SIZE];
                    for (int i = 0; i < apk.length; i++) {
                        apk[i] = (byte) (i * 31);
                    }
                    send(exchange, 200, "application/vnd.android.package-archive", apk);
                } else if (name.endsWith(".html")) {
                    send(exchange, 200, "text/html", ("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The login token that the sign-in stand-in hands out, and that this server accepts. */
    public static String loginToken(String openId) {
        return md5(openId + ":" + LOGIN_SECRET);
    }

    String answer(String path, Map<String, String> form) {
        switch (path) {
            case "/game_sdk/light_game/identify_validate/device":
                return validateDevice(form);
            case "/game_sdk/light_game/identify_validate":
                return validateAccount(form);
            case "/game_sdk/light_game/identify_validate_info/device":
                return realNameData(0, "", get(deviceRealName, form.get("device_id")));
            case "/game_sdk/light_game/identify_clean":
                if (!validLogin(form.get("open_id"), form.get("token"))) {
                    return error(60002, "登录态失效");
                }
                accountRealName.remove(form.get("open_id"));
                return "{\"code\":0,\"message\":\"\",\"data\":{}}";
            case "/game_sdk/light_game/sensitive_word/verify":
                String word = form.get("word") == null ? "" : form.get("word");
                for (String sensitive : sensitiveWords) {
                    if (!sensitive.trim().isEmpty() && word.contains(sensitive.trim())) {
                        return "{\"code\":1,\"message\":\"含有敏感词\"}";
                    }
                }
                return "{\"code\":0,\"message\":\"\"}";
            case "/game_sdk/vapp/user_info":
            case "/game_sdk/vapp/bind":
            case "/game_sdk/vapp/tool":
                return vapp(path, form);
            default:
                return error(40400, "unknown path " + path);
        }
    }

    private String validateDevice(Map<String, String> form) {
        String expected = md5("light_game_sdk" + form.get("identify_name") + form.get("identify_code") + form.get("app_id")
                + form.get("device_id") + form.get("package_name") + form.get("timestamp") + "light_game_sdk");
        if (!expected.equals(form.get("token"))) {
            return error(40003, "token 校验失败");
        }
        boolean[] state = check(form.get("identify_code"), form.get("identify_name"));
        if (state[0]) {
            deviceRealName.put(form.get("device_id"), state);
        }
        return realNameData(state[0] ? 0 : 40002, state[0] ? "" : "身份信息无效", state);
    }

    private String validateAccount(Map<String, String> form) {
        if (!validLogin(form.get("user_id"), form.get("token"))) {
            return error(60002, "登录态失效");
        }
        boolean[] state = check(form.get("identify_code"), form.get("identify_name"));
        if (state[0]) {
            accountRealName.put(form.get("user_id"), state);
        }
        return realNameData(state[0] ? 0 : 40002, state[0] ? "" : "身份信息无效", state);
    }

    /** {validated, adult}: an 18-character GB 11643 ID number with a real birth date, and a name. */
    static boolean[] check(String idNumber, String name) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]") || name == null || name.trim().isEmpty()) {
            return new boolean[]{false, false};
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * weights[i];
        }
        char expected = "10X98765432".charAt(sum % 11);
        if (Character.toUpperCase(idNumber.charAt(17)) != expected) {
            return new boolean[]{false, false};
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (RuntimeException e) {
            return new boolean[]{false, false};
        }
        LocalDate today = LocalDate.now();
        if (birth.isAfter(today)) {
            return new boolean[]{false, false};
        }
        return new boolean[]{true, !birth.plusYears(18).isAfter(today)};
    }

    private String vapp(String path, Map<String, String> form) {
        String identity;
        if ("DEVICE".equals(form.get("game_account_type"))) {
            if (isEmpty(form.get("device_id")) || isEmpty(form.get("iid"))) {
                return error(60001, "设备信息无效");
            }
            identity = "device:" + form.get("device_id") + ":" + form.get("iid");
        } else if ("ACCOUNT".equals(form.get("game_account_type"))) {
            if (!validLogin(form.get("game_open_id"), form.get("game_login_token"))) {
                return error(60002, "登录态失效");
            }
            identity = "account:" + form.get("game_open_id");
        } else {
            return error(40001, "game_account_type 无效");
        }
        int count = adVolumes.containsKey(identity) ? adVolumes.get(identity) : 0;
        if (path.endsWith("/user_info")) {
            return "{\"code\":0,\"message\":\"\",\"data\":{\"items\":[{\"type\":1,\"ad_volume_count\":" + count + "}]}}";
        }
        if (path.endsWith("/bind")) {
            String bindToken = form.get("bind_token");
            if (isEmpty(bindToken) || !usedBindTokens.add(bindToken)) {
                return error(60003, "bind_token 无效或已使用");
            }
            adVolumes.put(identity, count + VOLUMES_PER_BIND);
            return "{\"code\":0,\"message\":\"\",\"data\":{\"type\":1,\"ad_volume_count\":" + (count + VOLUMES_PER_BIND) + "}}";
        }
        if (!"1".equals(form.get("tool_id"))) {
            return error(60005, "未知的道具");
        }
        if (count <= 0) {
            return "{\"code\":60004,\"message\":\"没有可用的广告卷\",\"data\":{\"type\":1,\"remaining\":0}}";
        }
        adVolumes.put(identity, count - 1);
        return "{\"code\":0,\"message\":\"\",\"data\":{\"type\":1,\"remaining\":" + (count - 1) + "}}";
    }

    private static boolean validLogin(String openId, String token) {
        return !isEmpty(openId) && loginToken(openId).equals(token);
    }

    private static boolean[] get(Map<String, boolean[]> states, String key) {
        boolean[] state = states.get(key);
        return state == null ? new boolean[]{false, false} : state;
    }

    private static String realNameData(int code, String message, boolean[] state) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"data\":{\"has_identify_validated\":" + state[0]
                + ",\"is_adult\":" + state[1] + "}}";
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(int argb) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
