// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): live-class endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Stub backend server, live classes: the class tree of a course (ClassAllList, MyClassAllInfo), the next lesson
 * (NextBasicInfo), the lessons of a class (LiveVideoBaseList; times relative to today, ended ones have a replay),
 * the live room token (LivePlayUrl, logged as a view) and the replay sources (ZbVdeoUrl; a token alone for a replay
 * kept in the cloud-live room). A lesson of a product (pid not 0) needs that product's right.
 */
final class LiveApi {

    private LiveApi() {
    }

    static void register(Map<String, StubServer.Route> r) {
        r.put("/api/ClassAllList", LiveApi::classAllList);
        r.put("/api/NextBasicInfo", LiveApi::nextBasicInfo);
        r.put("/api/MyClassAllInfo", LiveApi::myClassAllInfo);
        r.put("/api/LiveVideoBaseList", LiveApi::liveVideoBaseList);
        r.put("/api/LivePlayUrl", LiveApi::livePlayUrl);
        r.put("/api/ZbVdeoUrl", LiveApi::zbVideoUrl);
    }

    private static Map<String, Object> node(StubServer.Req q, Store.LiveNode n) {
        return obj("ltfid", n.ltfid, "ltid", n.ltid, "ltTitle", n.ltTitle, "ltTType", n.ltTType,
                "ltTeacher", n.ltTeacher, "ltStartTime", n.ltStartTime, "ltTUrl", q.url(n.ltTUrl),
                "insertName", n.insertName, "insertTime", n.insertTime, "ltTypeTitle", n.ltTypeTitle,
                "isDefault", n.isDefault, "ltType", n.ltType, "ltNode", n.ltNode, "ltOrder", n.ltOrder,
                "courseid", n.courseid);
    }

    /** The node with its children as typeList. */
    private static Map<String, Object> tree(StubServer.Req q, Store.LiveNode n) {
        Map<String, Object> m = node(q, n);
        List<Object> children = new ArrayList<>();
        for (Store.LiveNode c : q.store.seed.liveNodes) {
            if (c.ltfid == n.ltid) {
                children.add(node(q, c));
            }
        }
        m.put("typeList", children);
        return m;
    }

    private static Map<String, Object> lesson(Store.Lesson l) {
        return obj("lid", l.lid, "pid", l.pid, "courseid", l.courseid, "appType", l.appType, "lvTips", l.lvTips,
                "lvTitle", l.lvTitle, "lvTeacher", l.lvTeacher, "lvLiveNum", l.lvLiveNum, "lvLookNum", l.lvLookNum,
                "lvOrder", l.lvOrder, "lvState", ended(l) ? 1 : 0, "lvStart", l.lvStart, "lvEnd", l.lvEnd,
                "isBuy", l.pid == 0 ? 1 : 0);
    }

    private static boolean ended(Store.Lesson l) {
        return l.lvEnd.compareTo(Store.now()) < 0;
    }

    private static Object classAllList(StubServer.Req q) {
        int courseid = q.i("courseid", 0);
        List<Object> groups = new ArrayList<>();
        for (Store.LiveNode n : q.store.seed.liveNodes) {
            if (n.ltfid == 0 && n.courseid == courseid) {
                groups.add(tree(q, n));
            }
        }
        return ok(groups);
    }

    private static Object nextBasicInfo(StubServer.Req q) {
        int courseid = q.i("courseid", 0);
        String now = Store.now();
        Store.Lesson next = null;
        for (Store.Lesson l : q.store.seed.lessons) {
            if (l.courseid == courseid && l.lvEnd.compareTo(now) > 0
                    && (next == null || l.lvStart.compareTo(next.lvStart) < 0)) {
                next = l;
            }
        }
        return ok(next == null ? null : lesson(next));
    }

    private static Object myClassAllInfo(StubServer.Req q) {
        int ltid = q.i("ltid");
        for (Store.LiveNode n : q.store.seed.liveNodes) {
            if (n.ltid == ltid) {
                return ok(tree(q, n));
            }
        }
        return fail(1, "班级不存在");
    }

    private static Object liveVideoBaseList(StubServer.Req q) {
        int ltid = q.i("ltid");
        List<Store.Lesson> found = new ArrayList<>();
        for (Store.Lesson l : q.store.seed.lessons) {
            if (l.ltid == ltid) {
                found.add(l);
            }
        }
        found.sort((a, b) -> a.lvOrder - b.lvOrder);
        List<Object> list = new ArrayList<>();
        for (Store.Lesson l : found) {
            list.add(lesson(l));
        }
        return ok(list);
    }

    /** The lesson a user may enter, or a failure answer. */
    private static Object check(StubServer.Req q, Store.Lesson l, int uid) {
        if (l == null) {
            return fail(1, "课程不存在");
        }
        q.user(uid);
        if (l.pid != 0) {
            Store.Product p = q.store.product(l.pid);
            if (p == null || q.store.rightsOf(uid, p.keyType, p.appKey).isEmpty()) {
                return fail(2, "您还未购买该课程");
            }
        }
        return null;
    }

    private static Object livePlayUrl(StubServer.Req q) {
        Store.Lesson l = q.store.lesson(q.i("lid"));
        int uid = q.i("uid");
        Object refused = check(q, l, uid);
        if (refused != null) {
            return refused;
        }
        int logId = q.store.newId();
        q.store.liveLooks.add(obj("id", logId, "lid", l.lid, "uid", uid, "time", Store.now()));
        return ok(obj("liveLookLogId", logId, "access_token", Store.randomHex(20)));
    }

    private static Object zbVideoUrl(StubServer.Req q) {
        Store.Lesson l = q.store.lesson(q.i("lid"));
        int uid = q.i("uid");
        Object refused = check(q, l, uid);
        if (refused != null) {
            return refused;
        }
        if (!ended(l) || (l.media == null && !l.cloudReplay)) {
            return fail(3, "回放暂未生成");
        }
        if (l.cloudReplay) {
            return ok(obj("access_token", Store.randomHex(20), "playbackUrl", "", "sourceJson", "",
                    "sourceList", new ArrayList<>()));
        }
        String sd = Files.mediaUrl(q, "sd", l.media);
        List<Object> sources = new ArrayList<>();
        sources.add(obj("sourceType", "LD", "vUrl", Files.mediaUrl(q, "ld", l.media)));
        sources.add(obj("sourceType", "SD", "vUrl", sd));
        return ok(obj("access_token", Store.randomHex(20), "playbackUrl", sd,
                "sourceJson", "replay_" + l.lid, "sourceList", sources));
    }
}
