/*
 * Stand-in for the SDK's servers, which cannot be had here: the cafe APIs (local cafe and global
 * group), the comment, like, video upload and video play-log servers. It answers from a data file
 * (cafe, channels, members, articles, seed comments and likes) and from what clients changed, kept
 * in memory; and serves the images of files/ next to the data file. Tokens are those of the
 * sign-in stand-in: "standin-token:<memberId>".
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

public class CafeServer extends NanoHTTPD {
    private static final String TOKEN_PREFIX = "standin-token:";
    private static final String LIKE_PATH = "/plug/like_neoid/v1/services/glink/contents/";

    private final Gson gson = new Gson();
    private final File fileDir;
    private final JsonObject cafe, group;
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    private final Map<String, JsonObject> videos = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Set<String>> likes;
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<String> playLogs = new ArrayList<>();

    private static class Comment {
        int no, articleId, parentNo;
        String objectId, memberId, contents, extension, time;
        boolean deleted;
        Map<String, String> mentions = new LinkedHashMap<>();
    }

    /** A file sent in chunks; file is the joined file once complete. */
    private static class Upload {
        long size;
        Map<Integer, byte[]> chunks = new HashMap<>();
        byte[] file;
    }

    /** A refused call, answered with the error body. */
    private static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public CafeServer(int port, File dataFile) throws IOException {
        super("127.0.0.1", port);
        JsonObject data = gson.fromJson(new String(read(dataFile.getPath()), StandardCharsets.UTF_8), JsonObject.class);
        fileDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        cafe = data.getAsJsonObject("cafe");
        group = data.getAsJsonObject("group");
        for (JsonElement m : data.getAsJsonArray("members")) {
            members.put(str(m, "memberId"), m.getAsJsonObject());
        }
        for (JsonElement a : data.getAsJsonArray("articles")) {
            articles.put(num(a, "articleId"), a.getAsJsonObject());
            for (JsonElement v : array(a, "videos")) {
                videos.put(str(v, "videoId"), v.getAsJsonObject());
            }
        }
        for (JsonElement c : data.getAsJsonArray("comments")) {
            comments.add(gson.fromJson(c, Comment.class));
            comments.get(comments.size() - 1).no = comments.size();
        }
        likes = gson.fromJson(data.get("likes"), new TypeToken<Map<String, Set<String>>>() { }.getType());
    }

    /** Usage: CafeServer [port] [data file]; serves until killed. */
    public static void main(String[] args) throws Exception {
        CafeServer server = new CafeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/standin/server/cafe.json"));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Cafe server stand-in at " + server.url(""));
        Thread.currentThread().join();
    }

    /** The file joined by completeUploadFile, or null while the upload is not complete. */
    public synchronized byte[] uploadedFile(String key) {
        return uploads.containsKey(key) ? uploads.get(key).file : null;
    }

    public synchronized List<String> playLogs() {
        return new ArrayList<>(playLogs);
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        Object answer;
        try {
            session.parseBody(files);
            String path = session.getUri();
            if (path.startsWith("/files/") || path.startsWith("/play/")) {
                return file(path);
            }
            Map<String, String> p = new HashMap<>(session.getParms());
            for (Map.Entry<String, String> file : files.entrySet()) {
                if (p.get(file.getKey()) == null) {  // a field with a content type is kept as a file
                    p.put(file.getKey(), new String(read(file.getValue()), StandardCharsets.UTF_8));
                }
            }
            String auth = session.getHeaders().get("authorization");
            String token = path.startsWith(LIKE_PATH) ? p.get("token")
                    : auth == null ? null : auth.replaceFirst("^Bearer ", "");
            String viewer = token != null && token.startsWith(TOKEN_PREFIX)
                    ? token.substring(TOKEN_PREFIX.length()) : null;
            answer = answer(path, p, members.containsKey(viewer) ? viewer : null, files);
        } catch (Exception e) {
            Failure f = e instanceof Failure ? (Failure) e : new Failure("BAD_REQUEST", e.toString());
            answer = map("error", map("code", f.code, "errorMessage", f.getMessage()));
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", gson.toJson(answer));
    }

    private Object answer(String path, Map<String, String> p, String viewer, Map<String, String> files)
            throws IOException {
        if (path.equals("/cafe/cafe")) {
            return cafeInfo(cafe, num(cafe, "cafeId"), 0);
        } else if (path.equals("/cafe/member")) {
            return member(p.get("memberId"), viewer);
        } else if (path.startsWith("/global/")) {
            switch (path.substring("/global".length())) {
                case "/cafe": return globalCafe(p.get("lang"));
                case "/connections":
                    return map("connections", new Object[]{
                            map("cafeId", num(cafe, "cafeId"), "cafeName", str(cafe, "name")),
                            map("cafeId", num(group, "groupId"), "cafeName", str(group, "name"))});
                case "/member": return member(p.get("memberId"), viewer);
                case "/join": return join(viewer, p.get("nickname"));
                case "/nickname": return nickname(viewer, p.get("nickname"));
                case "/articles": return articles(p);
                case "/article": return article(Integer.parseInt(p.get("articleId")), viewer);
                case "/video/playUrl":
                    boolean encoded = videos.get(p.get("videoId")).get("encoded").getAsBoolean();
                    return map("playUrl", encoded ? url("/play/" + p.get("videoId")) : null,
                            "isEncodingComplete", encoded);
            }
        } else if (path.startsWith("/plug/cbox/")) {
            return map("result", comments(path.substring("/plug/cbox/".length()), p, viewer));
        } else if (path.startsWith(LIKE_PATH)) {
            return like(path.substring(LIKE_PATH.length()), p.get("_method"), viewer);
        } else if (path.startsWith("/upload/")) {
            return upload(path.substring("/upload/".length()), p, files);
        } else if (path.equals("/log/pc.nhn")) {
            playLogs.add(p.get("p"));
            return map();
        }
        throw new Failure("NOT_FOUND", "No such API: " + path);
    }

    /** An image of files/, or small bytes for the play URL of a video. */
    private Response file(String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        File file = new File(fileDir, name);
        if (path.startsWith("/play/")) {
            return newFixedLengthResponse(Response.Status.OK, "video/mp4", "stand-in video " + name);
        } else if (path.startsWith("/files/") && fileDir.equals(file.getParentFile()) && file.isFile()) {
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                    Files.newInputStream(file.toPath()), file.length());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
    }

    // The cafe APIs

    private Map<String, Object> cafeInfo(JsonObject c, int cafeId, int channelId) {
        return map("cafeId", cafeId, "cafeName", str(c, "name"), "memberCount", num(c, "memberCount"), "channelId",
                channelId, "noticeMenuId", num(c, "noticeMenuId"), "eventMenuId", num(c, "eventMenuId"));
    }

    /** The channel of lang, the default channel when lang has none; with the channel list. */
    private Object globalCafe(String lang) {
        int channelId = num(group, "defaultChannel");
        for (JsonElement channel : group.getAsJsonArray("channels")) {
            channelId = str(channel, "langCode").equals(lang) ? num(channel, "channelId") : channelId;
        }
        Map<String, Object> answer = cafeInfo(group, num(group, "groupId"), channelId);
        answer.put("channels", group.get("channels"));
        return answer;
    }

    private JsonObject signedIn(String viewer) {
        if (viewer == null) {
            throw new Failure("LOGIN_REQUIRED", "Sign in first.");
        }
        return members.get(viewer);
    }

    private JsonObject own(String viewer) {
        JsonObject member = signedIn(viewer);
        switch (str(member, "state")) {
            case "none": throw new Failure("NEED_JOIN", "Join the cafe first.");
            case "pending": throw new Failure("PENDING_JOIN", "Your request to join waits for approval.");
            case "terms": throw new Failure("AGREE_TERMS", "Agree to the cafe's terms first.");
        }
        return member;
    }

    private Object member(String memberId, String viewer) {
        JsonObject member = memberId == null ? own(viewer) : members.get(memberId);
        signedIn(viewer);
        String id = str(member, "memberId");
        int write = 0, like = 0;
        for (JsonObject article : articles.values()) {
            write += id.equals(str(article, "writerId")) ? 1 : 0;
        }
        for (Set<String> likers : likes.values()) {
            like += likers.contains(id) ? 1 : 0;
        }
        return map("memberId", id, "nickname", str(member, "nickname"),
                "memberLevel", num(member, "memberLevel"), "memberLevelName", str(member, "levelName"),
                "profileImage", url(str(member, "profileImage")), "visitCount", num(member, "visitCount"),
                "articleCount", map("write", write, "like", like,
                        "comment", find(c -> !c.deleted && c.memberId.equals(id)).size()));
    }

    /** Joins a member who is none under the nickname, or agrees to the terms. */
    private Object join(String viewer, String nickname) {
        JsonObject member = signedIn(viewer);
        if (str(member, "state").equals("none")) {
            setNickname(member, nickname);
            cafe.addProperty("memberCount", num(cafe, "memberCount") + 1);
            group.addProperty("memberCount", num(group, "memberCount") + 1);
        } else if (!str(member, "state").equals("terms")) {
            own(viewer);  // pending
        }
        member.addProperty("state", "member");
        return map();
    }

    private Object nickname(String viewer, String nickname) {
        setNickname(own(viewer), nickname);
        return member(null, viewer);
    }

    private void setNickname(JsonObject member, String nickname) {
        if (nickname == null || nickname.trim().isEmpty()) {
            throw new Failure("INVALID_NICKNAME", "Enter a nickname.");
        }
        for (JsonObject other : members.values()) {
            if (other != member && nickname.trim().equalsIgnoreCase(str(other, "nickname"))) {
                throw new Failure("NICKNAME_IN_USE", "The nickname is in use.");
            }
        }
        member.addProperty("nickname", nickname.trim());
    }

    /** All articles, or those a member wrote (type W), commented (C) or liked (L); newest first. */
    private Object articles(Map<String, String> p) {
        String memberId = p.get("memberId"), type = p.get("type");
        String object = p.get("groupId") + "_" + p.get("channelId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles.values()) {
            int id = num(a, "articleId");
            if (memberId == null || "W".equals(type) && memberId.equals(str(a, "writerId"))
                    || "C".equals(type) && !find(c -> live(c, object, id) && c.memberId.equals(memberId)).isEmpty()
                    || "L".equals(type) && likers(object + "_" + id).contains(memberId)) {
                found.add(a);
            }
        }
        found.sort((a, b) -> str(b, "writeDateTime").compareTo(str(a, "writeDateTime")));
        List<Object> items = new ArrayList<>();
        for (JsonObject a : found) {
            items.add(map("articleId", num(a, "articleId"), "subject", str(a, "subject"),
                    "writerNickname", str(members.get(str(a, "writerId")), "nickname"),
                    "commentCount", find(c -> live(c, object, num(a, "articleId"))).size(),
                    "writeDateTime", str(a, "writeDateTime")));
        }
        return map("articles", items);
    }

    /** One article; each read counts. */
    private Object article(int articleId, String viewer) {
        JsonObject a = articles.get(articleId);
        a.addProperty("readCount", num(a, "readCount") + 1);
        JsonObject writer = members.get(str(a, "writerId"));
        List<Object> images = new ArrayList<>(), videos = new ArrayList<>();
        for (JsonElement i : array(a, "images")) {
            images.add(map("url", url(str(i, "path")), "gifUrl", url(str(i, "gifPath")),
                    "width", num(i, "width"), "height", num(i, "height")));
        }
        for (JsonElement v : array(a, "videos")) {
            videos.add(map("videoId", str(v, "videoId"), "thumbnailUrl", url(str(v, "thumbnail"))));
        }
        return map("menuName", str(a, "menuName"), "subject", str(a, "subject"),
                "writerId", str(writer, "memberId"), "writerNickname", str(writer, "nickname"),
                "writerProfileImageUrl", url(str(writer, "profileImage")),
                "writerMemberLevel", num(writer, "memberLevel"), "writerMemberTypeName", str(writer, "levelName"),
                "isWriter", str(writer, "memberId").equals(viewer), "writeDateTime", str(a, "writeDateTime"),
                "readCount", num(a, "readCount"), "content", str(a, "content"), "images", images,
                "videos", videos);
    }

    // The comment API: comments of an object (group_channel) and a category (article)

    private Object comments(String action, Map<String, String> p, String viewer) {
        String object = p.get("objectId");
        int articleId = Integer.parseInt(p.get("categoryId"));
        if (action.equals("v2_neo_list_json.json")) {
            return list(object, articleId, p, viewer);
        }
        signedIn(viewer);
        Comment c;
        if (action.equals("v2_neo_create_json.json")) {
            c = new Comment();
            c.no = comments.size() + 1;
            c.objectId = object;
            c.articleId = articleId;
            c.memberId = viewer;
            c.time = now();
            if (p.get("parentCommentNo") != null) {
                c.parentNo = Integer.parseInt(p.get("parentCommentNo"));
            }
            edit(c, p);
            comments.add(c);
        } else {
            c = comment(Integer.parseInt(p.get("commentNo")));
            if (action.equals("v2_neo_update_json.json")) {
                edit(c, p);
            } else {
                c.deleted = true;
            }
        }
        return map("comment", json(c, viewer), "count", count(object, articleId),
                "parent", c.parentNo == 0 ? null : json(comment(c.parentNo), viewer));
    }

    /** Comments newest first, older than current; or a page of a comment's replies, oldest first. */
    private Object list(String object, int articleId, Map<String, String> p, String viewer) {
        int pageSize = Integer.parseInt(p.get("pageSize"));
        String parentNo = p.get("parentCommentNo");
        Comment parent = parentNo == null ? null : comment(Integer.parseInt(parentNo));
        List<Comment> all = find(c -> c.objectId.equals(object) && c.articleId == articleId
                && c.parentNo == (parent == null ? 0 : parent.no));
        Map<String, Object> page = map("pageSize", pageSize);
        List<Comment> shown = new ArrayList<>();
        if (parent == null) {
            Collections.reverse(all);
            int current = p.get("current") == null ? Integer.MAX_VALUE : Integer.parseInt(p.get("current"));
            for (Comment c : all) {
                if (shown.size() < pageSize && c.no < current) {
                    shown.add(c);
                }
            }
        } else {
            int n = Integer.parseInt(p.get("page"));
            shown = all.subList(Math.min(all.size(), (n - 1) * pageSize), Math.min(all.size(), n * pageSize));
            page.put("prevPage", n - 1);
        }
        List<Object> list = new ArrayList<>();
        for (Comment c : shown) {
            list.add(json(c, viewer));
        }
        return map("pageModel", page, "count", count(object, articleId),
                "parent", parent == null ? null : json(parent, viewer), "commentList", list);
    }

    /** Takes the contents, extension and mentions ("mentions[id]=nickname") of the request. */
    private void edit(Comment c, Map<String, String> p) {
        if (p.get("contents") == null || p.get("contents").trim().isEmpty()) {
            throw new Failure("INVALID_CONTENTS", "Enter a comment.");
        }
        c.contents = p.get("contents");
        c.extension = p.containsKey("extension") ? p.get("extension") : c.extension;
        c.mentions.clear();
        for (Map.Entry<String, String> param : p.entrySet()) {
            if (param.getKey().matches("mentions\\[.+]")) {
                c.mentions.put(param.getKey().substring(9, param.getKey().length() - 1), param.getValue());
            }
        }
    }

    private List<Comment> find(Predicate<Comment> test) {
        List<Comment> found = new ArrayList<>();
        for (Comment c : comments) {
            if (test.test(c)) {
                found.add(c);
            }
        }
        return found;
    }

    /** Comments are numbered in the order they came, from 1. */
    private Comment comment(int no) {
        return comments.get(no - 1);
    }

    private static boolean live(Comment c, String object, int articleId) {
        return !c.deleted && c.objectId.equals(object) && c.articleId == articleId;
    }

    private Object count(String object, int articleId) {
        return map("comment", find(c -> live(c, object, articleId) && c.parentNo == 0).size());
    }

    private Object json(Comment c, String viewer) {
        JsonObject writer = members.get(c.memberId);
        return map("commentNo", c.no, "userIdNo", c.memberId, "userName", str(writer, "nickname"),
                "userProfileImage", url(str(writer, "profileImage")),
                "contents", c.deleted ? "" : escape(c.contents), "regTimeGmt", c.time,
                "mine", c.memberId.equals(viewer), "replyCount", find(r -> r.parentNo == c.no).size(),
                "parentCommentNo", c.parentNo,
                "replyLevel", c.parentNo == 0 ? 1 : 2, "deleted", c.deleted,
                "extension", escape(c.extension), "mentions", c.mentions);
    }

    // The like API: the likes of a contents id group_channel_article; _method POST likes, DELETE unlikes

    private Object like(String contentsId, String method, String viewer) {
        Set<String> likers = likers(contentsId);
        if (method == null) {
            return map("likeCount", likers.size(), "isLiked", likers.contains(viewer),
                    "guestToken", "guest-" + contentsId, "timestamp", String.valueOf(System.currentTimeMillis()));
        }
        signedIn(viewer);
        if (method.equals("POST")) {
            likers.add(viewer);
        } else {
            likers.remove(viewer);
        }
        return map();
    }

    private Set<String> likers(String contentsId) {
        return likes.computeIfAbsent(contentsId, id -> new LinkedHashSet<>());
    }

    // The video upload host: a file sent in chunks under a key

    private Object upload(String action, Map<String, String> p, Map<String, String> files) throws IOException {
        Upload upload = uploads.get(p.get("key"));
        if (action.equals("getUploadKey.nhn")) {
            upload = new Upload();
            upload.size = Long.parseLong(p.get("fs"));
            uploads.put("upload-" + (uploads.size() + 1), upload);
            return map("resultCode", true, "key", "upload-" + uploads.size());
        } else if (action.equals("getUploadInfo.nhn")) {
            return map("resultCode", true, "uploadedChunkNumber", upload.chunks.size());
        } else if (action.equals("multipartChunk.nhn")) {
            byte[] chunk = read(files.get("file"));
            boolean whole = chunk.length == Integer.parseInt(p.get("ccs"));
            if (whole) {
                upload.chunks.put(Integer.parseInt(p.get("cn")), chunk);
            }
            return map("resultCode", whole);
        } else if (action.equals("completeUploadFile.nhn")) {
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (String number : p.get("chunkList").split(",")) {
                byte[] chunk = upload.chunks.get(Integer.parseInt(number.trim()));
                joined.write(chunk == null ? new byte[0] : chunk);
            }
            upload.file = joined.size() == upload.size ? joined.toByteArray() : null;
            return map("resultCode", upload.file != null);
        } else if (action.equals("getVideoInfo.nhn")) {
            List<String> thumbnails = new ArrayList<>();  // those of the cafe's videos
            for (JsonObject video : videos.values()) {
                thumbnails.add(url(str(video, "thumbnail")));
            }
            return map("resultCode", true, "data", map("thumbnailList", thumbnails));
        }
        return map("resultCode", upload.file != null);  // sendLogoImage.nhn
    }

    private String url(String path) {
        return path == null ? null : "http://" + getHostname() + ":" + getListeningPort() + path;
    }

    private static byte[] read(String file) throws IOException {
        return Files.readAllBytes(new File(file).toPath());
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String escape(String text) {
        return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Iterable<JsonElement> array(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null ? Collections.<JsonElement>emptyList() : value.getAsJsonArray();
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null ? null : value.getAsString();
    }

    private static int num(JsonElement object, String key) {
        return object.getAsJsonObject().get(key).getAsInt();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
