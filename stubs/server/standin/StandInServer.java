/*
 * Builds its lookup tables from the seed once in the constructor (section ids are the book id, a
 * "0" and the 1-based section number) and then starts an HttpServer whose single root context
 * sends every request through handle. handle turns the exchange into a Request and calls route
 * while holding the instance lock, so endpoint handlers and the synchronized test accessors never
 * touch the maps at the same time. route checks a "sign" parameter only when one is present, then
 * dispatches on the path. The reply's Java type picks the response: a JSONObject goes out as JSON,
 * a byte[] as PNG, a String as HTML, and null as a 404, while any exception becomes a 500 carrying
 * the exception text.
 */
package standin;

// Stands in for the app's question-and-answer server, which can't be had here. A small HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver), in memory, seeded from stubs/server/seed.json:
// users, SMS codes, gift cards, questions and answers, images, feedback and push messages.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInServer {
    private static final String SIGN_KEY = "bookqa-sign-key";
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final JSONObject seed;
    private final Map<String, JSONObject> books = new LinkedHashMap<>();     // bookId -> seed book
    private final Map<String, JSONObject> sections = new HashMap<>();        // sectionId -> section
    private final Map<String, String> cardBooks = new HashMap<>();           // cardNo -> bookId
    private final Map<String, String> subjectExams = new HashMap<>();        // subjectId -> examId

    private final Map<String, JSONObject> users = new LinkedHashMap<>();     // userName -> user
    private final Map<String, String> smsCodes = new HashMap<>();            // mobile -> code
    private final Set<String> usedCards = new HashSet<>();
    private final Map<String, List<JSONObject>> cards = new HashMap<>();     // userId -> activated cards
    private final Map<String, JSONObject> questions = new LinkedHashMap<>(); // id -> question, ids increasing
    private final Map<String, String> fathers = new HashMap<>();             // follow-up id -> father id
    private final Map<String, List<JSONObject>> messages = new HashMap<>();  // userId -> push messages
    private final Map<String, byte[]> images = new HashMap<>();              // name (no ".png") -> bytes
    private final List<String> feedback = new ArrayList<>();
    private final List<String> logouts = new ArrayList<>();                 // userIds logged out
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1001, nextQuestionId = 1, nextMessageId = 1, nextImageId = 1;

    private StandInServer(int port, String seedPath) throws IOException {
        seed = JSON.parseObject(Files.readString(Path.of(seedPath)));
        for (Object e : seed.getJSONArray("exams")) {
            JSONObject exam = (JSONObject) e;
            for (Object s : exam.getJSONArray("subjects")) {
                subjectExams.put(((JSONObject) s).getString("subjectId"), exam.getString("examId"));
            }
        }
        for (Object b : seed.getJSONArray("books")) {
            JSONObject book = (JSONObject) b;
            String bookId = book.getString("bookId");
            books.put(bookId, book);
            JSONArray names = book.getJSONArray("sections");
            for (int i = 0; i < names.size(); i++) {
                String id = bookId + "0" + (i + 1);
                JSONObject section = new JSONObject(true);
                section.put("id", id);
                section.put("name", names.getString(i));
                section.put("status", 1);
                section.put("sindex", i + 1);
                section.put("bookId", bookId);
                section.put("specialtyId", subjectExams.get(book.getString("subjectId")));
                section.put("subjectId", book.getString("subjectId"));
                section.put("courseBookSectionId", id);
                section.put("versionno", "1");
                section.put("description", "");
                sections.put(id, section);
            }
        }
        for (Object c : seed.getJSONArray("cards")) {
            cardBooks.put(((JSONObject) c).getString("cardNo"), ((JSONObject) c).getString("bookId"));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port), seeded from stubs/server/seed.json. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, "stubs/server/seed.json");
    }

    /** Starts it alone: args = [port (default 8080)] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer(port, args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("Stand-in server listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- state that no endpoint shows, for tests ----

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<String> logouts() {
        return new ArrayList<>(logouts);
    }

    public synchronized JSONObject question(String id) {
        JSONObject q = questions.get(id);
        return q == null ? null : (JSONObject) q.clone();
    }

    public synchronized int imageCount() {
        return images.size();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(ex);
            Object reply;
            synchronized (this) {
                reply = route(r);
            }
            if (reply instanceof JSONObject) {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A JSONObject is sent as JSON, a byte[] as a PNG, a String as HTML, null as 404. */
    private Object route(Request r) throws Exception {
        String path = r.path;
        if (path.startsWith("/images/") && path.endsWith(".png")) {
            String name = path.substring("/images/".length(), path.length() - ".png".length());
            byte[] data = images.get(name);
            if (data == null && name.endsWith("1")) { // the list's thumbnail name
                data = images.get(name.substring(0, name.length() - 1));
            }
            return data;
        }
        if (r.params.containsKey("sign") && !r.get("sign").equals(sign(r.params))) {
            return result(0, "签名错误", null);
        }
        switch (path) {
            case "/api/user/validateCode": return validateCode(r);
            case "/api/user/register": return register(r);
            case "/api/user/login": return login(r);
            case "/api/user/logout": return logout(r);
            case "/api/exam/subjects": return examSubjects();
            case "/api/book/list": return bookList(r);
            case "/api/card/list": return cardList(r);
            case "/api/card/activate": return activateCard(r);
            case "/api/question/list": return questionList(r);
            case "/api/question/detail":
            case "/api/push/question": return thread(r);
            case "/api/question/uploadImage": return uploadImage(r);
            case "/api/question/add": return addQuestion(r);
            case "/api/question/modify": return modifyQuestion(r);
            case "/api/question/continueAsk": return continueAsk(r);
            case "/api/push/unreadCount": return unreadCount(r);
            case "/api/push/types": return result(1, "", body("messageTypeList", seed.getJSONArray("messageTypes")));
            case "/api/push/list": return messageList(r);
            case "/api/push/readLog": return readLog(r);
            case "/api/feedback": return addFeedback(r);
            case "/teacher/answer": return teacherAnswer(r);
            case "/pages/help.html": return page("常见问题", "如何提问：激活随书赠卡后，在首页点击提问，选择图书、章节和页码，写下问题并可附上图片。"
                    + "老师解答后会在消息中心通知您。（版本 " + r.get("version") + "）");
            case "/pages/notice.html": return page(seed.getJSONObject("notice").getString("title"),
                    seed.getJSONObject("notice").getString("content"));
            case "/jstc/jstc/Admin/rack_add/upload": return testUpload(r);
            default: return null;
        }
    }

    // ---- users ----

    private JSONObject validateCode(Request r) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(r.get("mobile"), code);
        System.out.println("[SMS to " + r.get("mobile") + "] 验证码 " + code);
        return result(1, "验证码已发送", null);
    }

    private JSONObject register(Request r) {
        String userName = r.get("userName");
        if (!r.get("validateCode").equals(smsCodes.get(userName))) {
            return result(0, "验证码错误");
        }
        if (users.containsKey(userName)) {
            return result(0, "该用户名已被注册");
        }
        String password;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            password = new String(cipher.doFinal(Base64.getDecoder().decode(r.get("password"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return result(0, "密码格式错误");
        }
        smsCodes.remove(userName);
        String userId = String.valueOf(nextUserId++);
        JSONObject user = new JSONObject(true);
        user.put("userId", userId);
        user.put("userName", userName);
        user.put("password", md5(password));
        users.put(userName, user);
        JSONObject notice = seed.getJSONObject("notice");
        addMessage(userId, "1", "", notice.getString("title"), notice.getString("content"), baseUrl() + "/pages/notice.html");
        messages.get(userId).get(0).put("isRead", "1"); // the welcome notice is not counted as unread
        return result(1, "注册成功", body("userId", Integer.parseInt(userId)));
    }

    private JSONObject login(Request r) {
        JSONObject user = users.get(r.get("userName"));
        if (user == null || !user.getString("password").equals(r.get("password"))) {
            return result(0, "用户名或密码错误");
        }
        JSONObject body = body("userId", user.getIntValue("userId"));
        body.put("avatarImageUrl", "");
        return result(1, "登录成功", body);
    }

    private JSONObject logout(Request r) {
        for (JSONObject user : users.values()) {
            if (user.getString("userId").equals(r.get("userId"))) {
                logouts.add(r.get("userId"));
                return result(1, "退出成功");
            }
        }
        return result(0, "用户不存在");
    }

    // ---- exams, books, cards ----

    private JSONObject examSubjects() {
        JSONArray exams = new JSONArray();
        for (Object e : seed.getJSONArray("exams")) {
            JSONObject exam = (JSONObject) e;
            JSONArray subjects = new JSONArray();
            for (Object s : exam.getJSONArray("subjects")) {
                JSONObject subject = new JSONObject(true);
                subject.put("subjectId", ((JSONObject) s).getString("subjectId"));
                subject.put("subjectName", ((JSONObject) s).getString("subjectName"));
                subject.put("examId", exam.getString("examId"));
                subjects.add(subject);
            }
            JSONObject item = new JSONObject(true);
            item.put("examId", exam.getString("examId"));
            item.put("examName", exam.getString("examName"));
            item.put("subjectList", subjects);
            exams.add(item);
        }
        return result(1, "", body("examlsit", exams));
    }

    private JSONObject bookList(Request r) {
        Set<String> active = new HashSet<>();
        for (JSONObject card : cards.getOrDefault(r.get("userId"), List.of())) {
            active.add(card.getString("bookId"));
        }
        JSONArray list = new JSONArray();
        for (JSONObject book : books.values()) {
            if (!book.getString("subjectId").equals(r.get("subjectId"))) {
                continue;
            }
            String bookId = book.getString("bookId");
            JSONObject item = new JSONObject(true);
            item.put("id", bookId);
            item.put("bookId", bookId);
            item.put("subjectId", book.getString("subjectId"));
            item.put("status", "1");
            item.put("alias", book.getString("alias"));
            item.put("bookName", book.getString("bookName"));
            item.put("isActive", active.contains(bookId) ? "1" : "0");
            JSONArray sectionList = new JSONArray();
            for (int i = 1; i <= book.getJSONArray("sections").size(); i++) {
                sectionList.add(sections.get(bookId + "0" + i));
            }
            item.put("sectionList", sectionList);
            list.add(item);
        }
        return result(1, "", body("bookList", list));
    }

    private JSONObject cardList(Request r) {
        List<JSONObject> mine = cards.getOrDefault(r.get("userId"), List.of());
        if (mine.isEmpty()) {
            return result(0, "暂无激活的随书赠卡");
        }
        return result(1, "", body("activeCardDetailList", mine));
    }

    private JSONObject activateCard(Request r) {
        String cardNo = r.get("cardNo");
        String bookId = cardBooks.get(cardNo);
        if (bookId == null) {
            return result(0, "卡号不存在");
        }
        if (usedCards.contains(cardNo)) {
            return result(0, "该卡已被激活");
        }
        usedCards.add(cardNo);
        JSONObject book = books.get(bookId);
        JSONObject card = new JSONObject(true);
        card.put("cardNo", cardNo);
        card.put("bookId", bookId);
        card.put("bookName", book.getString("bookName"));
        card.put("alias", book.getString("alias"));
        card.put("subjectId", book.getString("subjectId"));
        card.put("activeTime", now());
        cards.computeIfAbsent(r.get("userId"), k -> new ArrayList<>()).add(card);
        return result(1, "激活成功");
    }

    // ---- questions ----

    private JSONObject questionList(Request r) {
        Set<String> bookIds = new HashSet<>(Arrays.asList(r.get("bookIds").split(",")));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : questions.values()) {
            if (!fathers.containsKey(q.getString("id")) && q.getString("userId").equals(r.get("userId"))
                    && q.getString("examId").equals(r.get("examId")) && q.getString("subjectId").equals(r.get("subjectId"))
                    && bookIds.contains(q.getString("bookId"))) {
                found.add(q);
            }
        }
        Collections.reverse(found); // newest first
        int page = Math.max(1, number(r.get("page"), 1));
        int pageSize = Math.max(1, number(r.get("pageSize"), 10));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            list.add(withInterval(found.get(i)));
        }
        return result(1, "", list);
    }

    /** The thread of a question: its father first, then the follow-ups oldest first; answered ones become read. */
    private JSONObject thread(Request r) {
        String id = r.get("questionId");
        if (!questions.containsKey(id)) {
            return result(0, "问题不存在", new JSONArray());
        }
        String fatherId = fathers.getOrDefault(id, id);
        JSONArray list = new JSONArray();
        for (JSONObject q : questions.values()) {
            String qid = q.getString("id");
            if (qid.equals(fatherId) || fatherId.equals(fathers.get(qid))) {
                if ("1".equals(q.getString("answerStatus"))) {
                    q.put("readStatus", "9");
                }
                list.add(withInterval(q));
            }
        }
        return result(1, "", list);
    }

    private JSONObject uploadImage(Request r) {
        byte[] data = r.files.get("file");
        if (data == null) {
            return result(0, "没有收到图片");
        }
        String name = (nextImageId++) + "a"; // never ends in a digit, so the thumbnail name "…a1" is unambiguous
        images.put(name, data);
        JSONArray urls = new JSONArray();
        urls.add(baseUrl() + "/images/" + name + ".png");
        return result(1, "上传成功", body("urls", urls.toJSONString()));
    }

    private JSONObject addQuestion(Request r) {
        JSONObject section = sections.get(r.get("sectionId"));
        JSONObject book = books.get(r.get("bookId"));
        JSONObject q = newQuestion(r.get("userId"), r.get("title"), r.get("content"));
        q.put("page", r.get("page"));
        q.put("bookId", r.get("bookId"));
        q.put("bookName", book == null ? "" : book.getString("bookName"));
        q.put("sectionId", r.get("sectionId"));
        q.put("sectionName", section == null ? "" : section.getString("name"));
        q.put("examId", r.get("examId"));
        q.put("subjectId", r.get("subjectId"));
        q.put("images", imageList(r.get("imageurl")));
        return result(1, "提问成功", body("questionId", q.getString("id")));
    }

    private JSONObject modifyQuestion(Request r) {
        JSONObject q = questions.get(r.get("questionId"));
        if (q == null) {
            return result(0, "问题不存在");
        }
        q.put("title", r.get("title"));
        q.put("content", r.get("content"));
        q.put("images", imageList(r.get("imageurl")));
        return result(1, "修改成功");
    }

    private JSONObject continueAsk(Request r) {
        JSONObject father = questions.get(r.get("qaFatherId"));
        if (father == null) {
            return result(0, "问题不存在");
        }
        JSONObject q = newQuestion(r.get("userId"), r.get("title"), r.get("content"));
        for (String key : new String[]{"page", "bookId", "bookName", "sectionId", "sectionName", "examId", "subjectId"}) {
            q.put(key, father.getString(key));
        }
        q.put("images", new JSONArray());
        fathers.put(q.getString("id"), father.getString("id"));
        return result(1, "追问成功", body("success", true));
    }

    /** The stand-in's own teacher endpoint (the app never calls it). */
    private JSONObject teacherAnswer(Request r) {
        String id = r.get("questionId");
        JSONObject q = questions.get(id);
        if (q == null) {
            return result(0, "问题不存在");
        }
        q.put("answer", r.get("answer"));
        q.put("answerStatus", "1");
        q.put("readStatus", "1");
        q.put("answerTime", now());
        String fatherId = fathers.getOrDefault(id, id);
        if (!fatherId.equals(id)) {
            questions.get(fatherId).put("readStatus", "2");
        }
        addMessage(q.getString("userId"), "2", fatherId, "您的问题有了新的解答", q.getString("title"), "");
        return result(1, "解答成功");
    }

    private JSONObject newQuestion(String userId, String title, String content) {
        String id = String.valueOf(nextQuestionId++);
        JSONObject q = new JSONObject(true);
        q.put("id", id);
        q.put("title", title);
        q.put("content", content);
        q.put("userId", userId);
        q.put("answerStatus", "0");
        q.put("readStatus", "0");
        q.put("answer", "");
        q.put("answerTime", "");
        q.put("createTime", now());
        questions.put(id, q);
        return q;
    }

    private static JSONArray imageList(String joined) {
        JSONArray list = new JSONArray();
        for (String url : joined.split(",")) {
            if (!url.trim().isEmpty()) {
                list.add(url.trim());
            }
        }
        return list;
    }

    private static JSONObject withInterval(JSONObject q) {
        JSONObject copy = (JSONObject) q.clone();
        Duration d = Duration.between(LocalDateTime.parse(q.getString("createTime"), TIME), LocalDateTime.now());
        String interval;
        if (d.toMinutes() < 1) {
            interval = "刚刚";
        } else if (d.toHours() < 1) {
            interval = d.toMinutes() + "分钟前";
        } else if (d.toDays() < 1) {
            interval = d.toHours() + "小时前";
        } else {
            interval = d.toDays() + "天前";
        }
        copy.put("interval", interval);
        return copy;
    }

    // ---- push messages, feedback, pages ----

    private void addMessage(String userId, String typeId, String questionAnswerId, String title, String content, String url) {
        JSONObject m = new JSONObject(true);
        m.put("pushMessageId", String.valueOf(nextMessageId++));
        m.put("messageTypeId", typeId);
        m.put("questionAnswerId", questionAnswerId);
        m.put("title", title);
        m.put("content", content);
        m.put("url", url);
        m.put("isRead", "0");
        m.put("createTime", now());
        messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
    }

    private JSONObject unreadCount(Request r) {
        int count = 0;
        for (JSONObject m : messages.getOrDefault(r.get("userId"), List.of())) {
            if ("0".equals(m.getString("isRead"))) {
                count++;
            }
        }
        return result(1, "", body("unreadCount", count));
    }

    private JSONObject messageList(Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject m : messages.getOrDefault(r.get("userId"), List.of())) {
            if (m.getString("messageTypeId").equals(r.get("messageTypeId"))) {
                list.add(0, m); // newest first
            }
        }
        return list.isEmpty() ? result(1, "暂无消息") : result(1, "", body("messageList", list));
    }

    private JSONObject readLog(Request r) {
        for (JSONObject m : messages.getOrDefault(r.get("userId"), List.of())) {
            if (m.getString("pushMessageId").equals(r.get("messageId"))) {
                m.put("isRead", "1");
                return result(1, "");
            }
        }
        return result(0, "消息不存在");
    }

    private JSONObject addFeedback(Request r) {
        feedback.add(r.get("content"));
        return result(1, "反馈成功");
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    private static JSONObject testUpload(Request r) {
        byte[] data = r.files.get("file");
        String info = data == null ? "没有收到文件"
                : "收到文件 " + r.fileNames.get("file") + "，大小 " + data.length + " 字节";
        return body("data", body("info", info));
    }

    // ---- helpers ----

    private static JSONObject result(int code, String msg) {
        return result(code, msg, null);
    }

    /** The envelope {"result":{"code","msg"},"body"}; no body key when body is null. */
    private static JSONObject result(int code, String msg, Object body) {
        JSONObject reply = new JSONObject(true);
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("msg", msg);
        reply.put("result", result);
        if (body != null) {
            reply.put("body", body);
        }
        return reply;
    }

    private static JSONObject body(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    /** The app's signature: MD5 of the sorted key=value pairs (without sign) joined by "&", then "&key=" + key. */
    static String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() > 0 ? "&" : "").append(key).append("=").append(params.get(key) == null ? "" : params.get(key));
        }
        return md5(sb + "&key=" + SIGN_KEY);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
