/*
 * start loads the seed into the public state fields and starts NanoHTTPD with each connection
 * checked for a CONNECT tunnel; serve, synchronized so requests change state one at a time, checks
 * the scheme and the bearer token, route dispatches on the path, and json sends each answer map as
 * {code, msg, data} with HTTP status 200.
 */
package positionservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stands in for the position service that the app talks to (HTTPS, paths under /position/): a small
 * server on 127.0.0.1 working on its own state, loaded from /position-seed.json at each start.
 * https:// requests arrive through the JVM's HTTPS proxy setting as a CONNECT tunnel, served over
 * TLS with a certificate for *.example that it makes once with the JDK's keytool (TRUST_STORE holds
 * it for the client's javax.net.ssl.trustStore); plain http:// ones, answered for its files only,
 * arrive in absolute form through the HTTP proxy setting, on the same port. It routes on the path.
 * State, in plain public fields that the requests change:
 * accounts by phone (id, password, name, avatar, children: bound stuIds, current: current stuId);
 * children by stuId (name, classId, card: its card id or null); schools, classes, notices, news by id;
 * areas; banners (URLs); cards by card id (reports, alarms, fences); tokens (token -> phone);
 * smsCodes (phone -> last code sent); avatars (file name -> uploaded bytes, served with GET at
 * /position/files/name like the seed's images in files/).
 */
public class PositionService {
    private static final String FILES = "http://server.example:8080/position/files/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The trust store, password STORE_PASSWORD, with the certificate that the service's TLS side shows. */
    public static final String TRUST_STORE = "target/tls/trust.p12";
    public static final String STORE_PASSWORD = "position";
    private static final String KEY_STORE = "target/tls/service.p12";
    private static SSLContext serverContext;

    public List<Area> areas;
    public Map<Integer, School> schools;
    public Map<Integer, Clazz> classes;
    public Map<Integer, Child> children;
    public Map<String, Account> accounts;
    public Map<String, Card> cards;
    public Map<Integer, Article> notices;
    public Map<Integer, Article> news;
    public List<String> banners;
    public Map<String, String> tokens = new HashMap<>();
    public Map<String, String> smsCodes = new HashMap<>();
    public Map<String, byte[]> avatars = new HashMap<>();
    private transient NanoHTTPD server;
    private transient Random random = new Random();

    public static class Area { public String code, name; }
    public static class School { public String name, area; }
    public static class Clazz { public String name; public int school; }
    public static class Child { public String name, card; public int classId; }
    public static class Account { public int id, current; public String password, name, avatar; public List<Integer> children; }
    public static class Card { public List<Report> reports; public List<Alarm> alarms; public List<Fence> fences; }
    public static class Report { public String date, time; public double lat, lon; public int power; }
    public static class Alarm { public String time; public double lat, lon; }
    public static class Fence { public int id, size; public String name; public double lat, lon; }
    public static class Article { public int school; public String title, createTime, img, summary, content; }

    public static PositionService start(int port) throws IOException {
        final PositionService service;
        try (Reader seed = new InputStreamReader(PositionService.class.getResourceAsStream("/position-seed.json"), StandardCharsets.UTF_8)) {
            service = GSON.fromJson(seed, PositionService.class);
        }
        service.server = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return service.serve(session);
            }

            @Override
            protected ClientHandler createClientHandler(Socket socket, InputStream in) {
                BufferedInputStream buffered = new BufferedInputStream(in);
                return new ClientHandler(buffered, socket) {
                    @Override
                    public void run() {
                        boolean connect;
                        try {
                            // Peeks at eight bytes and rewinds, so a plain request reaches
                            // NanoHTTPD's parser intact; a read error falls back to plain
                            // handling.
                            buffered.mark(8);
                            connect = new String(buffered.readNBytes(8), StandardCharsets.US_ASCII).equals("CONNECT ");
                            buffered.reset();
                        } catch (IOException e) {
                            connect = false;
                        }
                        if (!connect) {
                            super.run();
                            return;
                        }
                        try {
                            // the tunnel's header ends with an empty line; the client waits for the answer before its TLS hello
                            for (int last = 0, c; last != 0x0d0a0d0a && (c = buffered.read()) >= 0; last = last << 8 | c) {
                            }
                            // After this line the client starts TLS on the same socket; this side
                            // completes the handshake as server, and a new ClientHandler serves
                            // the decrypted stream.
                            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                            SSLSocket tls = (SSLSocket) tlsContext().getSocketFactory()
                                    .createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                            tls.setUseClientMode(false);
                            new ClientHandler(tls.getInputStream(), tls).run();
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                socket.close();
                            } catch (IOException ignored) {
                            }
                        } finally {
                            // super.run would report the end of a plain connection; the tunnel
                            // path skips it, so it reports its own end here, on success and
                            // failure alike.
                            asyncRunner.closed(this);
                        }
                    }
                };
            }
        };
        // Makes or loads the certificate before listening, so a keytool failure makes start throw
        // instead of failing the first tunnel.
        try {
            tlsContext();
        } catch (Exception e) {
            throw new IOException(e);
        }
        service.server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return service;
    }

    /** The TLS side's context, from KEY_STORE, which keytool makes (with TRUST_STORE) when TRUST_STORE is missing. */
    private static synchronized SSLContext tlsContext() throws Exception {
        if (serverContext != null) {
            return serverContext;
        }
        // Both stores come from one key pair, remade whenever TRUST_STORE is missing, so the
        // certificate the client trusts is the one this side shows.
        if (!new File(TRUST_STORE).exists()) {
            new File(KEY_STORE).delete();
            new File(KEY_STORE).getParentFile().mkdirs();
            keytool("-genkeypair", "-keystore", KEY_STORE, "-alias", "service", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=position service", "-ext", "SAN=dns:*.example,dns:*.campus.example");
            keytool("-exportcert", "-keystore", KEY_STORE, "-alias", "service", "-file", "target/tls/service.cer");
            keytool("-importcert", "-noprompt", "-keystore", TRUST_STORE, "-alias", "service", "-file", "target/tls/service.cer");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return serverContext = context;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-storetype", "PKCS12", "-storepass", STORE_PASSWORD));
        command.addAll(List.of(args));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }

    public int getPort() {
        return server.getListeningPort();
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        PositionService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Position service listening on http://127.0.0.1:" + service.getPort() + "/position/");
        Thread.currentThread().join();
    }

    private synchronized NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        System.out.println(session.getMethod() + " " + uri);
        int at = uri.indexOf("/position/");
        String path = at < 0 ? "" : uri.substring(at + "/position/".length());
        // the API answers only through the TLS tunnel, as an https:// service; its files are served plain too
        if (uri.startsWith("http://") && !path.startsWith("files/")) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.FORBIDDEN, NanoHTTPD.MIME_PLAINTEXT, "https only");
        }
        try {
            if (path.startsWith("files/")) {
                return file(path.substring("files/".length()));
            }
            // multipart parts come without a charset: they are UTF-8
            Map<String, String> headers = session.getHeaders();
            String type = headers.get("content-type");
            if (type != null && !type.contains("charset")) {
                headers.put("content-type", type + "; charset=UTF-8");
            }
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            Map<String, String> p = new HashMap<>();
            session.getParameters().forEach((k, v) -> p.put(k, v.get(0)));
            String auth = headers.get("authorization");
            // A request without an Authorization header reaches route; one with it needs a Bearer
            // token handed out by user/login, else it gets code 401.
            Map<String, Object> answer = auth != null && !(auth.startsWith("Bearer ") && tokens.containsKey(auth.substring(7)))
                    ? answer(401, "登录已过期，请重新登录", null) : route(path, p, files);
            return json(answer);
        } catch (Exception e) {
            e.printStackTrace();
            return json(answer(500, String.valueOf(e), null));
        }
    }

    private NanoHTTPD.Response json(Map<String, Object> answer) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", GSON.toJson(answer));
    }

    private NanoHTTPD.Response file(String name) throws IOException {
        byte[] bytes = avatars.get(name);
        if (bytes == null) {
            InputStream in = PositionService.class.getResourceAsStream("/files/" + name);
            if (in == null) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
            }
            try (in) {
                bytes = in.readAllBytes();
            }
        }
        String mime = name.endsWith(".png") ? "image/png" : "image/jpeg";
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime, new ByteArrayInputStream(bytes), bytes.length);
    }

    private Map<String, Object> route(String path, Map<String, String> p, Map<String, String> files) throws IOException {
        switch (path) {
            case "sms/send": {
                String phone = p.get("phone");
                if (!isPhone(phone)) {
                    return answer(1007, "手机号格式错误", null);
                }
                // Zero-padded to six digits, e.g. 4217 gives 004217; the code is printed to the
                // console instead of texted, and only the newest one per phone counts.
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return answer(200, "验证码已发送", null);
            }
            case "user/register": {
                String phone = p.get("username");
                if (accounts.containsKey(phone)) {
                    return answer(1001, "手机号已注册", null);
                }
                if (!p.get("pwd").equals(p.get("pwdRepeat"))) {
                    return answer(1003, "两次输入的密码不一致", null);
                }
                if (!p.get("vcode").equals(smsCodes.get(phone))) {
                    return answer(1003, "验证码错误", null);
                }
                int stuId = num(p.get("stuId"));
                if (!children.containsKey(stuId)) {
                    return answer(1004, "学生不存在", null);
                }
                smsCodes.remove(phone);
                Account a = new Account();
                a.id = accounts.values().stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                a.password = p.get("pwd");
                a.name = p.get("name");
                a.avatar = "";
                a.children = new ArrayList<>(List.of(stuId));
                a.current = stuId;
                accounts.put(phone, a);
                return answer(200, "注册成功", null);
            }
            case "user/login": {
                String phone = p.get("username");
                if (!isPhone(phone)) {
                    return answer(1007, "手机号格式错误", null);
                }
                Account a = accounts.get(phone);
                if (a == null) {
                    return answer(1005, "手机号未注册", null);
                }
                if (!a.password.equals(p.get("pwd"))) {
                    return answer(1006, "密码错误", null);
                }
                // Nothing removes tokens, so each one stays valid for the life of this instance.
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, phone);
                Child c = children.get(a.current);
                return answer(200, "登录成功", map("token", token, "userId", a.id, "userName", a.name, "avatar", a.avatar,
                        "schoolId", classes.get(c.classId).school, "stuName", c.name, "sutId", a.current, "signId", card(c)));
            }
            case "user/changePwd": {
                String phone = p.get("username");
                Account a = accounts.get(phone);
                if (a == null) {
                    return answer(1005, "手机号未注册", null);
                }
                if (!p.get("newPassword").equals(p.get("newPwdRepeat"))) {
                    return answer(1003, "两次输入的密码不一致", null);
                }
                if (!p.get("vcode").equals(smsCodes.get(phone))) {
                    return answer(1003, "验证码错误", null);
                }
                smsCodes.remove(phone);
                a.password = p.get("newPassword");
                return answer(200, "密码修改成功", null);
            }
            case "area/selectAll":
                return answer(200, "成功", areas);
            case "school/selectAll": {
                List<Object> list = new ArrayList<>();
                schools.forEach((id, s) -> {
                    if (s.area.equals(p.get("code"))) {
                        list.add(map("schoolName", s.name, "schoolId", id));
                    }
                });
                return answer(200, "成功", list);
            }
            case "class/selectAll": {
                List<Object> list = new ArrayList<>();
                classes.forEach((id, c) -> {
                    if (c.school == num(p.get("schoolId"))) {
                        list.add(map("className", c.name, "classId", id));
                    }
                });
                return answer(200, "成功", list);
            }
            case "student/selectAll": {
                List<Object> list = new ArrayList<>();
                children.forEach((id, c) -> {
                    if (c.classId == num(p.get("classId"))) {
                        list.add(map("stuName", c.name, "stuId", id));
                    }
                });
                return answer(200, "成功", list);
            }
            case "home/homeList": {
                List<Object> figures = new ArrayList<>();
                banners.forEach(url -> figures.add(map("imgUrl", url)));
                return answer(200, "成功", map("notice", articles(notices, p.get("schoolId")), "homeFigure", figures));
            }
            case "notice/appList":
                return answer(200, "成功", articles(notices, p.get("schoolId")));
            case "dynamic/appList":
                return answer(200, "成功", articles(news, p.get("schoolId")));
            case "notice/selectById":
                return article(notices.get(num(p.get("noticeId"))));
            case "dynamic/selectById":
                return article(news.get(num(p.get("dynamicId"))));
            case "personal/message": {
                Account a = user(p.get("userId"));
                if (a == null) {
                    return answer(1005, "用户不存在", null);
                }
                List<Object> list = new ArrayList<>();
                a.children.stream().filter(id -> id == a.current).forEach(id -> list.add(student(a, id)));
                a.children.stream().filter(id -> id != a.current).forEach(id -> list.add(student(a, id)));
                String phone = accounts.entrySet().stream().filter(e -> e.getValue() == a).findFirst().get().getKey();
                return answer(200, "成功", map("persion", map("name", a.name, "phone", phone), "student", list));
            }
            case "personal/sutdentList": {
                Account a = user(p.get("userId"));
                if (a == null) {
                    return answer(1005, "用户不存在", null);
                }
                List<Object> list = new ArrayList<>();
                a.children.forEach(id -> list.add(student(a, id)));
                return answer(200, "成功", list);
            }
            case "student/bindStudent":
            case "student/switchStudent":
            case "student/unbindStudent": {
                Account a = user(p.get("userId"));
                int stuId = num(p.get("stuId"));
                if (a == null) {
                    return answer(1005, "用户不存在", null);
                }
                if (!children.containsKey(stuId)) {
                    return answer(1004, "学生不存在", null);
                }
                if (path.equals("student/bindStudent")) {
                    if (a.children.contains(stuId)) {
                        return answer(1009, "此人已绑定", null);
                    }
                    a.children.add(stuId);
                    return answer(200, "绑定成功", null);
                }
                if (!a.children.contains(stuId)) {
                    return answer(1004, "未绑定此学生", null);
                }
                if (path.equals("student/unbindStudent")) {
                    if (a.current == stuId) {
                        return answer(1008, "当前绑定人不能删除", null);
                    }
                    a.children.remove(Integer.valueOf(stuId));
                    return answer(200, "删除成功", null);
                }
                a.current = stuId;
                Child c = children.get(stuId);
                return answer(200, "切换成功", map("schoolId", classes.get(c.classId).school, "signId", card(c), "stuName", c.name, "stuId", stuId));
            }
            case "student/selectStuSign": {
                Child c = children.get(num(p.get("stuId")));
                if (c == null) {
                    return answer(1004, "学生不存在", null);
                }
                return c.card == null ? answer(1021, "该学生未绑定设备", null) : answer(200, "成功", c.card);
            }
            case "student/bindLocade": {
                Child c = children.get(num(p.get("stuId")));
                String signId = p.get("signId");
                if (c == null) {
                    return answer(1004, "学生不存在", null);
                }
                if (!cards.containsKey(signId)) {
                    return answer(1000, "无效卡号", null);
                }
                if (children.values().stream().anyMatch(x -> x != c && signId.equals(x.card))) {
                    return answer(1010, "该设备已被其他学生绑定", null);
                }
                c.card = signId;
                return answer(200, "绑定成功", null);
            }
            default:
                break;
        }
        // Card paths fall through to here; for the four patterns, a signId with no card answers
        // 1021 before the second switch.
        Card card = cards.get(p.get("signId"));
        if (card == null && path.matches("message/.*|warn/warnlist|fence/fenceList|fence/addFence")) {
            return answer(1021, "设备不存在", null);
        }
        switch (path) {
            case "message/accept": {
                Child c = children.get(num(p.get("stuId")));
                if (c == null || !p.get("signId").equals(c.card)) {
                    return answer(1022, "该设备未绑定此学生", null);
                }
                Report r = card.reports.stream().max(Comparator.comparing(x -> x.date + " " + x.time)).orElse(new Report());
                return answer(200, "成功", map("latitude", r.lat, "longitude", r.lon, "power", r.power, "stuName", c.name));
            }
            case "message/track": {
                String[] ymd = p.get("date").trim().split("-");
                String date = String.format("%04d-%02d-%02d", num(ymd[0]), num(ymd[1]), num(ymd[2]));
                List<Object> list = new ArrayList<>();
                card.reports.stream().filter(r -> r.date.equals(date)).sorted(Comparator.comparing(r -> r.time))
                        .forEach(r -> list.add(map("latitude", r.lat, "longitude", r.lon, "date", r.date, "time", r.time)));
                return answer(200, "成功", map("trackInfos", list));
            }
            case "warn/warnlist": {
                List<Object> list = new ArrayList<>();
                card.alarms.forEach(w -> list.add(map("latitude", w.lat, "longitude", w.lon, "warnTime", w.time)));
                return answer(200, "成功", list);
            }
            case "fence/fenceList": {
                List<Object> list = new ArrayList<>();
                card.fences.forEach(f -> list.add(map("id", f.id, "fenceName", f.name, "size", f.size, "latitude", f.lat, "longitude", f.lon)));
                return answer(200, "成功", list);
            }
            case "fence/addFence": {
                Fence f = new Fence();
                // Fence ids are one past the highest over all cards, so they stay unique across
                // cards, which fence/deleteFence needs as it matches on the id alone.
                f.id = cards.values().stream().flatMap(c -> c.fences.stream()).mapToInt(x -> x.id).max().orElse(0) + 1;
                f.name = p.get("fenceName");
                f.size = num(p.get("size"));
                f.lat = Double.parseDouble(p.get("latitude"));
                f.lon = Double.parseDouble(p.get("longitude"));
                card.fences.add(f);
                return answer(200, "添加成功", null);
            }
            case "fence/deleteFence": {
                int id = num(p.get("fenceId"));
                return cards.values().stream().anyMatch(c -> c.fences.removeIf(f -> f.id == id))
                        ? answer(200, "删除成功", null) : answer(404, "围栏不存在", null);
            }
            case "monitor/personal/uploadAvata": {
                Account a = user(p.get("userId"));
                if (a == null) {
                    return answer(1005, "用户不存在", null);
                }
                if (!files.containsKey("file")) {
                    return answer(1003, "没有图片", null);
                }
                String original = p.get("file");
                // E.g. account 3 uploading x.png while 2 avatars are stored in all gets
                // avatar3-3.png; if the upload's name has no extension, .jpg is used.
                String name = "avatar" + a.id + "-" + (avatars.size() + 1)
                        + (original != null && original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg");
                // files maps the part name to the temp file that parseBody wrote; the bytes are
                // copied because NanoHTTPD deletes its temp files once the request ends.
                avatars.put(name, Files.readAllBytes(Paths.get(files.get("file"))));
                a.avatar = FILES + name;
                return answer(200, "上传成功", map("avatar", a.avatar));
            }
            default:
                return answer(404, "没有这个接口: " + path, null);
        }
    }

    private Map<String, Object> answer(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{11}");
    }

    /**
     * Null or malformed input gives -1 instead of throwing.
     */
    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String card(Child c) {
        return c.card == null ? "" : c.card;
    }

    private Account user(String userId) {
        return accounts.values().stream().filter(a -> a.id == num(userId)).findFirst().orElse(null);
    }

    private Map<String, Object> student(Account a, int id) {
        Child c = children.get(id);
        Clazz clazz = classes.get(c.classId);
        return map("stuId", id, "stuName", c.name, "schoolName", schools.get(clazz.school).name, "className", clazz.name,
                "status", id == a.current ? 1 : 0);
    }

    private List<Object> articles(Map<Integer, Article> from, String schoolId) {
        List<Object> list = new ArrayList<>();
        from.forEach((id, n) -> {
            if (n.school == num(schoolId)) {
                list.add(map("id", id, "title", n.title, "createTime", n.createTime, "content", n.summary, "img", n.img));
            }
        });
        return list;
    }

    private Map<String, Object> article(Article a) {
        return a == null ? answer(404, "内容不存在", null) : answer(200, "成功", map("title", a.title, "content", a.content));
    }
}
