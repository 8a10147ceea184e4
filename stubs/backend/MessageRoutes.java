package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.Store.num;
import static backend.Store.str;

/**
 * Part of the stand-in for the app's backend server: the message centre (categories with unread
 * counts, lists, read, read-all, delete), news (categories and lists) and materials (tutorials and
 * the life feed).
 * <p>
 * Messages are per user, in {@link Store.User#attrs} "messages": a List of Map, oldest first, with
 * MessageItemBean's field names (titleId, title, content, time, read, applyStatus, companyName,
 * serialId, mailJumpVo {type, id, url}) plus "type" (the category id of catalogue "messageTypes",
 * "01" when absent). Other areas may append to it ({@link #deliver}). A new user's inbox is seeded
 * once from catalogue "messageTemplates"; a team invitation (mailJumpVo.type "6") also carries
 * "companyId" and "refCode" of catalogue "companies", applyStatus "1" (may join), "2" (joined, set
 * by the teams area) or "3" (expired at "inviteExpiredTime").
 */
public class MessageRoutes implements BackendServer.Routes {

    static final String MESSAGES = "messages";
    static final String TYPE_SYSTEM = "01";
    static final String TYPE_PERSONAL = "02";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String MESSAGE_TIME = "yyyy-MM-dd HH:mm";
    private static final long HOUR = 60 * 60 * 1000L;

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        registerMessages(server);
        registerNews(server);
        registerMaterials(server);
    }

    // ---------------------------------------------------------------- messages

    private void registerMessages(BackendServer server) {
        server.route("POST", "/messageNotice/general", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> types = new ArrayList<>();
            int unreadAll = 0;
            synchronized (u) {
                List<Map<String, Object>> inbox = inbox(store, u);
                for (JsonElement e : store.catalogueArray("messageTypes")) {
                    JsonObject t = e.getAsJsonObject();
                    String typeId = str(t, "typeId");
                    int unread = 0;
                    Map<String, Object> latest = null;
                    for (Map<String, Object> m : inbox) {
                        if (typeId.equals(typeOf(m))) {
                            latest = m;
                            if (!isRead(m)) {
                                unread++;
                            }
                        }
                    }
                    unreadAll += unread;
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("typeId", typeId);
                    bean.put("typeName", str(t, "typeName"));
                    bean.put("imgUrl", str(t, "imgUrl"));
                    if (latest != null) {
                        bean.put("mailId", String.valueOf(latest.get("titleId")));
                        bean.put("message", String.valueOf(latest.get("title")));
                        bean.put("time", String.valueOf(latest.get("time")));
                    } else {
                        bean.put("message", str(t, "emptyText"));
                        bean.put("time", "");
                    }
                    bean.put("messageNum", unread);
                    bean.put("needNotice", unread > 0);
                    types.add(bean);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("needRead", unreadAll > 0);
            data.put("read", unreadAll == 0);
            data.put("messageData", types);
            return data;
        });
        server.route("POST", "/messageNotice/list", req -> {
            Store.User u = req.user();
            String type = req.str("type", TYPE_SYSTEM);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (u) {
                List<Map<String, Object>> inbox = inbox(store, u);
                // newest first
                for (int i = inbox.size() - 1; i >= 0; i--) {
                    Map<String, Object> m = inbox.get(i);
                    if (type.equals(typeOf(m))) {
                        list.add(m);
                    }
                }
                List<Map<String, Object>> beans = new ArrayList<>();
                for (Map<String, Object> m : CommunityRoutes.page(list, Math.max(0, req.integer("page", 0)), req.integer("size", 10))) {
                    beans.add(bean(m));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", beans);
                return data;
            }
        });
        server.route("POST", "/messageNotice/read", req -> {
            Store.User u = req.user();
            synchronized (u) {
                Map<String, Object> m = find(u, req.str("titleId"));
                m.put("read", Boolean.TRUE);
            }
            return null;
        });
        server.route("POST", "/messageNotice/readAll", req -> {
            Store.User u = req.user();
            // no type: every category
            String type = req.str("type", "");
            int count = 0;
            synchronized (u) {
                for (Map<String, Object> m : inbox(store, u)) {
                    if ((type.isEmpty() || type.equals(typeOf(m))) && !isRead(m)) {
                        m.put("read", Boolean.TRUE);
                        count++;
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("read", count);
            return data;
        });
        server.route("POST", "/messageNotice/delete", req -> {
            Store.User u = req.user();
            synchronized (u) {
                inbox(store, u).remove(find(u, req.str("titleId")));
            }
            return "删除成功";
        });
        server.route("POST", "/messageNotice/checkNotRead", req -> {
            int unread = unread(req.user());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("notRead", unread > 0);
            data.put("count", unread);
            return data;
        });
        server.route("POST", "/user/getUnreadCount", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", unread(req.user()));
            return data;
        });
    }

    /**
     * The user's messages, oldest first; a new inbox is seeded from the catalogue templates (before
     * anything another area appended).
     */
    static List<Map<String, Object>> inbox(Store store, Store.User u) {
        List<Map<String, Object>> list = u.attr(MESSAGES, CopyOnWriteArrayList::new);
        if (u.attrs.putIfAbsent("messagesSeeded", Boolean.TRUE) == null) {
            List<Map<String, Object>> seeds = new ArrayList<>();
            long now = store.now();
            for (JsonElement e : store.catalogueArray("messageTemplates")) {
                JsonObject t = e.getAsJsonObject();
                long at = now - (long) (num(t, "hoursAgo") * HOUR);
                Map<String, Object> jump = new ConcurrentHashMap<>();
                if (t.has("jump")) {
                    for (Map.Entry<String, JsonElement> j : t.getAsJsonObject("jump").entrySet()) {
                        jump.put(j.getKey(), j.getValue().getAsString());
                    }
                }
                String content = str(t, "content");
                Map<String, Object> m;
                if (t.has("companyId")) {
                    JsonObject company = company(store, str(t, "companyId"));
                    content = content.replace("{company}", str(company, "name"));
                    jump.put("id", str(company, "id"));
                    m = message(store, str(t, "type"), str(t, "title"), content, jump);
                    m.put("companyId", str(company, "id"));
                    m.put("companyName", str(company, "name"));
                    m.put("refCode", str(company, "refCode"));
                    m.put("serialId", store.nextId());
                    m.put("applyStatus", "1");
                    m.put("inviteExpiredTime", store.format(DATE_TIME, at + (long) (num(t, "expireDays") * 24 * HOUR)));
                } else {
                    m = message(store, str(t, "type"), str(t, "title"), content, jump);
                }
                m.put("time", store.format(MESSAGE_TIME, at));
                seeds.add(m);
            }
            list.addAll(0, seeds);
        }
        return list;
    }

    /** A new unread message of the category, sent now. */
    static Map<String, Object> message(Store store, String type, String title, String content, Map<String, Object> jump) {
        Map<String, Object> m = new ConcurrentHashMap<>();
        m.put("titleId", "M" + store.nextId());
        m.put("type", type);
        m.put("title", title);
        m.put("content", content);
        m.put("time", store.format(MESSAGE_TIME, store.now()));
        m.put("read", Boolean.FALSE);
        m.put("mailJumpVo", jump == null ? new ConcurrentHashMap<String, Object>() : jump);
        return m;
    }

    /** Puts a message in the user's inbox. */
    static void deliver(Store store, Store.User u, Map<String, Object> message) {
        synchronized (u) {
            inbox(store, u).add(message);
        }
    }

    private static JsonObject company(Store store, String id) {
        for (JsonElement e : store.catalogueArray("companies")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private Map<String, Object> find(Store.User u, String titleId) {
        for (Map<String, Object> m : inbox(store, u)) {
            if (String.valueOf(m.get("titleId")).equals(titleId)) {
                return m;
            }
        }
        throw ApiError.refused("消息不存在或已删除");
    }

    private int unread(Store.User u) {
        int n = 0;
        synchronized (u) {
            for (Map<String, Object> m : inbox(store, u)) {
                if (!isRead(m)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** MessageItemBean; an invitation past its time shows as expired. */
    private Map<String, Object> bean(Map<String, Object> m) {
        if (!m.containsKey("titleId")) {
            m.put("titleId", "M" + store.nextId());
        }
        Object expires = m.get("inviteExpiredTime");
        if ("1".equals(String.valueOf(m.get("applyStatus"))) && expires != null
                && store.format(DATE_TIME, store.now()).compareTo(String.valueOf(expires)) > 0) {
            m.put("applyStatus", "3");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("titleId", String.valueOf(m.get("titleId")));
        bean.put("title", text(m.get("title")));
        bean.put("content", text(m.get("content")));
        bean.put("time", text(m.get("time")));
        bean.put("read", isRead(m));
        bean.put("applyStatus", m.get("applyStatus") == null ? null : String.valueOf(m.get("applyStatus")));
        bean.put("companyName", m.get("companyName") == null ? null : String.valueOf(m.get("companyName")));
        long serialId = 0;
        try {
            serialId = Long.parseLong(String.valueOf(m.get("serialId")));
        } catch (NumberFormatException e) {
            // no invitation
        }
        bean.put("serialId", serialId);
        Object jump = m.get("mailJumpVo");
        bean.put("mailJumpVo", jump instanceof Map ? jump : new LinkedHashMap<String, Object>());
        return bean;
    }

    private static String typeOf(Map<String, Object> m) {
        Object t = m.get("type");
        return t == null ? TYPE_SYSTEM : String.valueOf(t);
    }

    private static boolean isRead(Map<String, Object> m) {
        Object r = m.get("read");
        return Boolean.TRUE.equals(r) || "true".equals(String.valueOf(r)) || "1".equals(String.valueOf(r));
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    // ---------------------------------------------------------------- news

    private void registerNews(BackendServer server) {
        // moduleId "" gives every category with its first news; a category id gives that one
        server.route("POST", "/document/classifyDocument", req -> {
            String moduleId = req.str("moduleId", "");
            List<Map<String, Object>> categories = new ArrayList<>();
            for (JsonElement e : store.catalogueArray("newsCategories")) {
                JsonObject c = e.getAsJsonObject();
                if (!moduleId.isEmpty() && !moduleId.equals(str(c, "funcId"))) {
                    continue;
                }
                List<Map<String, Object>> news = news(c);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("funcId", str(c, "funcId"));
                bean.put("funcName", str(c, "funcName"));
                bean.put("newsList", news.subList(0, Math.min(news.size(), (int) num(c, "preview"))));
                categories.add(bean);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("documentList", categories);
            return data;
        });
        server.route("POST", "/document/getDocumentList", req -> {
            String type = req.str("type", "");
            for (JsonElement e : store.catalogueArray("newsCategories")) {
                JsonObject c = e.getAsJsonObject();
                if (type.equals(str(c, "funcId"))) {
                    return CommunityRoutes.page(news(c), Math.max(0, req.integer("page", 0)), req.integer("size", 10));
                }
            }
            return new ArrayList<>();
        });
    }

    /** NewsBean list of a category, newest first; time in millis. */
    private List<Map<String, Object>> news(JsonObject category) throws ParseException {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonArray items = category.has("news") ? category.getAsJsonArray("news") : new JsonArray();
        for (JsonElement e : items) {
            JsonObject n = e.getAsJsonObject();
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("title", str(n, "title"));
            bean.put("image", str(n, "image"));
            bean.put("time", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(n, "time")).getTime()));
            bean.put("webUrl", str(n, "webUrl"));
            list.add(bean);
        }
        list.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("time")), Long.parseLong((String) a.get("time"))));
        return list;
    }

    // ---------------------------------------------------------------- materials

    private void registerMaterials(BackendServer server) {
        server.route("POST", "/feed/tutorial", req -> {
            Store.User u = req.userOrNull();
            if (u != null) {
                // the newbie mission "read the materials"
                u.attrs.put("materialRead", Boolean.TRUE);
            }
            return store.catalogueObject("materialTutorial");
        });
        // paged by the last item's updateTime ("createTime") when given, else by page (from 1)
        server.route("POST", "/feed/life", req -> {
            String cursor = req.str("createTime", "");
            int size = req.integer("pageSize", 10);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : store.catalogueArray("materialLife")) {
                JsonObject l = e.getAsJsonObject();
                if (!cursor.isEmpty() && str(l, "updateTime").compareTo(cursor) >= 0) {
                    continue;
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                for (String key : new String[]{"id", "headLine", "imgCover", "avatar", "nickName", "updateTime"}) {
                    bean.put(key, str(l, key));
                }
                bean.put("liked", "0");
                bean.put("likeNum", (int) num(l, "likeNum"));
                list.add(bean);
            }
            list.sort((a, b) -> ((String) b.get("updateTime")).compareTo((String) a.get("updateTime")));
            int page = cursor.isEmpty() ? Math.max(1, req.integer("page", 1)) - 1 : 0;
            return CommunityRoutes.page(list, page, size);
        });
    }

}
