// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): question-bank endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Stub backend server, question bank: chapters and their records, questions, the user's exam record (answers,
 * progress, submit), favourites, the wrong-question book and its ranking, question error reports, the rights list
 * (only rights a test granted) and app feedback.
 */
final class QuestionApi {

    private QuestionApi() {
    }

    static void register(Map<String, StubServer.Route> r) {
        r.put("/api/ChapterList", QuestionApi::chapterList);
        r.put("/api/ChapterRecord", QuestionApi::chapterRecord);
        r.put("/api/UserRightsList", QuestionApi::userRightsList);
        r.put("/api/QuestionOfChapter", QuestionApi::questionOfChapter);
        r.put("/api/UserExamRecord", QuestionApi::userExamRecord);
        r.put("/api/SaveUserAnswer", QuestionApi::saveUserAnswer);
        r.put("/api/SaveUserProgress", QuestionApi::saveUserProgress);
        r.put("/api/SaveUserExam", QuestionApi::saveUserExam);
        r.put("/api/SaveExamOther", QuestionApi::saveExamOther);
        r.put("/api/RemoveExamRecord", QuestionApi::resetExamRecord);
        r.put("/api/DeleteExamRecord", QuestionApi::resetExamRecord);
        r.put("/api/MistakeList", QuestionApi::mistakeList);
        r.put("/api/RemoveMistake", QuestionApi::removeMistake);
        r.put("/api/CollectionList", QuestionApi::collectionList);
        r.put("/api/FavSectionList", QuestionApi::favSectionList);
        r.put("/api/AddFav", QuestionApi::addFav);
        r.put("/api/RemoverFav", QuestionApi::removeFav);
        r.put("/api/UserFavListByQid", QuestionApi::userFavListByQid);
        r.put("/api/AllWrongQuestion", QuestionApi::allWrongQuestion);
        r.put("/api/QuestionByQid", QuestionApi::questionByQid);
        r.put("/api/MistakeRanking", QuestionApi::mistakeRanking);
        r.put("/api/WrongFeedback", QuestionApi::wrongFeedback);
        r.put("/api/SysFeedback", QuestionApi::sysFeedback);
    }

    private static List<Object> json(Store s, List<Store.Question> list, boolean withMistakeNum) {
        List<Object> out = new ArrayList<>();
        for (Store.Question q : list) {
            out.add(s.questionJson(q, withMistakeNum));
        }
        return out;
    }

    private static Object chapterList(StubServer.Req q) {
        int courseid = q.i("courseId", 0);
        int type = q.i("type", 0);
        List<Object> list = new ArrayList<>();
        for (Store.Chapter c : q.store.seed.chapters) {
            if (c.courseid == courseid && c.type == type) {
                list.add(obj("c_sctid", c.c_sctid, "c_sctname", c.c_sctname, "c_status", 0));
            }
        }
        Map<String, Object> data = StubServer.page(list, q.i("page", 1), q.i("pagesize", 100), "List", "RowCount");
        if (q.store.course(courseid) == null) {
            return fail(1, "科目不存在", data);
        }
        return ok(data);
    }

    private static Object chapterRecord(StubServer.Req q) {
        int uid = q.i("uid");
        List<Object> list = new ArrayList<>();
        for (int sctid : q.ids("sctids")) {
            Store.ExamRecord r = q.store.record(uid, sctid, false);
            if (r != null && r.begintime != null) {
                list.add(obj("c_operid", uid, "c_sctid", sctid, "c_status", r.status, "c_begintime", r.begintime));
            }
        }
        return ok(list);
    }

    private static Object userRightsList(StubServer.Req q) {
        List<Object> list = new ArrayList<>();
        for (Store.Right r : q.store.rightsOf(q.i("uid"), q.i("keyType", 0), 0)) {
            list.add(obj("endTime", r.endTime, "keyType", r.keyType, "appKey", r.appKey, "kid", r.kid,
                    "startTime", r.startTime, "uid", r.uid));
        }
        if (list.isEmpty()) {
            return fail(1, "暂无权限", list);
        }
        return ok(list);
    }

    private static Object questionOfChapter(StubServer.Req q) {
        int sctid = q.i("sctid", 0);
        Map<String, Object> data = StubServer.page(json(q.store, q.store.questionsOf(sctid), false),
                q.i("page", 1), q.i("pagesize", 100), "List", "RowCount");
        if (q.store.chapters.get(sctid) == null) {
            return fail(1, "章节不存在", data);
        }
        return ok(data);
    }

