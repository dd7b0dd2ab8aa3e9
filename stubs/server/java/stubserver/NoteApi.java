// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): cloud-note endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Stub backend server, cloud notes on questions: every user's notes on a question (paged, most liked first), the
 * user's own note (one per question), add/update/delete, and thumbs-up (favourNum = the number of likes).
 */
final class NoteApi {

    private NoteApi() {
    }

    static void register(Map<String, StubServer.Route> r) {
        r.put("/api/NoteListByQid", NoteApi::noteListByQid);
        r.put("/api/UserFavNote", NoteApi::userFavNote);
        r.put("/api/UserSlefNote", NoteApi::userSelfNote);
        r.put("/api/AddNote", NoteApi::addNote);
        r.put("/api/UpdateNote", NoteApi::updateNote);
        r.put("/api/DeleteNote", NoteApi::deleteNote);
        r.put("/api/AddNoteThumbsUp", NoteApi::addThumbsUp);
        r.put("/api/RemoveNoteThumbsUp", NoteApi::removeThumbsUp);
    }

    private static int likes(Store s, int nid) {
        int n = 0;
        for (String k : s.thumbsUp) {
            if (k.endsWith(":" + nid)) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> json(Store s, Store.Note n, int uid) {
        Store.User author = s.findUser(n.operid);
        String name = author != null ? author.nickName : n.operName;
        String portrait = author != null ? author.portrait : n.userPortrait;
        return obj("nid", n.nid, "qid", n.qid, "content", n.content, "favourNum", likes(s, n.nid),
                "insertTime", n.insertTime, "operid", n.operid, "operName", name == null ? "" : name,
                "userPortrait", portrait == null ? "" : portrait,
                "kid", s.thumbsUp.contains(uid + ":" + n.nid) ? 1 : 0);
    }

    private static Store.Note own(Store s, int uid, int qid) {
        for (Store.Note n : s.notes.values()) {
            if (n.operid == uid && n.qid == qid) {
                return n;
            }
        }
        return null;
    }

    private static Object noteListByQid(StubServer.Req q) {
        int uid = q.i("uid", 0);
        int qid = q.i("qid");
        List<Store.Note> list = new ArrayList<>();
        for (Store.Note n : q.store.notes.values()) {
            if (n.qid == qid) {
                list.add(n);
            }
        }
        list.sort((a, b) -> {
            int c = likes(q.store, b.nid) - likes(q.store, a.nid);
            return c != 0 ? c : b.insertTime.compareTo(a.insertTime);
        });
        List<Object> all = new ArrayList<>();
        for (Store.Note n : list) {
            all.add(json(q.store, n, uid));
        }
        return ok(StubServer.page(all, q.i("page", 1), q.i("pagesize", 30), "Data", "AllNum"));
    }

    private static Object userFavNote(StubServer.Req q) {
        int uid = q.i("uid", 0);
        List<Integer> nids = new ArrayList<>();
        for (String k : q.store.thumbsUp) {
            if (k.startsWith(uid + ":")) {
                nids.add(Integer.parseInt(k.substring(k.indexOf(':') + 1)));
            }
        }
        nids.sort(Integer::compare);
        return ok(nids);
    }

    private static Object userSelfNote(StubServer.Req q) {
        int uid = q.i("uid");
        Store.Note n = own(q.store, uid, q.i("qid"));
        if (n == null) {
            return fail(1, "暂无笔记");
        }
        return ok(json(q.store, n, uid));
    }

    private static Object addNote(StubServer.Req q) {
        int uid = q.i("uid");
        q.user(uid);
        Store.Question question = q.store.questions.get(q.i("qid"));
        if (question == null) {
            return fail(1, "题目不存在");
        }
        String content = q.p("content");
        if (content.isEmpty()) {
            return fail(2, "笔记内容不能为空");
        }
        Store.Note n = own(q.store, uid, question.c_qid);
        if (n == null) {
            n = new Store.Note();
            n.nid = q.store.newId();
            n.qid = question.c_qid;
            n.operid = uid;
            q.store.notes.put(n.nid, n);
        }
        n.content = content;
        n.insertTime = Store.now();
        return ok(String.valueOf(n.nid));
    }

    private static Object updateNote(StubServer.Req q) {
        Store.Note n = q.store.notes.get(q.i("nid"));
        if (n == null || n.operid != q.i("uid")) {
            return fail(1, "笔记不存在");
        }
        String content = q.p("content");
        if (content.isEmpty()) {
            return fail(2, "笔记内容不能为空");
        }
        n.content = content;
        n.insertTime = Store.now();
        return ok("");
    }

    private static Object deleteNote(StubServer.Req q) {
        Store.Note n = q.store.notes.get(q.i("nid"));
        if (n == null || n.operid != q.i("uid")) {
            return fail(1, "笔记不存在");
        }
        q.store.notes.remove(n.nid);
        q.store.thumbsUp.removeIf(k -> k.endsWith(":" + n.nid));
        return ok("");
    }

    private static Object addThumbsUp(StubServer.Req q) {
        int uid = q.i("uid");
        int nid = q.i("nid");
        q.user(uid);
        if (q.store.notes.get(nid) == null) {
            return fail(1, "笔记不存在");
        }
        q.store.thumbsUp.add(uid + ":" + nid);
        return ok("");
    }

    private static Object removeThumbsUp(StubServer.Req q) {
        if (!q.store.thumbsUp.remove(q.i("uid") + ":" + q.i("nid"))) {
            return fail(1, "未点赞");
        }
        return ok("");
    }
}
