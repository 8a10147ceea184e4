package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.Store.num;
import static backend.Store.str;

/**
 * Part of the stand-in for the app's backend server: the community (UGC) — post tags, the feed by
 * sort tab, tag and keyword, post detail, publishing, likes, shares, comments and replies, "not
 * interested", and the user's own posts, comments and blocked posts. Seed posts and their comments
 * come from the catalogue ("ugcPosts", written by catalogue names, not users); tags from "ugcTags",
 * the park label from "ugcParkTitle", share link and banned words from "ugcConfig".
 * A comment or reply on a user's post or comment puts a message in that user's inbox
 * (see {@link MessageRoutes#deliver}).
 */
public class CommunityRoutes implements BackendServer.Routes {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long HOUR = 60 * 60 * 1000L;
    private static final int MAX_IMAGES = 9;
    private static final int MAX_TITLE = 30;
    private static final int MAX_CONTENT = 1000;
    private static final int MAX_COMMENT = 200;
    /** Sort tabs of the feed. */
    private static final String TAB_DEFAULT = "0";
    private static final String TAB_HOT = "2";
    private static final Comparator<Post> NEWEST_POST =
            Comparator.comparingLong((Post p) -> p.createTime).thenComparingLong(p -> p.seq).reversed();
    private static final Comparator<Comment> NEWEST_COMMENT =
            Comparator.comparingLong((Comment c) -> c.createTime).thenComparingLong(c -> c.seq).reversed();

    static class Post {
        String id;
        /** null: written by a catalogue name. */
        String authorId;
        String nickname;
        String avatar;
        String title;
        String content;
        List<String> tags = new ArrayList<>();
        String images = "";
        long createTime;
        /** Creation order; breaks ties between equal times. */
        long seq;
        boolean pinned;
        /** Likes from catalogue people, counted besides the users' likes. */
        int baseLikes;
        int shares;
        boolean deleted;
        final Set<String> likes = new HashSet<>();
    }

    static class Comment {
        String id;
        String postId;
        /** The root comment of a reply; null for a root comment. */
        String rootId;
        /** The comment a reply answers; null for a root comment. */
        String replyToId;
        String authorId;
        String nickname;
        String avatar;
        String content;
        String city;
        long createTime;
        long seq;
        int baseLikes;
        boolean deleted;
        final Set<String> likes = new HashSet<>();
    }

