// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): video endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Stub backend server, video courses: the catalogue (CataLogList, filtered by type, course, section and year),
 * the access check (Verification: a right of the list's keyType, or video access, both granted only by a test)
 * and the video info with its play URLs (VideoInfoByUid: a paid video without access answers ErrCode 2).
 */
final class VideoApi {

    private VideoApi() {
    }

    static void register(Map<String, StubServer.Route> r) {
        r.put("/api/CataLogList", VideoApi::cataLogList);
        r.put("/api/Verification", VideoApi::verification);
        r.put("/api/VideoInfoByUid", VideoApi::videoInfoByUid);
    }

    /** The right a video list needs, as the app maps it (videotype 0->3, 2->5, 3->4, 4->2, 10->6). */
    static int keyTypeOf(int videotype) {
        switch (videotype) {
            case 0:
                return 3;
            case 2:
                return 5;
            case 3:
                return 4;
            case 4:
                return 2;
            case 10:
                return 6;
            default:
                return 0;
        }
    }

    /** Video access (granted by a test) or an unexpired right of keyType for the course (appKey). */
    private static boolean mayWatch(Store s, int uid, int keyType, int appKey) {
        return s.videoAccess.contains(uid) || !s.rightsOf(uid, keyType, appKey).isEmpty();
    }

    private static Map<String, Object> listJson(StubServer.Req q, Store.Video v) {
        return obj("vid", v.vid, "sectid", v.sectid, "section", v.section, "course", v.course,
                "courseid", v.courseid, "videoOrder", v.videoOrder, "insertTime", v.insertTime,
                "videoImg", q.url("/images/" + v.videoImg), "teacherName", v.teacherName,
                "videoExplain", v.videoExplain, "briefExplain", v.briefExplain, "LEvu", v.LEvu,
                "isCharge", v.isCharge);
    }

    private static Object cataLogList(StubServer.Req q) {
        int videotype = q.i("videotype", 0);
        int courseid = q.i("courseid", 1);
        int sectid = q.i("sectid", -1);
        int year = q.i("year", 0);
        List<Store.Video> found = new ArrayList<>();
        for (Store.Video v : q.store.seed.videos) {
            if (v.videotype == videotype && v.courseid == courseid && (year == 0 || v.year == year)
                    && (sectid == -1 || v.sectid == sectid)) {
                found.add(v);
            }
        }
        found.sort((a, b) -> a.sectid != b.sectid ? a.sectid - b.sectid : a.videoOrder - b.videoOrder);
        List<Object> list = new ArrayList<>();
        for (Store.Video v : found) {
            list.add(listJson(q, v));
        }
        return ok(StubServer.page(list, q.i("page", 1), q.i("pagesize", 30), "List", "RowCount"));
    }

    private static Object verification(StubServer.Req q) {
        int uid = q.i("uid", 0);
        if (mayWatch(q.store, uid, q.i("keyType", 0), q.i("appkey", 0))) {
            return ok("");
        }
        return fail(1, "暂无观看权限");
    }

    private static Object videoInfoByUid(StubServer.Req q) {
        Store.Video v = q.store.video(q.i("vid"));
        if (v == null) {
            return fail(1, "视频不存在");
        }
        int uid = q.i("uid", 0);
        if (v.isCharge != 0 && !mayWatch(q.store, uid, keyTypeOf(v.videotype), v.courseid)) {
            return fail(2, "该视频为收费视频，请先购买");
        }
        Map<String, Object> info = listJson(q, v);
        info.put("videoUrl", Files.mediaUrl(q, "sd", v.media));
        info.put("videoUrl_LD", Files.mediaUrl(q, "ld", v.media));
        info.put("videourl_TaoBao", Files.mediaUrl(q, "tb", v.media));
        return ok(info);
    }
}
