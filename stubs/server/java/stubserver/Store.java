// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): in-memory state and seed loading.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State of the stub backend server: the seed catalogue (read from /stubserver/seed.json: users, courses, chapters,
 * questions, mock papers, videos, products, live classes and lessons, app versions) and everything the app
 * changes (accounts, codes, tokens, records, favourites, wrong book, notes, reports, orders, rights, attempts,
 * uploaded objects). One instance per reset; the server calls it under its own lock.
 */
final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    // ------------------------------------------------------------------ seed shapes (fields = JSON keys)

    static final class Seed {
        List<User> users = new ArrayList<>();
        List<String> legacyAccounts = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<Chapter> chapters = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
        Map<String, Integer> mistakeCounts = new HashMap<>();
        List<Note> notes = new ArrayList<>();
        List<Paper> papers = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<LiveNode> liveNodes = new ArrayList<>();
        List<Lesson> lessons = new ArrayList<>();
        List<Version> versions = new ArrayList<>();
    }

    /** A course id as the app sends it; scid is the subject (1 会计实务, 2 经济法) it belongs to. */
    static final class Course {
        int courseid;
        int scid;
        String name;
    }

    static final class Chapter {
        int c_sctid;
        String c_sctname;
        int courseid;
        int type;
    }

    /** Serialised as the app's ChapterQuestionBean. */
    static final class Question {
        int c_qid;
        int c_sctid;
        int c_questiontype;
        String c_text = "";
        String c_options = "";
        String c_answer = "";
        String c_tips = "";
        double c_score;
        double c_sortid;
        int c_assistantsortid;
        int isVideo;
    }

    static final class Paper {
        int sid;
        String title;
        int kid;
        int minutes;
        int keyType;
        int pid;
        List<PaperQuestion> questions = new ArrayList<>();
    }

    /** Serialised as the app's MockExamDataBean. */
    static final class PaperQuestion {
        int qid;
        String stem = "";
        int qType;
        int controlNo;
        int sid;
        int qOrder;
        List<PaperItem> infoList = new ArrayList<>();
    }

    /** Serialised as the app's MockExamInfoBean. */
    static final class PaperItem {
        int qiid;
        int qid;
        String option = "";
        String stem = "";
        double score;
        String answer = "";
        int controlNo;
        String analysis = "";
    }

    static final class Video {
        int vid;
        int videotype;
        int courseid;
        int year;
        int sectid;
        String section;
        String course;
        int videoOrder;
        String insertTime;
        String videoImg;
        String teacherName;
        String videoExplain;
        String briefExplain;
        String LEvu;
        int isCharge;
        String media;
    }

    static final class Product {
        int pid;
        String pName;
        double price;
        int keyType;
        int appKey;
    }

    /** A node of the live class tree (ltfid 0 = a top group). */
    static final class LiveNode {
        int ltfid;
        int ltid;
        String ltTitle;
        String ltTType;
        String ltTeacher;
        String ltStartTime;
        String ltTUrl;
        String insertName;
        String insertTime;
        String ltTypeTitle;
        int isDefault;
        int ltType;
        int ltNode;
        int ltOrder;
        int courseid;
    }

    /**
     * A live lesson; its times are set when the seed is loaded: dayOffset days from today at time ("HH:mm"), or
     * startMinutes from now when time is absent.
     */
    static final class Lesson {
        int lid;
        int pid;
        int ltid;
        int courseid;
        int appType;
        String lvTitle;
        String lvTips;
        String lvTeacher;
        int lvLiveNum;
        int lvLookNum;
        int lvOrder;
        int dayOffset;
        String time;
        int startMinutes;
        int minutes;
        String media;
        /** Its replay is kept in the cloud-live room only (ZbVdeoUrl answers a token, no sources). */
        boolean cloudReplay;
        transient String lvStart;
        transient String lvEnd;
    }

    static final class Version {
        int id;
        int appkey;
        String appName;
        int appVer;
        String appVerName;
        int isCoerce;
        int sysType;
        String downUrl;
        int appStatus;
        String updateLog;
        String insertTime;
    }

    // ------------------------------------------------------------------ state shapes

    static final class User {
        int uid;
        String phone;
        String password;
        String nickName = "";
        String portrait = "";
        String insertTime;
        String source = "安卓APP";
        int status;
        String machineCode = "";
        transient String token;
        transient String legacyAccount;
        /** The user's subscription of system 2 (this app). */
        transient int usStatus;
        transient String usEndTime;
    }

    static final class Code {
        int id;
        String phone;
        String code;
        String sendTime;
        int via;
        LocalDateTime expires;
    }

    static final class Right {
        int uid;
        int keyType;
        int appKey;
        int kid;
        String startTime;
        String endTime;
    }

    static final class ExamRecord {
        int eid;
        int uid;
        int sctid;
        int status;
        String begintime;
        String endTime;
        int nowQuestion;
        double scores;
        final Map<Integer, Detail> details = new LinkedHashMap<>();
    }

    static final class Detail {
        int edid;
        int qid;
        String useranswer;
        int status;
        int isRight;
    }

    static final class Fav {
        int uid;
        int qid;
        int sctid;
    }

    static final class Mistake {
        int mq_id;
        int uid;
        int qid;
    }

    static final class Note {
        int nid;
        int qid;
        int operid;
        String operName;
        String userPortrait = "";
        String content;
        String insertTime;
    }

    static final class Order {
        String orderId;
        int uid;
        Product product;
        int buyNum;
        double practicalMoney;
        int state;
        String remark = "";
        String insertTime;
    }

    static final class MockRecord {
        int rid;
        int sid;
        int uid;
        int kid;
        int qCount;
        int rightNum;
        int mistakeNum;
        int useTime;
        double uScore;
        String uJson = "";
        boolean finished;
    }

    static final class StoredObject {
        byte[] bytes;
        String contentType;
        String etag;
    }

    // ------------------------------------------------------------------ state

    final Seed seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final List<Right> rights = new ArrayList<>();
    final Set<Integer> videoAccess = new HashSet<>();
    final Map<Integer, ExamRecord> records = new LinkedHashMap<>();
    final List<Fav> favs = new ArrayList<>();
    final List<Mistake> mistakes = new ArrayList<>();
    final Map<Integer, Integer> mistakeCounts = new HashMap<>();
    final Map<Integer, Note> notes = new LinkedHashMap<>();
    /** Thumbs-up: nid -> the uids that liked the note. */
    final Map<Integer, Set<Integer>> thumbsUp = new HashMap<>();
    final List<Map<String, Object>> errorReports = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, MockRecord> mockRecords = new LinkedHashMap<>();
    final List<Map<String, Object>> liveLooks = new ArrayList<>();
    final Map<String, StoredObject> objects = new HashMap<>();
    final List<Version> versions = new ArrayList<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final Map<Integer, Chapter> chapters = new LinkedHashMap<>();
    private int nextId = 1000;

    private Store(Seed seed) {
        this.seed = seed;
        for (User u : seed.users) {
            u.usEndTime = u.insertTime;
            users.put(u.uid, u);
            nextId = Math.max(nextId, u.uid + 1);
        }
        for (Chapter c : seed.chapters) {
            chapters.put(c.c_sctid, c);
        }
        for (Question q : seed.questions) {
            questions.put(q.c_qid, q);
        }
        for (Map.Entry<String, Integer> e : seed.mistakeCounts.entrySet()) {
            mistakeCounts.put(Integer.parseInt(e.getKey()), e.getValue());
        }
        for (Note n : seed.notes) {
            notes.put(n.nid, n);
            nextId = Math.max(nextId, n.nid + 1);
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (Lesson l : seed.lessons) {
            LocalDateTime start = now.plusMinutes(l.startMinutes);
            if (l.time != null) {
                String[] hm = l.time.split(":");
                start = now.toLocalDate().atStartOfDay().plusDays(l.dayOffset)
                        .plusHours(Integer.parseInt(hm[0])).plusMinutes(Integer.parseInt(hm[1]));
            }
            l.lvStart = start.format(TIME);
            l.lvEnd = start.plusMinutes(l.minutes).format(TIME);
        }
        versions.addAll(seed.versions);
    }

    /** A fresh state from the seed file. */
    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed /stubserver/seed.json not on the class path");
            }
            Seed seed = StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            return new Store(seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    int newId() {
        return nextId++;
    }

    /** The user, or an IllegalArgumentException (for test calls). */
    User user(int uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        return u;
    }

    User findUser(int uid) {
        return users.get(uid);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** By phone or by a bound old-version account name. */
    User userByAccount(String account) {
        User u = userByPhone(account);
        if (u != null) {
            return u;
        }
        return userByLegacyAccount(account);
    }

    /** The user who bound this old-version account name, or null. */
    User userByLegacyAccount(String account) {
        for (User x : users.values()) {
            if (account.equals(x.legacyAccount)) {
                return x;
            }
        }
        return null;
    }

    Course course(int courseid) {
        for (Course c : seed.courses) {
            if (c.courseid == courseid) {
                return c;
            }
        }
        return null;
    }

    /** The subject (1 or 2) of a chapter, 0 if unknown. */
    int subjectOfChapter(int sctid) {
        Chapter c = chapters.get(sctid);
        if (c == null) {
            return 0;
        }
        Course course = course(c.courseid);
        return course == null ? 0 : course.scid;
    }

    /** A course id or subject id (1..4) as the subject it belongs to. */
    int subjectOf(int courseid) {
        Course c = course(courseid);
        return c == null ? courseid : c.scid;
    }

    Product product(int pid) {
        for (Product p : seed.products) {
            if (p.pid == pid) {
                return p;
            }
        }
        return null;
    }

    Paper paper(int sid) {
        for (Paper p : seed.papers) {
            if (p.sid == sid) {
                return p;
            }
        }
        return null;
    }

    Video video(int vid) {
        for (Video v : seed.videos) {
            if (v.vid == vid) {
                return v;
            }
        }
        return null;
    }

    Lesson lesson(int lid) {
        for (Lesson l : seed.lessons) {
            if (l.lid == lid) {
                return l;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ accounts and rights

    User addUser(String phone, String password, String source) {
        User u = new User();
        u.uid = newId();
        u.phone = phone;
        u.password = password;
        u.insertTime = now();
        u.source = source == null || source.isEmpty() ? "安卓APP" : source;
        u.usEndTime = u.insertTime;
        users.put(u.uid, u);
        return u;
    }

    /** A new code for the phone (replaces the last one), valid 10 minutes. */
    Code newCode(String phone, int via) {
        Code c = new Code();
        c.id = newId();
        c.phone = phone;
        c.code = randomDigits(6);
        c.sendTime = now();
        c.via = via;
        c.expires = LocalDateTime.now().plusMinutes(10);
        codes.put(phone, c);
        return c;
    }

    boolean codeMatches(String phone, String code) {
        Code c = codes.get(phone);
        return c != null && !code.isEmpty() && c.code.equals(code) && LocalDateTime.now().isBefore(c.expires);
    }

    void consumeCode(String phone) {
        codes.remove(phone);
    }

    void activate(int uid) {
        User u = user(uid);
        u.usStatus = 1;
        u.usEndTime = LocalDateTime.now().plusYears(1).format(TIME);
    }

    void addRight(int uid, int keyType, int appKey) {
        user(uid);
        Right r = new Right();
        r.uid = uid;
        r.keyType = keyType;
        r.appKey = appKey;
        r.kid = newId();
        r.startTime = now();
        r.endTime = LocalDateTime.now().plusYears(1).format(TIME);
        rights.add(r);
    }

    /** Unexpired rights of the user; keyType 0 = any type, appKey 0 = any course. */
    List<Right> rightsOf(int uid, int keyType, int appKey) {
        List<Right> list = new ArrayList<>();
        String now = now();
        for (Right r : rights) {
            if (r.uid == uid && (keyType == 0 || r.keyType == keyType)
                    && (appKey == 0 || r.appKey == 0 || subjectOf(r.appKey) == subjectOf(appKey))
                    && r.endTime.compareTo(now) > 0) {
                list.add(r);
            }
        }
        return list;
    }

    void publishVersion(int appVer, int isCoerce) {
        Version last = latestVersion(3, 0);
        Version v = new Version();
        v.id = newId();
        v.appkey = 3;
        v.appName = last == null ? "" : last.appName;
        v.appVer = appVer;
        v.appVerName = "1." + appVer;
        v.isCoerce = isCoerce;
        v.sysType = last == null ? 0 : last.sysType;
        v.downUrl = last == null ? "/download/app.apk" : last.downUrl;
        v.appStatus = 1;
        v.updateLog = "1.修复已知问题\n2.优化使用体验";
        v.insertTime = now();
        versions.add(v);
    }

    /** The newest version row of the app (appkey) for the system type (0 = any). */
    Version latestVersion(int appkey, int sysType) {
        Version best = null;
        for (Version v : versions) {
            if (v.appkey == appkey && (sysType == 0 || v.sysType == sysType)
                    && (best == null || v.appVer >= best.appVer)) {
                best = v;
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ question bank

    /** Questions of a chapter ordered by c_sortid. */
    List<Question> questionsOf(int sctid) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions.values()) {
            if (q.c_sctid == sctid) {
                list.add(q);
            }
        }
        list.sort((a, b) -> Double.compare(a.c_sortid, b.c_sortid));
        return list;
    }

    ExamRecord record(int uid, int sctid, boolean create) {
        for (ExamRecord r : records.values()) {
            if (r.uid == uid && r.sctid == sctid) {
                return r;
            }
        }
        if (!create) {
            return null;
        }
        ExamRecord r = new ExamRecord();
        r.eid = newId();
        r.uid = uid;
        r.sctid = sctid;
        records.put(r.eid, r);
        return r;
    }

    /** Clears answers and progress of a record, keeping its eid. */
    void resetRecord(ExamRecord r) {
        r.details.clear();
        r.nowQuestion = 0;
        r.status = 0;
        r.begintime = null;
        r.endTime = null;
        r.scores = 0;
    }

    Fav fav(int uid, int qid) {
        for (Fav f : favs) {
            if (f.uid == uid && f.qid == qid) {
                return f;
            }
        }
        return null;
    }

    Mistake mistake(int uid, int qid) {
        for (Mistake m : mistakes) {
            if (m.uid == uid && m.qid == qid) {
                return m;
            }
        }
        return null;
    }

    /** A question as JSON, with c_MistakeNum when asked. */
    JsonObject questionJson(Question q, boolean withMistakeNum) {
        JsonObject o = StubServer.GSON.toJsonTree(q).getAsJsonObject();
        if (withMistakeNum) {
            o.addProperty("c_MistakeNum", mistakeCounts.getOrDefault(q.c_qid, 0));
        }
        return o;
    }

    /** The nids of the notes the user liked, in order. */
    List<Integer> likedBy(int uid) {
        List<Integer> nids = new ArrayList<>();
        for (Map.Entry<Integer, Set<Integer>> e : thumbsUp.entrySet()) {
            if (e.getValue().contains(uid)) {
                nids.add(e.getKey());
            }
        }
        nids.sort(Integer::compare);
        return nids;
    }

    // ------------------------------------------------------------------ test views

    List<Object> snapshot(int uid, String what) {
        List<Object> list = new ArrayList<>();
        switch (what) {
            case "favourites":
                for (Fav f : favs) {
                    if (f.uid == uid) {
                        list.add(f.qid);
                    }
                }
                break;
            case "mistakes":
                for (Mistake m : mistakes) {
                    if (m.uid == uid) {
                        list.add(m.qid);
                    }
                }
                break;
            case "notes":
                for (Note n : notes.values()) {
                    if (n.operid == uid) {
                        list.add(n.content);
                    }
                }
                break;
            case "thumbsUp":
                list.addAll(likedBy(uid));
                break;
            case "feedback":
                addOwn(list, feedback, uid);
                break;
            case "errorReports":
                addOwn(list, errorReports, uid);
                break;
            case "orders":
                for (Order o : orders.values()) {
                    if (o.uid == uid) {
                        list.add(StubServer.obj("orderId", o.orderId, "pid", o.product.pid, "state", o.state,
                                "remark", o.remark, "practicalMoney", o.practicalMoney));
                    }
                }
                break;
            case "mockRecords":
                for (MockRecord r : mockRecords.values()) {
                    if (r.uid == uid) {
                        list.add(StubServer.obj("rid", r.rid, "sid", r.sid, "finished", r.finished,
                                "rightNum", r.rightNum, "mistakeNum", r.mistakeNum, "uScore", r.uScore,
                                "useTime", r.useTime));
                    }
                }
                break;
            case "liveLooks":
                addOwn(list, liveLooks, uid);
                break;
            case "examRecords":
                for (ExamRecord r : records.values()) {
                    if (r.uid == uid) {
                        Map<String, Object> answers = new LinkedHashMap<>();
                        for (Detail d : r.details.values()) {
                            answers.put(String.valueOf(d.qid), d.useranswer);
                        }
                        list.add(StubServer.obj("eid", r.eid, "sctid", r.sctid, "status", r.status,
                                "nowQuestion", r.nowQuestion, "scores", r.scores, "answers", answers));
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("unknown state " + what);
        }
        return list;
    }

    private static void addOwn(List<Object> into, List<Map<String, Object>> from, int uid) {
        for (Map<String, Object> m : from) {
            if (Integer.valueOf(uid).equals(m.get("uid"))) {
                into.add(new LinkedHashMap<>(m));
            }
        }
    }
}