    private Store store;
    /** All state below is guarded by this object's lock (see {@link #route}). */
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    /** user id → blocked post ids, in the order blocked. */
    private final Map<String, Set<String>> uninterest = new HashMap<>();
    private long seq;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        seed();
        server.dictionary("ugc_tag", req -> tabs(store.catalogueArray("ugcTags")));
        server.dictionary("park_title", req -> tabs(store.catalogueArray("ugcParkTitle")));
        registerFeed(server);
        registerComments(server);
        registerMine(server);
    }

    /** Every handler runs under one lock: posts, comments and blocks change together. */
    private void route(BackendServer server, String method, String path, BackendServer.Handler handler) {
        server.route(method, path, req -> {
            synchronized (this) {
                return handler.handle(req);
            }
        });
    }

    private static List<Map<String, Object>> tabs(JsonArray source) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : source) {
            JsonObject t = e.getAsJsonObject();
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("key", str(t, "key"));
            bean.put("name", str(t, "name"));
            bean.put("value", str(t, "value"));
            bean.put("tab", 0);
            bean.put("choose", false);
            list.add(bean);
        }
        return list;
    }

    private void seed() {
        long now = store.now();
        for (JsonElement e : store.catalogueArray("ugcPosts")) {
            JsonObject p = e.getAsJsonObject();
            Post post = new Post();
            post.id = str(p, "id");
            post.nickname = str(p, "nickname");
            post.avatar = str(p, "avatar");
            post.title = str(p, "title");
            post.content = str(p, "content");
            post.tags = strings(p.get("tags"));
            post.images = String.join(",", strings(p.get("images")));
            post.createTime = now - (long) (num(p, "hoursAgo") * HOUR);
            post.pinned = p.has("pinned") && p.get("pinned").getAsBoolean();
            post.baseLikes = (int) num(p, "likes");
            post.seq = ++seq;
            post.shares = (int) num(p, "shares");
            posts.put(post.id, post);
            if (p.has("comments")) {
                for (JsonElement ce : p.getAsJsonArray("comments")) {
                    JsonObject c = ce.getAsJsonObject();
                    Comment root = seedComment(post, c, null, now);
                    if (c.has("replies")) {
                        for (JsonElement re : c.getAsJsonArray("replies")) {
                            seedComment(post, re.getAsJsonObject(), root, now);
                        }
                    }
                }
            }
        }
    }

    private Comment seedComment(Post post, JsonObject c, Comment root, long now) {
        Comment comment = new Comment();
        comment.id = "C" + store.nextId();
        comment.postId = post.id;
        comment.rootId = root == null ? null : root.id;
        comment.replyToId = root == null ? null : root.id;
        comment.nickname = str(c, "nickname");
        comment.avatar = str(c, "avatar");
        comment.content = str(c, "content");
        comment.city = c.has("city") ? str(c, "city") : null;
        comment.createTime = now - (long) (num(c, "hoursAgo") * HOUR);
        comment.baseLikes = (int) num(c, "likes");
        comment.seq = ++seq;
        comments.put(comment.id, comment);
        return comment;
    }

    // ---------------------------------------------------------------- feed, detail, post actions

    private void registerFeed(BackendServer server) {
        route(server, "POST", "/ugc/findList", req -> {
            Store.User u = req.userOrNull();
            String tab = req.str("tab", "1");
            String tag = req.str("tag", "");
            String word = req.str("searchWord", "").trim().toLowerCase(Locale.ROOT);
            Set<String> blocked = u == null ? new HashSet<>() : blocked(u);
            List<Post> list = new ArrayList<>();
            for (Post p : posts.values()) {
                if (p.deleted || blocked.contains(p.id)) {
                    continue;
                }
                if (!tag.isEmpty() && !p.tags.contains(tag)) {
                    continue;
                }
                if (!word.isEmpty() && !matches(p, word)) {
                    continue;
                }
                list.add(p);
            }
            // 0 默认: pinned first; 1 最新; 2 最热
            if (TAB_HOT.equals(tab)) {
                list.sort(Comparator.comparingInt(this::heat).reversed().thenComparing(NEWEST_POST));
            } else if (TAB_DEFAULT.equals(tab)) {
                list.sort(Comparator.comparing((Post p) -> !p.pinned).thenComparing(NEWEST_POST));
            } else {
                list.sort(NEWEST_POST);
            }
            List<Map<String, Object>> dataList = new ArrayList<>();
            for (Post p : page(list, Math.max(0, req.integer("page", 0)), req.integer("size", 10))) {
                dataList.add(feedItem(p, u));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dataList", dataList);
            return data;
        });
        route(server, "GET", "/ugc_post/detail", req -> {
            Store.User u = req.userOrNull();
            Post p = post(req.str("postId"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("title", p.title);
            bean.put("content", p.content);
            // the detail screen matches each "#tag" against the feed's tag tabs
            List<String> tags = new ArrayList<>();
            for (String t : p.tags) {
                tags.add("#" + t);
            }
            bean.put("tags", String.join(",", tags));
            bean.put("images", p.images);
            bean.put("avatar", avatar(p.authorId, p.avatar));
            bean.put("nickname", nickname(p.authorId, p.nickname));
            bean.put("createTime", store.format(DATE_TIME, p.createTime));
            bean.put("shareLink", shareLink(p));
            bean.put("likeCount", likeCount(p));
            bean.put("commentCount", commentCount(p));
            bean.put("shareCount", p.shares);
            bean.put("likeFlag", u != null && p.likes.contains(u.id));
            return bean;
        });
        route(server, "POST", "/ugc_post/publish", req -> {
            Store.User u = req.user();
            String title = req.str("title", "").trim();
            String content = req.str("content", "").trim();
            // the title is optional (the editor asks only for the text)
            if (content.isEmpty()) {
                throw ApiError.refused("请输入内容文本");
            }
            if (title.length() > MAX_TITLE) {
                throw ApiError.refused("标题不能超过" + MAX_TITLE + "个字");
            }
            if (content.length() > MAX_CONTENT) {
                throw ApiError.refused("内容不能超过" + MAX_CONTENT + "个字");
            }
            List<String> images = new ArrayList<>();
            for (String s : req.str("images", "").split(",")) {
                if (!s.trim().isEmpty()) {
                    images.add(s.trim());
                }
            }
            if (images.size() > MAX_IMAGES) {
                throw ApiError.refused("最多上传" + MAX_IMAGES + "张图片");
            }
            checkWords(title + "\n" + content);
            Post p = new Post();
            p.id = "P" + store.nextId();
            p.authorId = u.id;
            p.title = title;
            p.content = content;
            p.images = String.join(",", images);
            p.tags = tags(req.str("tags"));
            p.createTime = store.now();
            p.seq = ++seq;
            posts.put(p.id, p);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ugcPostId", p.id);
            return data;
        });
        route(server, "POST", "/ugc_post/like", req -> {
            Store.User u = req.user();
            Post p = post(req.str("ugcPostId"));
            if (!p.likes.add(u.id)) {
                throw ApiError.refused("已经点过赞了");
            }
            return count("likeCount", likeCount(p));
        });
        route(server, "POST", "/ugc_post/dislike", req -> {
            Store.User u = req.user();
            Post p = post(req.str("ugcPostId"));
            if (!p.likes.remove(u.id)) {
                throw ApiError.refused("还没有点赞");
            }
            return count("likeCount", likeCount(p));
        });
        route(server, "POST", "/ugc_post/share", req -> {
            Post p = post(req.str("ugcPostId"));
            p.shares++;
            return count("shareCount", p.shares);
        });
        route(server, "POST", "/ugc/user/uninterest", req -> {
            Store.User u = req.user();
            Post p = post(req.str("ugcPostId"));
            if (!blocked(u).add(p.id)) {
                throw ApiError.refused("已屏蔽该内容");
            }
            return new BackendServer.Reply("屏蔽成功", null);
        });
        route(server, "POST", "/ugc/user/cancelUninterest", req -> {
            Store.User u = req.user();
            String id = req.str("ugcPostId", "");
            if (!blocked(u).remove(id)) {
                throw ApiError.refused("未屏蔽该内容");
            }
            return new BackendServer.Reply("已取消屏蔽", null);
        });
    }

    private static boolean matches(Post p, String word) {
        if (p.title.toLowerCase(Locale.ROOT).contains(word) || p.content.toLowerCase(Locale.ROOT).contains(word)) {
            return true;
        }
        for (String t : p.tags) {
            if (t.toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    private int heat(Post p) {
        return likeCount(p) + 2 * commentCount(p) + p.shares;
    }

    private Map<String, Object> feedItem(Post p, Store.User u) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", p.id);
        bean.put("title", p.title);
        bean.put("content", p.content);
        bean.put("tag", String.join(",", p.tags));
        bean.put("images", p.images);
        bean.put("avatar", avatar(p.authorId, p.avatar));
        bean.put("nickname", nickname(p.authorId, p.nickname));
        bean.put("publishTime", store.format(DATE_TIME, p.createTime));
        bean.put("shareLink", shareLink(p));
        bean.put("likeCount", likeCount(p));
        bean.put("commentCount", commentCount(p));
        bean.put("shareCount", p.shares);
        bean.put("likeFlag", u != null && p.likes.contains(u.id));
        return bean;
    }

    /** Post tags arrive as keys or names, comma separated or as a JSON array; unknown ones are dropped. */
    private List<String> tags(String raw) {
        List<String> names = new ArrayList<>();
        if (raw == null || raw.isEmpty()) {
            return names;
        }
        List<String> given = new ArrayList<>();
        String s = raw.trim();
        if (s.startsWith("[\"")) {
            given.addAll(strings(JsonParser.parseString(s)));
        } else {
            if (s.startsWith("[") && s.endsWith("]")) {
                s = s.substring(1, s.length() - 1);
            }
            for (String part : s.split(",")) {
                given.add(part.trim().replace("#", ""));
            }
        }
        for (JsonElement e : store.catalogueArray("ugcTags")) {
            JsonObject t = e.getAsJsonObject();
            if (given.contains(str(t, "key")) || given.contains(str(t, "name"))) {
                names.add(str(t, "name"));
            }
        }
        return names;
    }

    private void checkWords(String text) {
        JsonObject config = store.catalogueObject("ugcConfig");
        for (String word : strings(config.get("bannedWords"))) {
            if (!word.isEmpty() && text.contains(word)) {
                throw ApiError.refused("内容包含违规信息，请修改后再发布");
            }
        }
    }

    private String shareLink(Post p) {
        JsonObject config = store.catalogueObject("ugcConfig");
        return str(config, "shareOriginId") + "##" + str(config, "sharePath") + p.id;
    }

    // ---------------------------------------------------------------- comments

    private void registerComments(BackendServer server) {
        route(server, "GET", "/ugc_comment/rootComment", req -> {
            Store.User u = req.userOrNull();
            Post p = post(req.str("ugcPostId"));
            List<Comment> roots = new ArrayList<>();
            for (Comment c : comments.values()) {
                if (c.postId.equals(p.id) && c.rootId == null && !c.deleted) {
                    roots.add(c);
                }
            }
            roots.sort(NEWEST_COMMENT);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Comment root : roots) {
                List<Map<String, Object>> children = new ArrayList<>();
                for (Comment c : comments.values()) {
                    if (root.id.equals(c.rootId) && !c.deleted) {
                        Map<String, Object> child = new LinkedHashMap<>();
                        child.put("ugcCommentId", c.id);
                        child.put("content", c.content);
                        child.put("city", c.city);
                        child.put("createDateMMDD", store.format("MM-dd", c.createTime));
                        child.put("author", author(c, false));
                        Comment to = comments.get(c.replyToId);
                        child.put("replyToAuthor", to == null ? null : author(to, false));
                        children.add(child);
                    }
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("ugcCommentId", root.id);
                bean.put("content", root.content);
                bean.put("city", root.city);
                bean.put("createDateMMDD", store.format("MM-dd", root.createTime));
                bean.put("likeCount", root.baseLikes + root.likes.size());
                bean.put("liked", u != null && root.likes.contains(u.id));
                bean.put("childCommentCount", children.size());
                bean.put("open", false);
                // a root comment of a closed account has no author ("已注销用户")
                bean.put("author", author(root, true));
                bean.put("childComments", children);
                list.add(bean);
            }
            return list;
        });
        route(server, "POST", "/ugc_comment/comment", req -> {
            Store.User u = req.user();
            Post p = post(req.str("ugcPostId"));
            Comment c = newComment(u, p, req);
            if (p.authorId != null && !p.authorId.equals(u.id)) {
                notify(p.authorId, "收到新评论", u.nickName + " 评论了你的帖子「" + p.title + "」：" + c.content, p.id);
            }
            return count("commentCount", commentCount(p));
        });
        route(server, "POST", "/ugc_comment/reply", req -> {
            Store.User u = req.user();
            Comment target = comments.get(req.str("replyCommentId", ""));
            if (target == null || !visible(target)) {
                throw ApiError.refused("评论不存在或已删除");
            }
            Post p = post(target.postId);
            Comment c = newComment(u, p, req);
            c.rootId = target.rootId == null ? target.id : target.rootId;
            c.replyToId = target.id;
            if (target.authorId != null && !target.authorId.equals(u.id)) {
                notify(target.authorId, "收到新回复", u.nickName + " 回复了你的评论：" + c.content, p.id);
            }
            return count("commentCount", commentCount(p));
        });
        route(server, "POST", "/ugc_comment/like", req -> {
            Store.User u = req.user();
            Comment c = comment(req.str("ugcCommentId"));
            if (!c.likes.add(u.id)) {
                throw ApiError.refused("已经点过赞了");
            }
            return count("likeCount", c.baseLikes + c.likes.size());
        });
        route(server, "POST", "/ugc_comment/dislike", req -> {
            Store.User u = req.user();
            Comment c = comment(req.str("ugcCommentId"));
            if (!c.likes.remove(u.id)) {
                throw ApiError.refused("还没有点赞");
            }
            return count("likeCount", c.baseLikes + c.likes.size());
        });
    }

    private Comment newComment(Store.User u, Post p, Req req) {
        String content = req.str("content", "").trim();
        if (content.isEmpty()) {
            throw ApiError.refused("请输入评论内容");
        }
        if (content.length() > MAX_COMMENT) {
            throw ApiError.refused("评论不能超过" + MAX_COMMENT + "个字");
        }
        checkWords(content);
        Comment c = new Comment();
        c.id = "C" + store.nextId();
        c.postId = p.id;
        c.authorId = u.id;
        c.content = content;
        c.city = req.str("city");
        c.createTime = store.now();
        c.seq = ++seq;
        comments.put(c.id, c);
        return c;
    }

    private void notify(String userId, String title, String content, String postId) {
        Store.User to = store.userById(userId);
        if (to == null || to.destroyed) {
            return;
        }
        Map<String, Object> jump = new HashMap<>();
        jump.put("type", "10");
        jump.put("id", postId);
        MessageRoutes.deliver(store, to, MessageRoutes.message(store, MessageRoutes.TYPE_PERSONAL, title, content, jump));
    }

    private Map<String, Object> author(Comment c, boolean nullWhenClosed) {
        Store.User u = c.authorId == null ? null : store.userById(c.authorId);
        if (u != null && u.destroyed && nullWhenClosed) {
            return null;
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("nickName", nickname(c.authorId, c.nickname));
        a.put("image", avatar(c.authorId, c.avatar));
        return a;
    }

    // ---------------------------------------------------------------- my posts, comments, blocks

    private void registerMine(BackendServer server) {
        route(server, "POST", "/ugc/user/postList", req -> {
            Store.User u = req.user();
            List<Post> list = new ArrayList<>();
            for (Post p : posts.values()) {
                if (u.id.equals(p.authorId) && !p.deleted) {
                    list.add(p);
                }
            }
            list.sort(NEWEST_POST);
            return records(myPage(list, req), u);
        });
        route(server, "POST", "/ugc/user/deletePost", req -> {
            Store.User u = req.user();
            Post p = post(req.str("ugcPostId"));
            if (!u.id.equals(p.authorId)) {
                throw ApiError.refused("只能删除自己发布的帖子");
            }
            p.deleted = true;
            return new BackendServer.Reply("删除成功", null);
        });
        route(server, "POST", "/ugc/user/commentList", req -> {
            Store.User u = req.user();
            List<Comment> list = new ArrayList<>();
            for (Comment c : comments.values()) {
                if (u.id.equals(c.authorId) && !c.deleted) {
                    list.add(c);
                }
            }
            list.sort(NEWEST_COMMENT);
            Set<String> blocked = blocked(u);
            List<Map<String, Object>> records = new ArrayList<>();
            for (Comment c : myPage(list, req)) {
                Post p = posts.get(c.postId);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("ugcCommentId", c.id);
                bean.put("ugcPostId", c.postId);
                if (c.rootId == null) {
                    bean.put("type", "原贴");
                    bean.put("title", p == null || p.deleted ? "已删除" : blocked.contains(p.id) ? "已屏蔽" : p.title);
                } else {
                    Comment to = comments.get(c.replyToId);
                    bean.put("type", "评论");
                    bean.put("title", to == null || !visible(to) ? "已删除" : to.content);
                }
                bean.put("content", c.content);
                bean.put("city", c.city);
                bean.put("createTime", store.format(DATE_TIME, c.createTime));
                bean.put("status", "YES");
                records.add(bean);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", records);
            return data;
        });
        route(server, "POST", "/ugc/user/comment/delete", req -> {
            Store.User u = req.user();
            Comment c = comments.get(req.str("commentId", ""));
            if (c == null || c.deleted) {
                throw ApiError.refused("评论不存在或已删除");
            }
            if (!u.id.equals(c.authorId)) {
                throw ApiError.refused("只能删除自己的评论");
            }
            c.deleted = true;
            return new BackendServer.Reply("删除成功", null);
        });
        route(server, "POST", "/ugc/user/uninterestList", req -> {
            Store.User u = req.user();
            List<Post> list = new ArrayList<>();
            for (String id : blocked(u)) {
                Post p = posts.get(id);
                if (p != null && !p.deleted) {
                    list.add(0, p);
                }
            }
            return records(myPage(list, req), u);
        });
    }

    /** MyPostBean. */
    private Map<String, Object> records(List<Post> list, Store.User u) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (Post p : list) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("ugcPostId", p.id);
            bean.put("title", p.title);
            bean.put("content", p.content);
            bean.put("tag", String.join(",", p.tags));
            bean.put("images", p.images);
            bean.put("image", avatar(p.authorId, p.avatar));
            bean.put("nickName", nickname(p.authorId, p.nickname));
            bean.put("createTime", store.format(DATE_TIME, p.createTime));
            bean.put("status", "YES");
            bean.put("shareLink", shareLink(p));
            bean.put("likeCount", likeCount(p));
            bean.put("shareCount", p.shares);
            bean.put("ugcCommentCount", String.valueOf(commentCount(p)));
            bean.put("likeFlag", p.likes.contains(u.id));
            records.add(bean);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", records);
        return data;
    }

    /** The "my" lists page from 1. */
    private static <T> List<T> myPage(List<T> list, Req req) {
        return page(list, Math.max(1, req.integer("page", 1)) - 1, req.integer("size", 20));
    }

    // ---------------------------------------------------------------- helpers

    private Post post(String id) {
        Post p = id == null ? null : posts.get(id);
        if (p == null || p.deleted) {
            throw ApiError.refused("帖子不存在或已删除");
        }
        return p;
    }

    private Comment comment(String id) {
        Comment c = id == null ? null : comments.get(id);
        if (c == null || !visible(c)) {
            throw ApiError.refused("评论不存在或已删除");
        }
        return c;
    }

    /** A reply is gone with its root comment. */
    private boolean visible(Comment c) {
        if (c.deleted) {
            return false;
        }
        Comment root = c.rootId == null ? null : comments.get(c.rootId);
        return root == null || !root.deleted;
    }

    private int likeCount(Post p) {
        return p.baseLikes + p.likes.size();
    }

    private int commentCount(Post p) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.postId.equals(p.id) && visible(c)) {
                n++;
            }
        }
        return n;
    }

    private Set<String> blocked(Store.User u) {
        return uninterest.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    /** A user's current name; catalogue authors keep theirs. */
    private String nickname(String userId, String fallback) {
        Store.User u = userId == null ? null : store.userById(userId);
        if (u == null) {
            return fallback;
        }
        return u.destroyed ? "已注销用户" : u.nickName;
    }

    private String avatar(String userId, String fallback) {
        Store.User u = userId == null ? null : store.userById(userId);
        if (u == null) {
            return fallback == null ? "" : fallback;
        }
        return u.destroyed || u.image == null ? "" : u.image;
    }

    private static Map<String, Object> count(String key, int value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int n = Math.max(1, Math.min(size, 100));
        int from = Math.max(0, page) * n;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsString());
            }
        }
        return list;
    }

}
