// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): cloud-note endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    private static Set<Integer> likers(Store s, int nid) {
        return s.thumbsUp.getOrDefault(nid, Collections.emptySet());
    }

    private static Map<String, Object> json(Store s, Store.Note n, int uid) {
        Store.User author = s.findUser(n.operid);
        String name = author != null ? author.nickName : n.operName;
        String portrait = author != null ? author.portrait : n.userPortrait;
        return obj("nid", n.nid, "qid", n.qid, "content", n.content, "favourNum", likers(s, n.nid).size(),
                "insertTime", n.insertTime, "operid", n.operid, "operName", name == null ? "" : name,
                "userPortrait", portrait == null ? "" : portrait,
                "kid", likers(s, n.nid).contains(uid) ? 1 : 0);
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
            int c = likers(q.store, b.nid).size() - likers(q.store, a.nid).size();
            return c != 0 ? c : b.insertTime.compareTo(a.insertTime);
        });
        List<Object> all = new ArrayList<>();
        for (Store.Note n : list) {
            all.add(json(q.store, n, uid));
        }
        return ok(StubServer.page(all, q.i("page", 1), q.i("pagesize", 30), "Data", "AllNum"));
    }

    private static Object userFavNote(StubServer.Req q) {
        return ok(q.store.likedBy(q.i("uid", 0)));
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
        q.store.thumbsUp.remove(n.nid);
        return ok("");
    }

    private static Object addThumbsUp(StubServer.Req q) {
        int uid = q.i("uid");
        int nid = q.i("nid");
        q.user(uid);
        if (q.store.notes.get(nid) == null) {
            return fail(1, "笔记不存在");
        }
        q.store.thumbsUp.computeIfAbsent(nid, k -> new HashSet<>()).add(uid);
        return ok("");
    }

    private static Object removeThumbsUp(StubServer.Req q) {
        int uid = q.i("uid");
        Set<Integer> likers = q.store.thumbsUp.get(q.i("nid"));
        if (likers == null || !likers.remove(uid)) {
            return fail(1, "未点赞");
        }
        return ok("");
    }
}
