// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): mock-exam endpoints and pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Stub backend server, mock exams: the papers' questions (MockExamQuestion), an attempt (MockExamAddSimulate,
 * MockExamSaveRecord: the answers are scored again against the paper, and ranked among the attempts on it), the
 * mock-exam centre page "/ios/Simulate.php?uid=" (papers with the user's scores; its buttons call the app's JS
 * bridge "android") and the score page "/ios/SimulateScore.php?sid=" (the user's latest attempt, user from the
 * uid cookie the centre page sets).
 */
final class MockApi {

    private MockApi() {
    }

    static void register(Map<String, StubServer.Route> r) {
        r.put("/api/MockExamQuestion", MockApi::mockExamQuestion);
        r.put("/api/MockExamAddSimulate", MockApi::addSimulate);
        r.put("/api/MockExamSaveRecord", MockApi::saveRecord);
    }

    private static boolean mayTake(Store s, int uid, Store.Paper p) {
        return p.keyType == 0 || !s.rightsOf(uid, p.keyType, p.kid).isEmpty();
    }

    private static int itemCount(Store.Paper p) {
        int n = 0;
        for (Store.PaperQuestion pq : p.questions) {
            n += pq.infoList.size();
        }
        return n;
    }

    private static Object mockExamQuestion(StubServer.Req q) {
        Store.Paper p = q.store.paper(q.i("sid"));
        if (p == null) {
            return fail(1, "试卷不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Store.PaperQuestion pq : p.questions) {
            JsonObject o = StubServer.GSON.toJsonTree(pq).getAsJsonObject();
            o.addProperty("sid", p.sid);
            for (JsonElement e : o.getAsJsonArray("infoList")) {
                e.getAsJsonObject().addProperty("qid", pq.qid);
            }
            list.add(o);
        }
        return ok(list);
    }

    private static Object addSimulate(StubServer.Req q) {
        Store.Paper p = q.store.paper(q.i("sid"));
        int uid = q.i("uid");
        if (p == null) {
            return fail(1, "试卷不存在");
        }
        q.user(uid);
        if (!mayTake(q.store, uid, p)) {
            return fail(2, "请先购买该试卷");
        }
        Store.MockRecord r = new Store.MockRecord();
        r.rid = q.store.newId();
        r.sid = p.sid;
        r.uid = uid;
        r.kid = p.kid;
        r.qCount = itemCount(p);
        q.store.mockRecords.put(r.rid, r);
        return ok(recordJson(q.store, r));
    }

    /** A new attempt (not finished, so not ranked yet). */
    private static Map<String, Object> recordJson(Store s, Store.MockRecord r) {
        return obj("rid", r.rid, "sid", r.sid, "operid", r.uid, "kid", r.kid, "qCount", r.qCount,
                "rightNum", r.rightNum, "mistakeNum", r.mistakeNum, "useTime", r.useTime,
                "uScore", (int) Math.round(r.uScore), "uJson", r.uJson, "Ranking", "",
                "SimulateNum", attempts(s, r.sid), "userRanking", 0);
    }

    private static int attempts(Store s, int sid) {
        int n = 0;
        for (Store.MockRecord x : s.mockRecords.values()) {
            if (x.sid == sid && x.finished) {
                n++;
            }
        }
        return n;
    }

    private static int rank(Store s, Store.MockRecord r) {
        int higher = 0;
        for (Store.MockRecord x : s.mockRecords.values()) {
            if (x.sid == r.sid && x.finished && x.uScore > r.uScore) {
                higher++;
            }
        }
        return higher + 1;
    }

    /** The score of one answer, as the exam screen counts it. */
    static double score(int type, String answer, String user) {
        if (user == null) {
            user = "";
        }
        if (type == 4) {
            return user.equals(answer) ? 1.5 : 0;
        }
        if (type == 5) {
            return user.equals(answer) ? 2 : 0;
        }
        if (type == 6) {
            return user.equals(answer) ? 1 : user.isEmpty() ? 0 : -0.5;
        }
        if (type == 14) {
            if (user.equals(answer)) {
                return 2;
            }
            String[] right = answer.split("\\|");
            double picked = 0;
            for (String part : user.split("\\|")) {
                if (part.isEmpty()) {
                    continue;
                }
                if (!answer.contains(part)) {
                    return 0;
                }
                picked++;
            }
            return new BigDecimal(2 * picked / right.length).setScale(2, RoundingMode.HALF_UP).doubleValue();
        }
        return 0;
    }

    private static Object saveRecord(StubServer.Req q) {
        Store.MockRecord r = q.store.mockRecords.get(q.i("rid"));
        if (r == null || r.sid != q.i("sid", r.sid)) {
            return fail(1, "考试记录不存在");
        }
        Store.Paper p = q.store.paper(r.sid);
        r.useTime = q.i("useTime", 0);
        r.uJson = q.p("uJson");
        r.rightNum = q.i("rightNum", 0);
        r.mistakeNum = q.i("mistakeNum", 0);
        r.uScore = q.d("uScore", 0);
        JsonArray answers = null;
        try {
            answers = JsonParser.parseString(r.uJson).getAsJsonArray();
        } catch (RuntimeException e) {
            // not the answer list: the posted totals stay
        }
        if (answers != null) {
            double sum = 0;
            double trueFalse = 0;
            int right = 0;
            int wrong = 0;
            for (JsonElement e : answers) {
                JsonObject a = e.getAsJsonObject();
                int qiid = a.has("qiid") ? a.get("qiid").getAsInt() : 0;
                String user = a.has("uAnswer") && !a.get("uAnswer").isJsonNull() ? a.get("uAnswer").getAsString() : "";
                for (Store.PaperQuestion pq : p.questions) {
                    for (Store.PaperItem item : pq.infoList) {
                        if (item.qiid == qiid) {
                            double s = score(pq.qType, item.answer, user);
                            if (pq.qType == 6) {
                                trueFalse += s;
                            } else {
                                sum += s;
                            }
                            if (user.equals(item.answer)) {
                                right++;
                            } else {
                                wrong++;
                            }
                        }
                    }
                }
            }
            r.uScore = sum + Math.max(0, trueFalse);
            r.rightNum = right;
            r.mistakeNum = wrong;
        }
        r.finished = true;
        return ok(String.valueOf(r.rid));
    }

    // ------------------------------------------------------------------ pages

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /** A JS string literal in single quotes, inside an HTML attribute. */
    private static String js(String s) {
        return "'" + esc(s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'")) + "'";
    }

    private static String fmt(double d) {
        return BigDecimal.valueOf(d).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String head(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:0;background:#f4f4f4}"
                + "h1{font-size:18px;background:#1e88e5;color:#fff;margin:0;padding:12px}"
                + "h2{font-size:15px;margin:14px 12px 6px;color:#555}"
                + ".paper{background:#fff;margin:8px 12px;padding:10px;border-radius:6px}"
                + ".t{font-size:15px;font-weight:bold}.m{font-size:13px;color:#777;margin:4px 0}"
                + "button,a.b{font-size:14px;margin:4px 6px 0 0;padding:6px 12px;border:0;border-radius:4px;"
                + "background:#1e88e5;color:#fff;text-decoration:none;display:inline-block}"
                + "button.buy{background:#ff7043}.bar{margin:8px 12px}</style></head><body>";
    }

    static StubServer.Reply simulatePage(StubServer.Req q) {
        int uid = q.i("uid", 0);
        Store s = q.store;
        StringBuilder h = new StringBuilder(head("模拟考场"));
        h.append("<h1>模拟考场</h1>");
        boolean known = s.findUser(uid) != null;
        if (!known) {
            h.append("<div class=\"paper\">请先登录后再参加模拟考试。</div>");
        }
        for (Store.Course course : s.seed.courses) {
            boolean header = false;
            for (Store.Paper p : s.seed.papers) {
                if (p.kid != course.courseid) {
                    continue;
                }
                if (!header) {
                    h.append("<h2>").append(esc(course.name)).append("</h2>");
                    header = true;
                }
                int tries = 0;
                Store.MockRecord best = null;
                for (Store.MockRecord r : s.mockRecords.values()) {
                    if (r.uid == uid && r.sid == p.sid && r.finished) {
                        tries++;
                        if (best == null || r.uScore > best.uScore) {
                            best = r;
                        }
                    }
                }
                h.append("<div class=\"paper\" id=\"paper").append(p.sid).append("\"><div class=\"t\">")
                        .append(esc(p.title)).append("</div><div class=\"m\">共").append(itemCount(p))
                        .append("题 · 限时").append(p.minutes).append("分钟")
                        .append(p.keyType == 0 ? " · 免费" : " · 付费").append("</div><div class=\"m\">");
                if (best == null) {
                    h.append("尚未参加");
                } else {
                    h.append("已考").append(tries).append("次 · 最高分").append(fmt(best.uScore));
                }
                h.append("</div>");
                if (known) {
                    if (mayTake(s, uid, p)) {
                        h.append("<button class=\"start\" onclick=\"android.setMockExamData(").append(js(p.title))
                                .append(",").append(js(String.valueOf(p.sid))).append(",").append(js(String.valueOf(uid)))
                                .append(",").append(js(String.valueOf(p.kid))).append(",").append(p.minutes * 60)
                                .append(")\">开始考试</button>");
                    } else {
                        Store.Product product = s.product(p.pid);
                        if (product != null) {
                            h.append("<button class=\"buy\" onclick=\"buy(").append(uid).append(",").append(p.pid)
                                    .append(")\">购买 ¥").append(fmt(product.price)).append("</button>");
                        }
                        h.append("<button class=\"buy\" onclick=\"android.jumpToTaobao(")
                                .append(js("https://detail.tmall.com/item.htm?id=530682359844"))
                                .append(")\">淘宝购买</button>");
                    }
                    if (best != null) {
                        h.append("<a class=\"b\" href=\"/ios/SimulateScore.php?sid=").append(p.sid).append("\">查看成绩</a>");
                    }
                }
                h.append("</div>");
            }
        }
        h.append("<div class=\"bar\"><button onclick=\"android.sendOperationID('2',").append(js(String.valueOf(uid)))
                .append(",0)\">视频课程</button><button onclick=\"android.toIndexActivity()\">返回首页</button></div>");
        h.append("<script>function buy(uid,pid){var x=new XMLHttpRequest();x.open('POST','/api/AddOrder');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);"
                + "if(r.ErrCode==0&&r.Status==0){android.WeiXinOrderByHtml('2',r.Data.orderId);}else{alert(r.ErrMsg);}};"
                + "x.send('uid='+uid+'&pid='+pid+'&buyNum=1&otherid=0');}"
                + "function AndroidAPPBuyOk(orderId){location.reload();}</script></body></html>");
        StubServer.Reply reply = StubServer.Reply.html(h.toString());
        reply.headers.put("Set-Cookie", "uid=" + uid + "; Path=/");
        return reply;
    }

    static StubServer.Reply scorePage(StubServer.Req q) {
        Store s = q.store;
        int uid = 0;
        try {
            uid = Integer.parseInt(q.cookies.getOrDefault("uid", q.p("uid")));
        } catch (NumberFormatException e) {
            // no user
        }
        int sid = q.i("sid", 0);
        Store.Paper p = s.paper(sid);
        StringBuilder h = new StringBuilder(head("考试成绩"));
        h.append("<h1>考试成绩</h1>");
        Store.MockRecord last = null;
        for (Store.MockRecord r : s.mockRecords.values()) {
            if (r.uid == uid && r.sid == sid && r.finished) {
                last = r;
            }
        }
        if (p == null || last == null) {
            h.append("<div class=\"paper\">暂无考试记录</div>");
        } else {
            h.append("<div class=\"paper\"><div class=\"t\">").append(esc(p.title)).append("</div>")
                    .append("<div class=\"m\" id=\"score\">得分：").append(fmt(last.uScore)).append("</div>")
                    .append("<div class=\"m\">答对").append(last.rightNum).append("题，答错").append(last.mistakeNum)
                    .append("题，共").append(last.qCount).append("题</div>")
                    .append("<div class=\"m\">用时：").append(last.useTime / 60).append("分").append(last.useTime % 60)
                    .append("秒</div><div class=\"m\">排名：第").append(rank(s, last)).append("名（共")
                    .append(attempts(s, sid)).append("人次）</div></div>");
        }
        h.append("<div class=\"bar\"><a class=\"b\" href=\"/ios/Simulate.php?uid=").append(uid)
                .append("\">返回模拟考场</a></div></body></html>");
        return StubServer.Reply.html(h.toString());
    }
}