    private static Object userExamRecord(StubServer.Req q) {
        int uid = q.i("uid");
        int sctid = q.i("sctid");
        q.user(uid);
        Store.Chapter c = q.store.chapters.get(sctid);
        if (c == null) {
            return fail(1, "章节不存在");
        }
        Store.ExamRecord r = q.store.record(uid, sctid, true);
        List<Object> detail = new ArrayList<>();
        for (Store.Detail d : r.details.values()) {
            detail.add(obj("edid", d.edid, "ed_id", d.edid, "c_qid", d.qid, "c_useranswer", d.useranswer,
                    "c_status", d.status, "c_eid", r.eid, "isRight", d.isRight));
        }
        return ok(obj("c_eid", r.eid, "c_status", r.status, "c_begintime", r.begintime, "c_sctid", sctid,
                "c_endTime", r.endTime, "nowQuestion", r.nowQuestion, "c_sctname", c.c_sctname,
                "examDetail", detail));
    }

    private static Object saveUserAnswer(StubServer.Req q) {
        Store.ExamRecord r = q.store.records.get(q.i("eid"));
        if (r == null) {
            return fail(1, "答题记录不存在");
        }
        Store.Question question = q.store.questions.get(q.i("qid"));
        if (question == null) {
            return fail(2, "题目不存在");
        }
        String answer = q.p("useranswer");
        Store.Detail d = r.details.get(question.c_qid);
        if (d == null) {
            d = new Store.Detail();
            d.edid = q.store.newId();
            d.qid = question.c_qid;
            r.details.put(d.qid, d);
        }
        d.useranswer = answer;
        if (answer.isEmpty()) {
            d.isRight = 0;
        } else if (question.c_questiontype >= 9 && question.c_questiontype <= 13) {
            d.isRight = 0;
        } else {
            d.isRight = answer.equals(question.c_answer) ? 1 : 2;
        }
        d.status = answer.isEmpty() ? 0 : 1;
        if (r.begintime == null) {
            r.begintime = Store.now();
        }
        return ok("");
    }

    private static Object saveUserProgress(StubServer.Req q) {
        Store.ExamRecord r = q.store.records.get(q.i("eid"));
        if (r == null) {
            return fail(1, "答题记录不存在");
        }
        r.nowQuestion = q.i("qid", 0);
        if (r.begintime == null) {
            r.begintime = Store.now();
        }
        return ok("");
    }

    private static Object saveUserExam(StubServer.Req q) {
        Store.ExamRecord r = q.store.records.get(q.i("eid"));
        if (r == null || r.uid != q.i("uid")) {
            return fail(1, "答题记录不存在");
        }
        r.scores = q.d("scores", 0);
        r.status = 1;
        r.endTime = Store.now();
        if (r.begintime == null) {
            r.begintime = r.endTime;
        }
        return ok("");
    }

    private static Object saveExamOther(StubServer.Req q) {
        int uid = q.i("uid");
        Store.ExamRecord r = q.store.records.get(q.i("eid"));
        if (r == null || r.uid != uid) {
            return fail(1, "答题记录不存在");
        }
        for (int qid : q.ids("mistakeQid")) {
            if (q.store.questions.get(qid) == null) {
                continue;
            }
            Store.Mistake m = q.store.mistake(uid, qid);
            if (m == null) {
                m = new Store.Mistake();
                m.mq_id = q.store.newId();
                m.uid = uid;
                m.qid = qid;
                q.store.mistakes.add(m);
            }
            q.store.mistakeCounts.merge(qid, 1, Integer::sum);
        }
        return ok("");
    }

    /** RemoveExamRecord and DeleteExamRecord: the record is reset in place (the app keeps its eid). */
    private static Object resetExamRecord(StubServer.Req q) {
        int uid = q.i("uid");
        int sctid = q.i("sctid", 0);
        q.user(uid);
        for (Store.ExamRecord r : q.store.records.values()) {
            if (r.uid == uid && (sctid == 0 || r.sctid == sctid)) {
                q.store.resetRecord(r);
            }
        }
        return ok("");
    }

    private static Object mistakeList(StubServer.Req q) {
        int uid = q.i("uid");
        int sctid = q.i("sctid", 0);
        List<Store.Question> list = new ArrayList<>();
        for (Store.Question question : q.store.questionsOf(sctid)) {
            if (q.store.mistake(uid, question.c_qid) != null) {
                list.add(question);
            }
        }
        return ok(json(q.store, list, false));
    }

    private static Object removeMistake(StubServer.Req q) {
        Store.Mistake m = q.store.mistake(q.i("uid"), q.i("qid"));
        if (m == null) {
            return fail(1, "该题不在错题本中");
        }
        q.store.mistakes.remove(m);
        return ok("");
    }

    private static Object collectionList(StubServer.Req q) {
        int uid = q.i("uid");
        int sctid = q.i("sctid", 0);
        List<Store.Question> list = new ArrayList<>();
        for (Store.Fav f : q.store.favs) {
            Store.Question question = q.store.questions.get(f.qid);
            if (f.uid == uid && question != null && (sctid == 0 || f.sctid == sctid)) {
                list.add(question);
            }
        }
        list.sort((a, b) -> Double.compare(a.c_sortid, b.c_sortid));
        return ok(json(q.store, list, false));
    }

