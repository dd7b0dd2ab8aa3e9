// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): static files and uploaded objects.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub backend server, files: question/tips images for texts with [表格] ("/upload/question/<qid>.<n>.png",
 * "/upload/tips/<qid>.<n>.png"), the video files of the catalogue and of lesson replays ("/media/[ld|sd|tb/]<name>.mp4",
 * byte ranges served for resumed downloads), the app update ("/download/app.apk"), pictures ("/images/<name>",
 * an "@..." style suffix ignored) from the placeholder files in /stubserver/files/, and objects stored by the
 * Aliyun OSS client (PUT of any other path, served back on GET).
 */
final class Files {

    private static final Pattern UPLOAD = Pattern.compile("/upload/(question|tips)/(\\d+)\\.(\\d+)\\.png");
    private static final Pattern MEDIA = Pattern.compile("/media/(?:(?:ld|sd|tb)/)?([A-Za-z0-9_\\-]+)\\.mp4");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private Files() {
    }

    static StubServer.Reply get(StubServer.Req q) throws IOException {
        String path = q.path;
        Matcher m = UPLOAD.matcher(path);
        if (m.matches()) {
            Store.Question question = q.store.questions.get(Integer.parseInt(m.group(2)));
            int n = Integer.parseInt(m.group(3));
            if (question != null && n >= 1) {
                String text = "question".equals(m.group(1)) ? question.c_text : question.c_tips;
                if (count(text, "[表格]") >= n) {
                    return resource("table.png", "image/png", q);
                }
            }
            return StubServer.Reply.notFound();
        }
        m = MEDIA.matcher(path);
        if (m.matches()) {
            if (isMedia(q.store, m.group(1))) {
                return resource("video.mp4", "video/mp4", q);
            }
            return StubServer.Reply.notFound();
        }
        if (path.equals("/download/app.apk")) {
            return resource("app.apk", "application/vnd.android.package-archive", q);
        }
        if (path.startsWith("/images/")) {
            String name = path.substring("/images/".length());
            int at = name.indexOf('@');
            if (at >= 0) {
                name = name.substring(0, at);
            }
            if (name.matches("[A-Za-z0-9_\\-]+\\.(png|jpg)")) {
                return resource(name, name.endsWith(".png") ? "image/png" : "image/jpeg", q);
            }
            return StubServer.Reply.notFound();
        }
        Store.StoredObject o = q.store.objects.get(path);
        if (o == null) {
            return StubServer.Reply.notFound();
        }
        // A Range header is ignored for stored objects, so they always come back whole with 200,
        // whereas OSS answers a satisfiable byte range with 206 and only that part.
        StubServer.Reply r = new StubServer.Reply(200, o.contentType, o.bytes);
        r.headers.put("ETag", o.etag);
        r.headers.put("x-oss-request-id", requestId());
        return r;
    }

    /** An object upload (Aliyun OSS PutObject): stores the bytes under the path. */
    static StubServer.Reply putObject(StubServer.Req q) {
        // A Content-MD5 header is not checked, so any body is stored, whereas OSS refuses an
        // upload whose body does not match a Content-MD5 sent with it.
        Store.StoredObject o = new Store.StoredObject();
        o.bytes = q.body;
        o.contentType = q.headers.getOrDefault("content-type", "application/octet-stream");
        o.etag = "\"" + md5(q.body) + "\"";
        q.store.objects.put(q.path, o);
        StubServer.Reply r = new StubServer.Reply(200, null, new byte[0]);
        r.headers.put("ETag", o.etag);
        r.headers.put("x-oss-request-id", requestId());
        return r;
    }

    /** The URL of a video file in a quality (ld, sd, tb). */
    static String mediaUrl(StubServer.Req q, String quality, String name) {
        return q.url("/media/" + quality + "/" + name + ".mp4");
    }

    private static boolean isMedia(Store store, String name) {
        for (Store.Video v : store.seed.videos) {
            if (name.equals(v.media)) {
                return true;
            }
        }
        for (Store.Lesson l : store.seed.lessons) {
            if (name.equals(l.media)) {
                return true;
            }
        }
        return false;
    }

    private static int count(String text, String part) {
        int n = 0;
        int from = 0;
        while (text != null && (from = text.indexOf(part, from)) >= 0) {
            n++;
            from += part.length();
        }
        return n;
    }

    /** A placeholder file; a "Range: bytes=a-b" request gets 206 with that part. */
    private static StubServer.Reply resource(String name, String type, StubServer.Req q) throws IOException {
        byte[] bytes;
        try (InputStream in = Files.class.getResourceAsStream("/stubserver/files/" + name)) {
            if (in == null) {
                return StubServer.Reply.notFound();
            }
            bytes = in.readAllBytes();
        }
        StubServer.Reply r = new StubServer.Reply(200, type, bytes);
        r.headers.put("Accept-Ranges", "bytes");
        r.headers.put("ETag", "\"" + md5(bytes) + "\"");
        String range = q.headers.get("range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long len = bytes.length;
            long from;
            long to;
            if (m.group(1).isEmpty()) {
                from = Math.max(0, len - Long.parseLong(m.group(2)));
                to = len - 1;
            } else {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
            }
            if (from >= len || from > to) {
                StubServer.Reply bad = new StubServer.Reply(416, null, new byte[0]);
                bad.headers.put("Content-Range", "bytes */" + len);
                return bad;
            }
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(bytes, (int) from, part, 0, part.length);
            r.status = 206;
            r.body = part;
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        return r;
    }

    private static String requestId() {
        return Store.randomHex(12).toUpperCase(Locale.ROOT);
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
