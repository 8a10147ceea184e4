package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.Store.num;
import static backend.Store.str;

/**
 * Part of the stand-in for the app's backend server: the task tab — public and daily tasks and
 * their progress, steps, activities and banners, travel channels, explore entries, medals, the
 * mascot and its outfits, the daily mystery box, free teams, company teams and the rankings.
 * <p>
 * Reads from {@link Store.User#attrs}: "steps" (Map yyyy-MM-dd → count) and "authChannels" (Map
 * channel → detail) kept by UserRoutes, "questionAnswered", "nickNameChanged", "energySpent",
 * "carbonSpent", "sceneCollects", "messages" and "teamInvitations" of the other areas, and the
 * sign-in state of {@link SignRoutes}. Keeps: "taskRecords", "dailyBonusDay", "wornMedal",
 * "medalsSeen", "bearOutfit", "bearRead", "mysteryBox", "freeTeamId"/"freeTeamJoinTime",
 * "companyTeamId"/"companyJoinTime" (the node id of catalogue "companies" the user belongs to).
 * Energy rewards are added as bubbles to HomeRoutes' "energyBubbles".
 */
public class TaskRoutes implements BackendServer.Routes {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] TRAVEL_SCENES = {"01", "05", "300", "03"};

    /** One user's mystery box of the day. */
    private static class Mystery {
        String day;
        String taskId;
        String state = "0";
        int refreshTimes;
        final Set<String> operated = ConcurrentHashMap.newKeySet();
        final Map<String, Double> baseline = new ConcurrentHashMap<>();
    }

    /** A user's figure at the start of the day, for the day rankings. */
    private static class DayFigure {
        String day;
        double start;
        double last;
    }

    private Store store;
    /** medalId → ids of the users who earned it, in order. */
    private final Map<String, List<String>> medalHolders = new ConcurrentHashMap<>();
    /** "type|userId" → the day figure. */
    private final Map<String, DayFigure> dayFigures = new ConcurrentHashMap<>();
    /** free team id → ids of the app users in it, in joining order. */
    private final Map<String, List<String>> freeTeamUsers = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        store = server.store;
        registerTasks(server);
        registerMedals(server);
        registerBear(server);
        registerMystery(server);
        registerFreeTeams(server);
        registerCompanies(server);
        registerRankings(server);
    }

    // ---------------------------------------------------------------- tasks, activities, channels

    private void registerTasks(BackendServer server) {
        // type "01" 公益任务 / "02" 每日任务 / "03" 福利（beginning "2" 为已结束）
        server.route("POST", "/community/publicTask", req -> {
            Store.User u = req.userOrNull();
            String type = req.str("type", "01");
            String city = req.str("cityCode", "all");
            boolean ended = "03".equals(type) && "2".equals(req.str("beginning"));
            List<Map<String, Object>> list = new ArrayList<>();
            int daily = 0;
            int done = 0;
            for (JsonObject t : objects("publicTasks")) {
                if (!type.equals(str(t, "type")) || !inCity(t, city) || (ended ? !ended(t) : !running(t))) {
                    continue;
                }
                Map<String, Object> bean = publicTask(u, t);
                if ("02".equals(type)) {
                    daily++;
                    if ("已完成".equals(bean.get("funDesc"))) {
                        done++;
                    }
                }
                list.add(bean);
            }
            JsonObject bonus = store.catalogueObject("dailyTaskBonus");
            if (u != null && daily > 0 && done == daily) {
                grantDailyBonus(u, bonus);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dataList", list);
            data.put("extraCalorie", done);
            data.put("energyValue", str(bonus, "value"));
            return data;
        });
        server.route("POST", "/community/participate", req -> {
            Store.User u = req.user();
            JsonObject t = find("publicTasks", "id", req.str("taskId", ""));
            if (t == null) {
                throw ApiError.refused("任务不存在");
            }
            if (!running(t)) {
                throw ApiError.refused("任务已结束");
            }
            Map<String, Object> record;
            synchronized (u) {
                Map<String, Map<String, Object>> records = records(u);
                if (records.containsKey(str(t, "id"))) {
                    throw ApiError.refused("您已参与该任务");
                }
                record = new ConcurrentHashMap<>();
                record.put("recordId", "R" + store.nextId());
                record.put("time", store.format(DATE_TIME, store.now()));
                record.put("rewarded", Boolean.FALSE);
                records.put(str(t, "id"), record);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("recordId", record.get("recordId"));
            return data;
        });
        // status "1" 进行中 / "2" 已完成 / "3" 已失效；带 page（从 1 起）时按 size 分页
        server.route("POST", "/community/myTask", req -> {
            Store.User u = req.user();
            String status = req.str("status", "1");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : records(u).entrySet()) {
                JsonObject t = find("publicTasks", "id", e.getKey());
                if (t == null) {
                    continue;
                }
                boolean done = taskDone(u, t);
                String s = done ? "2" : ended(t) ? "3" : "1";
                if (!s.equals(status)) {
                    continue;
                }
                double target = num(check(t), "target");
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("taskTitle", str(t, "taskTitle"));
                bean.put("taskDesc", str(t, "taskDesc"));
                bean.put("logo", str(t, "logo"));
                bean.put("rewardDesc", str(t, "rewardDesc"));
                bean.put("completeDesc", "完成条件：" + str(check(t), "desc"));
                bean.put("execDesc", "参与时间：" + e.getValue().get("time"));
                bean.put("energyDesc", "完成进度：" + fmt(Math.min(metric(u, str(check(t), "metric")), target)) + "/" + fmt(target));
                list.add(bean);
            }
            int page = req.integer("page", 0);
            if (page > 0) {
                list = slice(list, page - 1, req.integer("size", 10));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dataList", list);
            return data;
        });
        server.route("POST", "/community/step/isAuthorize", req -> {
            Store.User u = req.user();
            Map<String, Object> data = new LinkedHashMap<>();
            // 上传过步数即视为已授权
            Object steps = u.attrs.get("steps");
            data.put("status", steps instanceof Map && !((Map<?, ?>) steps).isEmpty() ? "1" : "0");
            return data;
        });
        server.route("GET", "/community/step/ownerStepInfoForApp", req -> {
            Store.User u = req.user();
            Object steps = u.attrs.get("steps");
            Object today = steps instanceof Map ? ((Map<?, ?>) steps).get(store.today()) : null;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("step", today == null ? "" : String.valueOf(today));
            return data;
        });
        // actLocation "act"（beginning "1" 进行中 / "2" 已结束）、"actExt"、"login"、"qdt"、"member"
        server.route("POST", "/community/queryAct", req -> {
            String location = req.str("actLocation", "");
            boolean history = "act".equals(location) && "2".equals(req.str("beginning"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject a : objects("activities")) {
                if (!location.equals(str(a, "actLocation")) || (history ? !ended(a) : !running(a))) {
                    continue;
                }
                Map<String, Object> bean = copy(a, "id", "actTitle", "actDesc", "titleFontColor", "logo", "image",
                        "gifCode", "rewardDesc", "funDesc", "jumpType", "linkUrl");
                bean.put("immersionFlag", (int) num(a, "immersionFlag"));
                bean.put("needPermission", a.has("needPermission") ? str(a, "needPermission") : "N");
                list.add(bean);
            }
            return list;
        });
        server.route("POST", "/community/carbonTask", req -> {
            Store.User u = req.userOrNull();
            Object bound = u == null ? null : u.attrs.get("authChannels");
            List<Map<String, Object>> channels = new ArrayList<>();
            for (JsonObject c : objects("travelChannels")) {
                Map<String, Object> bean = copy(c, "channel", "channelName", "channelTaskDesc", "imgUrl", "funDesc",
                        "alertTitle", "taskIds", "jumpType", "jumpUrl");
                boolean isBound = bound instanceof Map && ((Map<?, ?>) bound).containsKey(str(c, "channel"));
                bean.put("authFlag", isBound ? "Y" : "N");
                bean.put("immersionFlag", (int) num(c, "immersionFlag"));
                bean.put("needPermission", c.has("needPermission") ? str(c, "needPermission") : "N");
                channels.add(bean);
            }
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (JsonObject t : objects("carbonLedgerTasks")) {
                tasks.add(copy(t, "taskDesc", "rewardDesc"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("channelList", channels);
            data.put("taskList", tasks);
            return data;
        });
        server.route("POST", "/community/explore", req -> {
            String location = req.str("locationType");
            List<JsonObject> entries = new ArrayList<>();
            for (JsonObject e : objects("exploreEntries")) {
                if (location == null || location.equals(str(e, "locationType"))) {
                    entries.add(e);
                }
            }
            entries.sort(Comparator.comparingDouble(e -> num(e, "sort")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject e : entries) {
                Map<String, Object> bean = copy(e, "id", "title", "description", "jumpType", "linkUrl", "image", "appChannel");
                bean.put("immersionFlag", (int) num(e, "immersionFlag"));
                bean.put("sort", (int) num(e, "sort"));
                bean.put("needPermission", e.has("needPermission") && e.get("needPermission").getAsBoolean());
                bean.put("disable", false);
                list.add(bean);
            }
            return list;
        });
        server.route("GET", "/community/todayTask", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> tasks = new ArrayList<>();
            int done = 0;
            for (JsonObject t : objects("publicTasks")) {
                if ("02".equals(str(t, "type")) && running(t)) {
                    boolean d = taskDone(u, t);
                    done += d ? 1 : 0;
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", str(t, "id"));
                    bean.put("taskTitle", str(t, "taskTitle"));
                    bean.put("done", d);
                    tasks.add(bean);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("date", store.today());
            data.put("total", tasks.size());
            data.put("done", done);
            data.put("tasks", tasks);
            return data;
        });
        server.dictionary("advertising", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject a : objects("pandaAds")) {
                list.add(copy(a, "id", "title", "image", "jumpType", "linkUrl"));
            }
            return list;
        });
    }

    private Map<String, Object> publicTask(Store.User u, JsonObject t) {
        Map<String, Object> bean = copy(t, "id", "taskTitle", "titleFontColor", "taskDesc", "taskType", "linkUrl",
                "logo", "rewardDesc", "jumpType", "image", "gifCode", "jumpLink");
        bean.put("needPermission", t.has("needPermission") && t.get("needPermission").getAsBoolean());
        bean.put("immersionFlag", (int) num(t, "immersionFlag"));
        bean.put("startDate", millis(str(t, "startDate"), false));
        bean.put("endDate", millis(str(t, "endDate"), true));
        if (t.has("alert")) {
            bean.put("alert", t.get("alert"));
        }
        String funDesc = str(t, "funDesc");
        boolean clickEnable = true;
        String type = str(t, "type");
        if ("02".equals(type)) {
            boolean done = u != null && taskDone(u, t);
            funDesc = done ? "已完成" : "去完成";
            clickEnable = !done;
        } else if ("01".equals(type) && u != null) {
            Map<String, Object> record = records(u).get(str(t, "id"));
            if (record != null) {
                bean.put("recordId", record.get("recordId"));
                funDesc = taskDone(u, t) ? "已完成" : "已参与";
            } else {
                funDesc = "去参与";
            }
        } else if ("01".equals(type)) {
            funDesc = "去参与";
        }
        bean.put("funDesc", funDesc);
        bean.put("clickEnable", clickEnable);
        return bean;
    }

    private static Map<String, Map<String, Object>> records(Store.User u) {
        return u.attr("taskRecords", ConcurrentHashMap::new);
    }

    private static JsonObject check(JsonObject t) {
        return t.has("check") ? t.getAsJsonObject("check") : new JsonObject();
    }

    /**
     * Whether the task's condition holds; a public task the user takes part in pays its reward as
     * a bubble the first time it is seen done.
     */
    private boolean taskDone(Store.User u, JsonObject t) {
        JsonObject c = check(t);
        boolean done = metric(u, str(c, "metric")) >= num(c, "target");
        if (done && "01".equals(str(t, "type"))) {
            Map<String, Object> record = records(u).get(str(t, "id"));
            if (record != null && record.put("rewarded", Boolean.TRUE) == Boolean.FALSE && num(t, "reward") > 0) {
                addBubble(store, u, num(t, "reward"), "06", str(t, "taskTitle"));
            }
        }
        return done;
    }

    private void grantDailyBonus(Store.User u, JsonObject bonus) {
        String today = store.today();
        if (!today.equals(u.attrs.put("dailyBonusDay", today)) && num(bonus, "value") > 0) {
            addBubble(store, u, num(bonus, "value"), "07", str(bonus, "source"));
        }
    }

    /**
     * A user figure that task conditions and medals are measured by.
     */
    private double metric(Store.User u, String metric) {
        String today = store.today();
        switch (metric) {
            case "signToday":
                return SignRoutes.signDates(u).contains(today) ? 1 : 0;
            case "signDays":
                return SignRoutes.signDates(u).size();
            case "fortuneDays":
                return SignRoutes.fortuneRecords(u).size();
            case "shareToday":
                return today.equals(u.attrs.get("lastShareDate")) ? 1 : 0;
            case "steps": {
                Object steps = u.attrs.get("steps");
                Object v = steps instanceof Map ? ((Map<?, ?>) steps).get(today) : null;
                return v instanceof Number ? ((Number) v).doubleValue() : 0;
            }
            case "answer":
                return Boolean.TRUE.equals(u.attrs.get("questionAnswered")) ? 1 : 0;
            case "carbon":
                return total(u, "01");
            case "energy":
                return total(u, "02");
            case "trips":
                return trips(u);
            case "companyTeam":
                return u.attrs.containsKey("companyTeamId") ? 1 : 0;
            default:
                return 0;
        }
    }

    private static double trips(Store.User u) {
        Object counts = u.attrs.get("sceneCollects");
        double n = 0;
        if (counts instanceof Map) {
            for (String scene : TRAVEL_SCENES) {
                Object v = ((Map<?, ?>) counts).get(scene);
                n += v instanceof Number ? ((Number) v).doubleValue() : 0;
            }
        }
        return n;
    }

    /** Carbon ("01") or energy ("02") earned in all: balance plus what was spent. */
    private static double total(Store.User u, String type) {
        boolean carbon = "01".equals(type);
        Object spent = u.attrs.get(carbon ? "carbonSpent" : "energySpent");
        return (carbon ? u.carbon : u.energy) + (spent instanceof Number ? ((Number) spent).doubleValue() : 0);
    }

    /**
     * Adds an energy bubble to the user's home screen (HomeRoutes' "energyBubbles"); it stays
     * until collected.
     */
    static void addBubble(Store store, Store.User u, double value, String scene, String source) {
        Map<String, Object> b = new ConcurrentHashMap<>();
        b.put("id", "E" + store.nextId());
        b.put("scene", scene);
        b.put("type", "02");
        b.put("source", source);
        b.put("unit", "g");
        b.put("value", value);
        b.put("carbon", 0.0);
        b.put("rewardPopupImage", "");
        b.put("origin", "reward");
        b.put("day", "");
        synchronized (u) {
            List<Map<String, Object>> list = u.attr("energyBubbles", CopyOnWriteArrayList::new);
            list.add(b);
        }
    }

    // ---------------------------------------------------------------- medals

    private void registerMedals(BackendServer server) {
        // medalType "" 全部 / "1" 成长 / "2" 活动 / "3" 隐藏
        server.route("POST", "/medal/list/get", req -> {
            Store.User u = req.user();
            String type = req.str("medalType", "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject m : objects("medals")) {
                if (!type.isEmpty() && !type.equals(str(m, "medalType"))) {
                    continue;
                }
                boolean earned = earned(u, m);
                Map<String, Object> bean = copy(m, "medalId", "medalName", "qualifyDesc", "smallImage", "smallImageGrey",
                        "bigImage", "bigImageGrey", "jumpType", "linkUrl");
                bean.put("status", earned ? 1 : 0);
                bean.put("wearStatus", worn(u, m) ? 1 : 0);
                bean.put("newMedal", earned && !seen(u).contains(str(m, "medalId")));
                bean.put("immersionFlag", (int) num(m, "immersionFlag"));
                list.add(bean);
            }
            return list;
        });
        server.route("POST", "/medal/detail/get", req -> {
            Store.User u = req.user();
            JsonObject m = find("medals", "medalId", req.str("medalId", ""));
            if (m == null) {
                throw ApiError.refused("勋章不存在");
            }
            Map<String, Object> data = medalDetail(u, m);
            if ("1".equals(req.str("deleteNewTag")) && earned(u, m)) {
                seen(u).add(str(m, "medalId"));
            }
            return data;
        });
        server.route("GET", "/medal/wearMedal/get", req -> {
            Store.User u = req.user();
            Object worn = u.attrs.get("wornMedal");
            JsonObject m = worn == null ? null : find("medals", "medalId", String.valueOf(worn));
            return m != null && earned(u, m) ? medalDetail(u, m) : null;
        });
        // wereStatus 1 佩戴（同时摘下原来的）/ 0 取消佩戴
        server.route("POST", "/medal/wearStatus/update", req -> {
            Store.User u = req.user();
            JsonObject m = find("medals", "medalId", req.str("medalId", ""));
            if (m == null) {
                throw ApiError.refused("勋章不存在");
            }
            synchronized (u) {
                if ("1".equals(req.str("wereStatus"))) {
                    if (!earned(u, m)) {
                        throw ApiError.refused("尚未获得该勋章");
                    }
                    u.attrs.put("wornMedal", str(m, "medalId"));
                    return "佩戴成功";
                }
                if (!worn(u, m)) {
                    throw ApiError.refused("未佩戴该勋章");
                }
                u.attrs.remove("wornMedal");
                return "已取消佩戴";
            }
        });
    }

    private Map<String, Object> medalDetail(Store.User u, JsonObject m) {
        boolean earned = earned(u, m);
        List<String> holders = medalHolders.getOrDefault(str(m, "medalId"), new ArrayList<>());
        Map<String, Object> bean = copy(m, "medalId", "medalName", "tag", "detail", "smallImage", "bigImage",
                "bigImageGrey", "jumpType", "linkUrl");
        bean.put("medalType", (int) num(m, "medalType"));
        bean.put("status", earned ? 1 : 0);
        bean.put("actStatus", m.has("actStatus") ? (int) num(m, "actStatus") : 1);
        bean.put("wearStatus", worn(u, m) ? 1 : 0);
        bean.put("rank", earned ? holders.indexOf(u.id) + 1 : 0);
        bean.put("currentNum", (int) metric(u, str(m, "metric")));
        bean.put("targetNum", (int) num(m, "targetNum"));
        bean.put("immersionFlag", (int) num(m, "immersionFlag"));
        return bean;
    }

    /**
     * Whether the user holds the medal; the first time it is seen earned the user joins the
     * medal's holders (its rank).
     */
    private boolean earned(Store.User u, JsonObject m) {
        List<String> holders = medalHolders.computeIfAbsent(str(m, "medalId"), k -> new CopyOnWriteArrayList<>());
        if (holders.contains(u.id)) {
            return true;
        }
        if (metric(u, str(m, "metric")) >= num(m, "targetNum")) {
            synchronized (holders) {
                if (!holders.contains(u.id)) {
                    holders.add(u.id);
                }
            }
            return true;
        }
        return false;
    }

    private static boolean worn(Store.User u, JsonObject m) {
        return str(m, "medalId").equals(u.attrs.get("wornMedal"));
    }

    private static Set<String> seen(Store.User u) {
        return u.attr("medalsSeen", ConcurrentHashMap::newKeySet);
    }

    // ---------------------------------------------------------------- mascot

    private void registerBear(BackendServer server) {
        server.route("GET", "/bear/detail", req -> {
            Store.User u = req.user();
            JsonObject prop = outfit(u);
            List<Map<String, Object>> list = new ArrayList<>();
            if (prop != null) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("bearPropId", str(prop, "id"));
                bean.put("image", str(prop, "image"));
                bean.put("image1", str(prop, "image1"));
                list.add(bean);
            }
            return list;
        });
        server.route("GET", "/bear/propList", req -> {
            Store.User u = req.user();
            JsonObject current = outfit(u);
            Set<String> read = bearRead(u);
            Map<Integer, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (JsonObject p : objects("bearProps")) {
                Map<String, Object> bean = copy(p, "id", "name", "image");
                if (read.contains(str(p, "id"))) {
                    bean.put("bId", str(p, "id"));
                }
                bean.put("check", current != null && str(current, "id").equals(str(p, "id")));
                groups.computeIfAbsent((int) num(p, "propType"), k -> new ArrayList<>()).add(bean);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, List<Map<String, Object>>> g : groups.entrySet()) {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("propType", g.getKey());
                group.put("bearProp", g.getValue());
                list.add(group);
            }
            return list;
        });
        // bearPropIds: "3" 或 "3,5"（每种道具一件）
        server.route("POST", "/bear/submit", req -> {
            Store.User u = req.user();
            String ids = req.str("bearPropIds", "");
            String outfit = null;
            for (String id : ids.split(",")) {
                JsonObject p = find("bearProps", "id", id.trim());
                if (p == null) {
                    throw ApiError.refused("道具不存在");
                }
                if ((int) num(p, "propType") == 7) {
                    outfit = str(p, "id");
                }
            }
            if (outfit == null) {
                throw ApiError.refused("请选择装扮");
            }
            u.attrs.put("bearOutfit", outfit);
            return null;
        });
        server.route("GET", "/bear/sayings/get", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : store.catalogueArray("bearSayings")) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("value", e.getAsString());
                list.add(bean);
            }
            return list;
        });
        server.route("GET", "/bear/activityEntrance/get", req -> {
            Store.User u = req.user();
            JsonObject a = store.catalogueObject("bearActivity");
            Map<String, Object> data = copy(a, "id", "title", "image", "linkUrl");
            // 有未看过的装扮时显示红点
            int unread = 0;
            for (JsonObject p : objects("bearProps")) {
                unread += bearRead(u).contains(str(p, "id")) ? 0 : 1;
            }
            data.put("unread", unread);
            return data;
        });
        server.route("POST", "/bear/activityEntrance/read", req -> {
            Store.User u = req.user();
            JsonObject p = find("bearProps", "id", req.str("propId", ""));
            if (p == null) {
                throw ApiError.refused("道具不存在");
            }
            bearRead(u).add(str(p, "id"));
            return null;
        });
    }

    /** The outfit the user wears: the one saved last, else the catalogue's default. */
    private JsonObject outfit(Store.User u) {
        Object id = u.attrs.get("bearOutfit");
        JsonObject p = id == null ? null : find("bearProps", "id", String.valueOf(id));
        if (p != null) {
            return p;
        }
        for (JsonObject prop : objects("bearProps")) {
            if (prop.has("default") && prop.get("default").getAsBoolean()) {
                return prop;
            }
        }
        return null;
    }

    private static Set<String> bearRead(Store.User u) {
        return u.attr("bearRead", ConcurrentHashMap::newKeySet);
    }

    // ---------------------------------------------------------------- mystery box

    private void registerMystery(BackendServer server) {
        server.route("GET", "/mystery/actInfo/box", req -> boxOpen());
        server.route("GET", "/mystery/info", req -> mysteryBean(mystery(req.user())));
        server.route("POST", "/mystery/operate", req -> {
            Store.User u = req.user();
            String type = req.str("operateType", "");
            if (type.isEmpty()) {
                throw ApiError.refused("参数错误");
            }
            mystery(u).operated.add(type);
            // 再取一次即按新上报判断任务是否完成
            mystery(u);
            return null;
        });
        // 每天可刷新一次任务，任务完成后不能再刷新
        server.route("POST", "/mystery/refresh", req -> {
            Store.User u = req.user();
            synchronized (u) {
                Mystery m = mystery(u);
                if (m.refreshTimes > 0) {
                    throw ApiError.refused("每日只能刷新一次任务哦");
                }
                if (!"0".equals(m.state)) {
                    throw ApiError.refused("任务已完成，无需刷新");
                }
                List<JsonObject> tasks = objects(store.catalogueObject("mysteryBox").getAsJsonArray("tasks"));
                List<JsonObject> others = new ArrayList<>();
                for (JsonObject t : tasks) {
                    if (!str(t, "taskId").equals(m.taskId)) {
                        others.add(t);
                    }
                }
                if (others.isEmpty()) {
                    throw ApiError.refused("暂无其他任务");
                }
                assign(u, m, others.get(new Random((u.id + m.day + "r").hashCode()).nextInt(others.size())));
                m.refreshTimes++;
                return mysteryBean(mystery(u));
            }
        });
        server.route("POST", "/mystery/lottery", req -> {
            Store.User u = req.user();
            if (!boxOpen()) {
                throw ApiError.refused("盲盒活动未开启");
            }
            List<Map<String, Object>> prizes = new ArrayList<>();
            synchronized (u) {
                Mystery m = mystery(u);
                if ("0".equals(m.state)) {
                    throw ApiError.refused("完成盲盒任务后才能开启哦");
                }
                if ("2".equals(m.state)) {
                    throw ApiError.refused("今日盲盒已开启，明天再来吧");
                }
                JsonObject box = store.catalogueObject("mysteryBox");
                List<JsonObject> pool = objects(box.getAsJsonArray("prizes"));
                Random random = new Random((u.id + m.day).hashCode());
                double sum = 0;
                for (JsonObject p : pool) {
                    sum += num(p, "weight");
                }
                double pick = random.nextDouble() * sum;
                for (JsonObject p : pool) {
                    pick -= num(p, "weight");
                    if (pick < 0 || p == pool.get(pool.size() - 1)) {
                        prizes.add(grant(u, p));
                        break;
                    }
                }
                if (doublePrize(m.day) && box.has("weekendPrize")) {
                    prizes.add(grant(u, box.getAsJsonObject("weekendPrize")));
                }
                m.state = "2";
            }
            Map<String, Object> data = new LinkedHashMap<>();
            // "3": 奖品已发放
            data.put("taskStatus", "3");
            data.put("prizeList", prizes);
            return data;
        });
    }

    private boolean boxOpen() {
        JsonObject box = store.catalogueObject("mysteryBox");
        return box.has("open") && box.get("open").getAsBoolean() && running(box);
    }

    private static boolean doublePrize(String day) {
        DayOfWeek d = LocalDate.parse(day).getDayOfWeek();
        return d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY;
    }

    /** Pays a prize: energy as a bubble, points, or a card ("CARD_SIGN" make-up, "CARD_DICE" dice). */
    private Map<String, Object> grant(Store.User u, JsonObject p) {
        String type = str(p, "prizeType");
        double value = num(p, "prizeValue");
        switch (type) {
            case "ENERGY":
                addBubble(store, u, value, "09", "盲盒奖励");
                break;
            case "POINTS":
                u.points += (int) value;
                break;
            case "CARD_SIGN":
                addCard(u, "SIGN", 1);
                break;
            case "CARD_DICE":
                addCard(u, "LC_FREE", 1);
                break;
            default:
                break;
        }
        Map<String, Object> bean = copy(p, "prizeName", "prizeTips", "prizeImg", "prizeType", "linkUrl");
        // 能量、积分显示数值，卡券显示图片
        boolean shown = "ENERGY".equals(type) || "POINTS".equals(type);
        bean.put("prizeValue", shown ? fmt(value) : "");
        bean.put("prizeValueUnit", shown ? str(p, "prizeValueUnit") : "");
        return bean;
    }

    static void addCard(Store.User u, String type, int n) {
        Map<String, Integer> cards = u.attr("cards", ConcurrentHashMap::new);
        cards.merge(type, n, Integer::sum);
    }

    /** Today's box, assigned on the first look of the day; its state follows the task's condition. */
    private Mystery mystery(Store.User u) {
        synchronized (u) {
            Mystery m = u.attr("mysteryBox", Mystery::new);
            String today = store.today();
            if (!today.equals(m.day)) {
                m.day = today;
                m.state = "0";
                m.refreshTimes = 0;
                m.operated.clear();
                List<JsonObject> tasks = objects(store.catalogueObject("mysteryBox").getAsJsonArray("tasks"));
                if (tasks.isEmpty()) {
                    throw ApiError.refused("暂无盲盒任务");
                }
                assign(u, m, tasks.get(new Random((u.id + today).hashCode()).nextInt(tasks.size())));
            }
            if ("0".equals(m.state) && mysteryDone(u, m)) {
                m.state = "1";
            }
            return m;
        }
    }

    private void assign(Store.User u, Mystery m, JsonObject task) {
        m.taskId = str(task, "taskId");
        m.baseline.clear();
        for (String key : new String[]{"sceneCollects", "energySpent", "carbonSpent"}) {
            m.baseline.put(key, attrSum(u, key));
        }
    }

    /**
     * check "operate" (the app reported the view), "grow:&lt;attr&gt;" (the figure rose since the
     * task was given), "nickName", "avatar" or "realName".
     */
    private boolean mysteryDone(Store.User u, Mystery m) {
        JsonObject task = null;
        for (JsonObject t : objects(store.catalogueObject("mysteryBox").getAsJsonArray("tasks"))) {
            if (str(t, "taskId").equals(m.taskId)) {
                task = t;
            }
        }
        String check = task == null ? "" : str(task, "check");
        if (check.startsWith("grow:")) {
            String key = check.substring(5);
            return attrSum(u, key) > m.baseline.getOrDefault(key, 0.0);
        }
        switch (check) {
            case "operate":
                return m.operated.contains(m.taskId);
            case "nickName":
                return Boolean.TRUE.equals(u.attrs.get("nickNameChanged"));
            case "avatar":
                return u.image != null && !u.image.isEmpty();
            case "realName":
                return u.realName;
            default:
                return false;
        }
    }

    private static double attrSum(Store.User u, String key) {
        Object v = u.attrs.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        double n = 0;
        if (v instanceof Map) {
            for (Object x : ((Map<?, ?>) v).values()) {
                n += x instanceof Number ? ((Number) x).doubleValue() : 0;
            }
        }
        return n;
    }

    private Map<String, Object> mysteryBean(Mystery m) {
        JsonObject task = null;
        for (JsonObject t : objects(store.catalogueObject("mysteryBox").getAsJsonArray("tasks"))) {
            if (str(t, "taskId").equals(m.taskId)) {
                task = t;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("taskId", m.taskId);
        info.put("taskName", str(task, "taskName"));
        info.put("state", m.state);
        info.put("refreshTimes", m.refreshTimes);
        info.put("doublePrize", doublePrize(m.day));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("taskInfo", info);
        return data;
    }

    // ---------------------------------------------------------------- free teams

    private void registerFreeTeams(BackendServer server) {
        server.route("POST", "/freeTeam/userTeam", req -> {
            Store.User u = req.user();
            Object id = u.attrs.get("freeTeamId");
            JsonObject team = id == null ? null : find("freeTeams", "id", String.valueOf(id));
            if (team == null) {
                return null;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", str(team, "id"));
            info.put("teamName", str(team, "teamName"));
            info.put("foundDate", str(team, "foundDate"));
            info.put("challengeType", str(team, "challengeType"));
            // 本周加入的队伍还没有上周成绩
            String joined = String.valueOf(u.attrs.get("freeTeamJoinTime")).substring(0, 10);
            boolean firstWeek = !LocalDate.parse(joined).isBefore(weekStart());
            info.put("challengeRewards", firstWeek ? 0 : (int) num(team, "lastWeekRewards"));
            info.put("enableActive", true);
            info.put("dissolveFlag", "0");
            info.put("enableTeam", true);
            info.put("lastWeekChallenge", firstWeek);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("teamInfo", info);
            data.put("teamUser", freeTeamMembers(team, false));
            data.put("enableTeam", true);
            return data;
        });
        // page 从 0 起，每页 10 队
        server.route("POST", "/freeTeam/search", req -> {
            String name = req.str("teamName", "").trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject t : objects("freeTeams")) {
                if (!name.isEmpty() && !str(t, "teamName").contains(name)) {
                    continue;
                }
                Map<String, Object> bean = copy(t, "id", "teamName", "foundDate", "challengeType", "challengeName",
                        "rewardsType", "challengeUnit");
                List<Map<String, Object>> members = freeTeamMembers(t, false);
                List<String> avatars = new ArrayList<>();
                for (Map<String, Object> mb : members) {
                    avatars.add(String.valueOf(mb.get("avatar")));
                }
                bean.put("teamMember", members.size());
                bean.put("challengeGoal", (int) num(t, "challengeGoal"));
                bean.put("challengeRewards", (int) num(t, "lastWeekRewards"));
                bean.put("avatarStr", String.join(",", avatars));
                bean.put("lastWeekChallenge", false);
                list.add(bean);
            }
            return slice(list, Math.max(0, req.integer("page", 0)), 10);
        });
        server.route("POST", "/freeTeam/join", req -> {
            Store.User u = req.user();
            JsonObject team = find("freeTeams", "id", req.str("teamId", ""));
            if (team == null) {
                throw ApiError.refused("队伍不存在");
            }
            synchronized (this) {
                if (u.attrs.containsKey("freeTeamId")) {
                    throw ApiError.refused("您已加入队伍，不能重复加入");
                }
                if (freeTeamMembers(team, false).size() >= maxMembers(team)) {
                    throw ApiError.refused("队伍人数已满");
                }
                freeTeamUsers.computeIfAbsent(str(team, "id"), k -> new CopyOnWriteArrayList<>()).add(u.id);
                u.attrs.put("freeTeamId", str(team, "id"));
                u.attrs.put("freeTeamJoinTime", store.format(DATE_TIME, store.now()));
            }
            return "加入成功";
        });
        server.route("POST", "/freeTeam/cardInfo", req -> {
            Store.User u = req.user();
            JsonObject team = find("freeTeams", "id", req.str("id", ""));
            if (team == null) {
                throw ApiError.refused("队伍不存在");
            }
            List<Map<String, Object>> members = freeTeamMembers(team, true);
            double carbon = 0;
            for (String id : freeTeamUsers.getOrDefault(str(team, "id"), new ArrayList<>())) {
                Store.User m = store.userById(id);
                carbon += m == null ? 0 : total(m, "01");
            }
            long weeks = ChronoUnit.WEEKS.between(LocalDate.parse(str(team, "foundDate")), LocalDate.parse(store.today()));
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("challenge_times", String.valueOf(weeks));
            count.put("total_carbon", fmt(carbon));
            count.put("total_rewards", (int) num(team, "lastWeekRewards"));
            count.put("success_times", String.valueOf(num(team, "lastWeekRewards") > 0 ? 1 : 0));
            Map<String, Object> info = copy(team, "id", "teamName", "foundDate", "challengeType", "challengeName",
                    "challengeUnit", "rewardsType");
            info.put("challengeGoal", (int) num(team, "challengeGoal"));
            info.put("challengeRewards", String.valueOf((int) num(team, "challengeRewards")));
            info.put("dissolveFlag", 0);
            info.put("enableActive", true);
            info.put("showStatus", 1);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("applyStatus", str(team, "id").equals(u.attrs.get("freeTeamId")));
            data.put("countInfo", count);
            data.put("teamInfo", info);
            data.put("memberList", members);
            return data;
        });
    }

    private static int maxMembers(JsonObject team) {
        return team.has("maxMembers") ? (int) num(team, "maxMembers") : 6;
    }

    /**
     * The team's members, captain first: the catalogue's founding members, then the app users who
     * joined (their trips counted from the travel bubbles they collected).
     */
    private List<Map<String, Object>> freeTeamMembers(JsonObject team, boolean card) {
        List<Map<String, Object>> list = new ArrayList<>();
        int i = 0;
        for (JsonObject m : objects(team.getAsJsonArray("members"))) {
            list.add(member(card, "S" + str(team, "id") + "-" + i, "", str(m, "nickname"), str(m, "avatar"), i == 0,
                    str(team, "foundDate") + " 00:00:00", (int) num(m, "tripTimes")));
            i++;
        }
        for (String id : freeTeamUsers.getOrDefault(str(team, "id"), new ArrayList<>())) {
            Store.User u = store.userById(id);
            if (u != null && !u.destroyed) {
                list.add(member(card, "M" + u.id, u.id, u.nickName, u.image, list.isEmpty(),
                        String.valueOf(u.attrs.get("freeTeamJoinTime")), (int) trips(u)));
            }
        }
        return list;
    }

    private static Map<String, Object> member(boolean card, String id, String ownerId, String nickname, String avatar,
            boolean captain, String joinTime, int trips) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("ownerId", ownerId);
        if (card) {
            m.put("nickname", nickname);
        }
        m.put("avatar", avatar == null ? "" : avatar);
        m.put("captainFlag", captain);
        m.put("joinTime", joinTime);
        m.put("quitFlag", 0);
        m.put("tripTimes", trips);
        m.put("tripUnit", "次");
        m.put("activeTimes", trips);
        m.put("activeUnit", "次");
        m.put("cancellationFlag", false);
        return m;
    }

    private LocalDate weekStart() {
        LocalDate today = LocalDate.parse(store.today());
        return today.minusDays(today.getDayOfWeek().getValue() - 1);
    }

    // ---------------------------------------------------------------- company teams

    private void registerCompanies(BackendServer server) {
        server.route("POST", "/teamCtrl/searchGroup", req -> {
            String word = req.str("keyWord", "").trim();
            List<Map<String, Object>> list = new ArrayList<>();
            if (!word.isEmpty()) {
                for (JsonObject c : companies()) {
                    if (str(c, "name").contains(word)) {
                        list.add(node(c, ""));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dataList", list);
            return data;
        });
        server.route("POST", "/teamCtrl/searchGroupSecondary", req -> {
            JsonObject[] p = path(req.str("companyId", ""));
            if (p == null) {
                throw ApiError.refused("企业不存在");
            }
            JsonObject c = p[0];
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(node(c, req.str("keyWord", "").trim()));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dataList", list);
            return data;
        });
        // joinCode + teamId（企业 id）：凭邀请码加入该企业或其下团队；只有 teamId：加入选中的团队；
        // serialId：接受邀请
        server.route("POST", "/teamCtrl/refCodeJoin", req -> {
            Store.User u = req.user();
            String code = req.str("joinCode", "").trim();
            String teamId = req.str("teamId", "");
            String serialId = req.str("serialId", "");
            Map<String, Object> invitation = null;
            Map<String, Object> message = null;
            String nodeId;
            if (!serialId.isEmpty()) {
                invitation = findBySerial(u.attrs.get("teamInvitations"), serialId);
                message = findBySerial(u.attrs.get("messages"), serialId);
                if (invitation == null && message == null) {
                    throw ApiError.refused("邀请不存在");
                }
                String expires = String.valueOf((invitation != null ? invitation : message).get("inviteExpiredTime"));
                if (store.format(DATE_TIME, store.now()).compareTo(expires) > 0) {
                    throw ApiError.refused("邀请已过期");
                }
                nodeId = String.valueOf(invitation != null ? invitation.get("comId") : message.get("companyId"));
            } else if (!code.isEmpty()) {
                JsonObject[] scope = teamId.isEmpty() ? null : path(teamId);
                JsonObject n = null;
                for (JsonObject c : scope != null ? java.util.Collections.singletonList(scope[0]) : companies()) {
                    n = n != null ? n : byCode(c, code);
                }
                if (n == null) {
                    throw ApiError.refused("邀请码错误，请重新输入");
                }
                nodeId = nid(n);
            } else {
                nodeId = teamId;
            }
            JsonObject[] path = path(nodeId);
            if (path == null) {
                throw ApiError.refused("团队不存在");
            }
            nodeId = nid(path[path.length - 1]);
            if (!u.realName) {
                throw new ApiError(ApiError.NO_REAL_NAME, "加入企业团队需先完成实名认证");
            }
            synchronized (u) {
                Object current = u.attrs.get("companyTeamId");
                if (nodeId.equals(current)) {
                    throw ApiError.refused("您已经在此团队中了，无法重复加入");
                }
                if (current != null) {
                    throw ApiError.refused("每人仅限加入一个企业团，请先退出当前团队");
                }
                u.attrs.put("companyTeamId", nodeId);
                u.attrs.put("companyJoinTime", store.format(DATE_TIME, store.now()));
            }
            if (invitation != null) {
                invitation.put("status", 1);
                invitation.put("readFlag", "1");
            }
            if (message != null) {
                message.put("applyStatus", "2");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("companyName", str(path[path.length - 1], "name"));
            return data;
        });
        server.route("POST", "/teamCtrl/myTeam", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            Object id = u.attrs.get("companyTeamId");
            JsonObject[] path = id == null ? null : path(String.valueOf(id));
            if (path != null) {
                JsonObject n = path[path.length - 1];
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", Long.parseLong(nid(n)));
                bean.put("companyName", str(n, "name"));
                bean.put("image", str(path[0], "image"));
                bean.put("level", path.length - 1);
                bean.put("ext1", nid(path[0]));
                bean.put("path", "/" + nid(path[0]) + "/" + nid(n));
                list.add(bean);
            }
            return list;
        });
        server.route("POST", "/teamCtrl/leaveTeam", req -> {
            Store.User u = req.user();
            synchronized (u) {
                if (!req.str("teamId", "").equals(u.attrs.get("companyTeamId"))) {
                    throw ApiError.refused("您不在该团队中");
                }
                u.attrs.remove("companyTeamId");
                u.attrs.remove("companyJoinTime");
            }
            return null;
        });
    }

    /** SearchTeamBean's row for a company or team, its teams filtered by the key word. */
    private static Map<String, Object> node(JsonObject n, String word) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", nid(n));
        bean.put("companyName", str(n, "name"));
        bean.put("check", false);
        List<Map<String, Object>> children = new ArrayList<>();
        for (JsonObject t : objects(n.getAsJsonArray("teams"))) {
            Map<String, Object> child = node(t, str(t, "name").contains(word) ? "" : word);
            if (word.isEmpty() || str(t, "name").contains(word) || !((List<?>) child.get("subordinateList")).isEmpty()) {
                children.add(child);
            }
        }
        bean.put("subordinateList", children);
        return bean;
    }

    private static JsonObject byCode(JsonObject n, String code) {
        if (code.equals(str(n, "refCode"))) {
            return n;
        }
        for (JsonObject t : objects(n.getAsJsonArray("teams"))) {
            JsonObject found = byCode(t, code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The companies of catalogue "companies" (shared with MessageRoutes' invitations), each with
     * the image and teams of catalogue "companyTeams" under its id.
     */
    private List<JsonObject> companies() {
        JsonObject extra = store.catalogueObject("companyTeams");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : objects("companies")) {
            JsonObject n = c.deepCopy();
            JsonObject x = extra.getAsJsonObject(str(c, "id"));
            if (x != null) {
                for (Map.Entry<String, JsonElement> e : x.entrySet()) {
                    n.add(e.getKey(), e.getValue());
                }
            }
            list.add(n);
        }
        return list;
    }

    /** The number the app knows a company or team by: the digits of its catalogue id ("C1001" → 1001). */
    private static String nid(JsonObject n) {
        return str(n, "id").replaceAll("\\D", "");
    }

    /** Company, team, sub-team ... down to the node (by catalogue id or number), or null. */
    private JsonObject[] path(String id) {
        for (JsonObject c : companies()) {
            List<JsonObject> p = new ArrayList<>();
            if (path(c, id, p)) {
                return p.toArray(new JsonObject[0]);
            }
        }
        return null;
    }

    private static boolean path(JsonObject n, String id, List<JsonObject> p) {
        p.add(n);
        if (id.equals(str(n, "id")) || id.equals(nid(n))) {
            return true;
        }
        for (JsonObject t : objects(n.getAsJsonArray("teams"))) {
            if (path(t, id, p)) {
                return true;
            }
        }
        p.remove(p.size() - 1);
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findBySerial(Object list, String serialId) {
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                if (o instanceof Map && serialId.equals(String.valueOf(((Map<String, Object>) o).get("serialId")))) {
                    return (Map<String, Object>) o;
                }
            }
        }
        return null;
    }

    /** Whether the user belongs to the node or a team below it. */
    private boolean within(Store.User u, JsonObject n) {
        Object id = u.attrs.get("companyTeamId");
        JsonObject[] p = id == null ? null : path(String.valueOf(id));
        if (p != null) {
            for (JsonObject x : p) {
                if (nid(x).equals(nid(n))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- rankings

    private void registerRankings(BackendServer server) {
        // type "01" 减碳量 / "02" 热量；interval "day" 今日 / "all" 累计
        server.route("POST", "/user/getLeaderboard", req -> {
            Store.User me = req.userOrNull();
            String type = req.str("type", "01");
            boolean day = "day".equals(req.str("interval"));
            List<Object[]> rows = new ArrayList<>();
            for (Store.User u : store.users()) {
                double v = figure(u, type, day);
                if (!u.destroyed && v > 0) {
                    rows.add(new Object[]{u, v});
                }
            }
            List<Map<String, Object>> list = ranked(rows, 100);
            Map<String, Object> data = new LinkedHashMap<>();
            if (me != null) {
                Map<String, Object> mine = find(list, Long.parseLong(me.id));
                data.put("leaderboard", mine != null ? mine : row("", me, figure(me, type, day)));
            }
            data.put("leaderboards", list);
            return data;
        });
        // companyId 0：企业榜；否则 rankType 0 该企业下各团队（没有团队时为成员）、1 该团队成员
        server.route("POST", "/teamCtrl/getLeaderboard", req -> {
            Store.User me = req.user();
            String type = req.str("type", "01");
            boolean day = "day".equals(req.str("interval"));
            String companyId = req.str("companyId", "0");
            Map<String, Object> data = new LinkedHashMap<>();
            if ("0".equals(companyId)) {
                List<Object[]> rows = new ArrayList<>();
                for (JsonObject c : companies()) {
                    rows.add(new Object[]{c, nodeFigure(c, type, day)});
                }
                List<Map<String, Object>> list = ranked(rows, 100);
                Object mine = me.attrs.get("companyTeamId");
                JsonObject[] p = mine == null ? null : path(String.valueOf(mine));
                if (p != null) {
                    data.put("leaderboard", find(list, Long.parseLong(nid(p[0]))));
                }
                data.put("leaderboards", list);
                return data;
            }
            JsonObject[] p = path(companyId);
            if (p == null) {
                throw ApiError.refused("团队不存在");
            }
            JsonObject n = p[p.length - 1];
            List<JsonObject> teams = objects(n.getAsJsonArray("teams"));
            List<Object[]> rows = new ArrayList<>();
            if ("0".equals(req.str("rankType", "0")) && !teams.isEmpty()) {
                for (JsonObject t : teams) {
                    rows.add(new Object[]{t, nodeFigure(t, type, day)});
                }
            } else {
                for (Store.User u : store.users()) {
                    if (!u.destroyed && within(u, n)) {
                        rows.add(new Object[]{u, figure(u, type, day)});
                    }
                }
            }
            data.put("leaderboard", row("", n, nodeFigure(n, type, day)));
            data.put("leaderboards", ranked(rows, 100));
            return data;
        });
    }

    /**
     * A user's carbon or energy in all, or gained today: today's gain is measured from the figure
     * last seen before today (0 for a user registered today).
     */
    private double figure(Store.User u, String type, boolean day) {
        double total = total(u, "01".equals(type) ? "01" : "02");
        String today = store.today();
        DayFigure f = dayFigures.computeIfAbsent(type + "|" + u.id, k -> new DayFigure());
        synchronized (f) {
            if (!today.equals(f.day)) {
                f.start = f.day != null ? f.last : u.registerTime.startsWith(today) ? 0 : total;
                f.day = today;
            }
            f.last = total;
            return day ? Math.max(0, total - f.start) : total;
        }
    }

    private double nodeFigure(JsonObject n, String type, boolean day) {
        double sum = 0;
        for (Store.User u : store.users()) {
            if (!u.destroyed && within(u, n)) {
                sum += figure(u, type, day);
            }
        }
        return sum;
    }

    /** Rows of {user or company node, figure}, highest first, as EnergyRankBean. */
    private List<Map<String, Object>> ranked(List<Object[]> rows, int limit) {
        rows.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < rows.size() && i < limit; i++) {
            list.add(row(String.valueOf(i + 1), rows.get(i)[0], (Double) rows.get(i)[1]));
        }
        return list;
    }

    private static Map<String, Object> row(String ranking, Object who, double value) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("ranking", ranking);
        if (who instanceof Store.User) {
            Store.User u = (Store.User) who;
            bean.put("ownerId", Long.parseLong(u.id));
            bean.put("nickName", u.nickName);
            bean.put("imgUrl", u.image);
        } else {
            JsonObject n = (JsonObject) who;
            bean.put("ownerId", Long.parseLong(nid(n)));
            bean.put("nickName", str(n, "name"));
            bean.put("imgUrl", str(n, "image"));
        }
        bean.put("energy", fmt(value));
        bean.put("energyUnit", "g");
        return bean;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, long ownerId) {
        for (Map<String, Object> row : list) {
            if (Long.valueOf(ownerId).equals(row.get("ownerId"))) {
                return row;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> objects(String key) {
        return objects(store.catalogueArray(key));
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : objects(key)) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        int from = Math.min(list.size(), page * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The named fields as strings ("" when absent). */
    static Map<String, Object> copy(JsonObject o, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, str(o, k));
        }
        return m;
    }

    private boolean inCity(JsonObject t, String city) {
        String c = str(t, "cityCode");
        return city.isEmpty() || "all".equals(city) || c.isEmpty() || "all".equals(c) || c.equals(city);
    }

    /** startDate ≤ today ≤ endDate (yyyy-MM-dd; absent = open). */
    private boolean running(JsonObject o) {
        String today = store.today();
        return str(o, "startDate").compareTo(today) <= 0 && !ended(o);
    }

    private boolean ended(JsonObject o) {
        String end = str(o, "endDate");
        return !end.isEmpty() && end.compareTo(store.today()) < 0;
    }

    private long millis(String date, boolean endOfDay) {
        if (date.isEmpty()) {
            return 0;
        }
        try {
            long start = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
            return endOfDay ? start + 24 * 3600 * 1000L - 1 : start;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }


    /** "12", "12.5". */
    static String fmt(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