    private static Object favSectionList(StubServer.Req q) {
        int uid = q.i("uid");
        int subject = q.store.subjectOf(q.i("scid", 0));
        Map<Integer, Object> chapters = new LinkedHashMap<>();
        for (Store.Chapter c : q.store.seed.chapters) {
            if (q.store.subjectOfChapter(c.c_sctid) != subject) {
                continue;
            }
            for (Store.Fav f : q.store.favs) {
                if (f.uid == uid && f.sctid == c.c_sctid) {
                    chapters.put(c.c_sctid, obj("c_sctid", c.c_sctid, "c_sctname", c.c_sctname, "c_status", 0));
                    break;
                }
            }
        }
        return ok(new ArrayList<>(chapters.values()));
    }

    private static Object addFav(StubServer.Req q) {
        int uid = q.i("uid");
        q.user(uid);
        Store.Question question = q.store.questions.get(q.i("qid"));
        if (question == null) {
            return fail(1, "题目不存在");
        }
        if (q.store.fav(uid, question.c_qid) == null) {
            Store.Fav f = new Store.Fav();
            f.uid = uid;
            f.qid = question.c_qid;
            int sctid = q.i("sctid", 0);
            f.sctid = sctid == 0 ? question.c_sctid : sctid;
            q.store.favs.add(f);
        }
        return ok("");
    }

    private static Object removeFav(StubServer.Req q) {
        Store.Fav f = q.store.fav(q.i("uid"), q.i("qid"));
        if (f == null) {
            return fail(1, "该题未收藏");
        }
        q.store.favs.remove(f);
        return ok("");
    }

    private static Object userFavListByQid(StubServer.Req q) {
        int uid = q.i("uid");
        List<Object> list = new ArrayList<>();
        for (int qid : q.ids("qids")) {
            if (q.store.fav(uid, qid) != null) {
                list.add(obj("c_qid", qid));
            }
        }
        return ok(list);
    }

    private static Object allWrongQuestion(StubServer.Req q) {
        int uid = q.i("uid");
        int subject = q.store.subjectOf(q.i("scid", 0));
        List<Object> list = new ArrayList<>();
        for (int i = q.store.mistakes.size() - 1; i >= 0; i--) {
            Store.Mistake m = q.store.mistakes.get(i);
            Store.Question question = q.store.questions.get(m.qid);
            if (m.uid == uid && question != null && q.store.subjectOfChapter(question.c_sctid) == subject) {
                list.add(obj("mq_id", m.mq_id, "qid", m.qid));
            }
        }
        return ok(StubServer.page(list, q.i("page", 1), q.i("pagesize", 50), "List", "RowCount"));
    }

    private static Object questionByQid(StubServer.Req q) {
        List<Store.Question> list = new ArrayList<>();
        for (int qid : q.ids("qids")) {
            Store.Question question = q.store.questions.get(qid);
            if (question != null) {
                list.add(question);
            }
        }
        return ok(json(q.store, list, false));
    }

    private static Object mistakeRanking(StubServer.Req q) {
        int subject = q.store.subjectOf(q.i("scid", 0));
        List<Store.Question> ranked = new ArrayList<>();
        for (Store.Question question : q.store.questions.values()) {
            if (q.store.mistakeCounts.getOrDefault(question.c_qid, 0) > 0
                    && q.store.subjectOfChapter(question.c_sctid) == subject) {
                ranked.add(question);
            }
        }
        ranked.sort((a, b) -> q.store.mistakeCounts.get(b.c_qid) - q.store.mistakeCounts.get(a.c_qid));
        return ok(StubServer.page(json(q.store, ranked, true), q.i("page", 1), q.i("pagesize", 50), "List",
                "RowCount"));
    }

    private static Object wrongFeedback(StubServer.Req q) {
        int uid = q.i("uid", q.i("Submiter", 0));
        if (q.store.questions.get(q.i("QId")) == null) {
            return fail(1, "题目不存在");
        }
        if (q.p("Describe").isEmpty()) {
            return fail(2, "请填写错误描述");
        }
        q.store.errorReports.add(obj("uid", uid, "qid", q.i("QId"), "errorType", q.i("ErrorType", 9),
                "describe", q.p("Describe"), "kid", q.p("kid"), "version", q.p("version"), "time", Store.now()));
        return ok("");
    }

    private static Object sysFeedback(StubServer.Req q) {
        int uid = q.i("uid", 0);
        if (q.p("Content").isEmpty()) {
            return fail(1, "请填写反馈内容");
        }
        q.store.feedback.add(obj("uid", uid, "type", q.p("Type"), "content", q.p("Content"),
                "information", q.p("Information"), "version", q.p("version"), "time", Store.now()));
        return ok("");
    }
}
