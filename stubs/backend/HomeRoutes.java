package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.Store.num;
import static backend.Store.str;

/**
 * Part of the stand-in for the app's backend server: start-up (protocol, splash and popup ads,
 * version check, links), the home screen's energy bubbles and carbon assets, energy exchange,
 * team invitations, newbie missions and the low-carbon town.
 * <p>
 * State kept in {@link Store.User#attrs} that other areas may use:
 * "energyBubbles" (List of Map: id, scene, type, source, value, carbon, unit, day, rewardPopupImage;
 * another area may append a bubble with day "" so it stays until collected), "sceneCollects"
 * (Map scene → collected count), "energySpent"/"carbonSpent" (Double, grams taken from the balances,
 * so totals = balance + spent), "teamInvitations" (List of Map with TeamSendBean's field names,
 * readFlag "0" unread / "1" read, inviteExpiredTime "yyyy-MM-dd HH:mm:ss"; seeded from the inbox's
 * invitation messages, with their serialId), and for the newbie
 * missions "lastSignDate" (String yyyy-MM-dd), "materialRead" and "questionAnswered" (Boolean),
 * "nickNameChanged" (Boolean, set by UserRoutes).
 */
public class HomeRoutes implements BackendServer.Routes {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** One user's town. */
    static class Town {
        String id;
        String name;
        String buildDate;
        /** The skin the user picked last; marked in the skin list. */
        String skin = "default";
        final Map<String, Building> buildings = new LinkedHashMap<>();
        /** Unlocked building types the user has already seen in the build list. */
        final Set<String> seen = new HashSet<>();
    }

    static class Building {
        String id;
        String type;
        String location;
        String buildDate;
        int level = 1;
        String skin = "default";
    }

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        registerStart(server);
        registerEnergy(server);
        registerTown(server);
    }

    // ---------------------------------------------------------------- start-up

    private void registerStart(BackendServer server) {
        server.route("POST", "/static/protocol", req -> {
            JsonObject p = store.catalogueObject("appProtocol");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("show", p.has("show") && p.get("show").getAsBoolean());
            data.put("version", str(p, "version"));
            data.put("confirmUrl", str(p, "confirmUrl"));
            return data;
        });
        server.route("POST", "/ads/splash", req -> {
            String today = store.today();
            Map<String, Object> data = new LinkedHashMap<>();
            for (JsonElement e : store.catalogueArray("splashAds")) {
                JsonObject ad = e.getAsJsonObject();
                if (str(ad, "startDate").compareTo(today) <= 0 && str(ad, "endDate").compareTo(today) >= 0) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    for (String key : new String[]{"id", "adsDesc", "linkUrl", "androidImg", "jumpType"}) {
                        bean.put(key, str(ad, key));
                    }
                    bean.put("immersionFlag", (int) num(ad, "immersionFlag"));
                    data.put("ads", bean);
                    break;
                }
            }
            return data;
        });
        // 弹框广告（type 1）每个用户每天只弹一次；悬浮广告（type 2）每次都给
        server.route("POST", "/ads/alert", req -> {
            String type = req.str("type", "");
            String location = req.str("location");
            Store.User u = req.userOrNull();
            Map<String, String> shown = u == null ? null : u.attr("adsShownDay", ConcurrentHashMap::new);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : store.catalogueArray("alertAds")) {
                JsonObject ad = e.getAsJsonObject();
                if (!type.equals(str(ad, "type")) || (location != null && !location.equals(str(ad, "location")))) {
                    continue;
                }
                if ("1".equals(type) && shown != null) {
                    if (store.today().equals(shown.get(str(ad, "id")))) {
                        continue;
                    }
                    shown.put(str(ad, "id"), store.today());
                }
                list.add(ad);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });
        server.route("POST", "/version/update", req -> {
            JsonObject v = store.catalogueObject("appVersion");
            // the common field "version" reads "<versionName>_VersionCode_<code>"
            String appVersion = req.str("version", "");
            int cut = appVersion.indexOf("_VersionCode_");
            int[] current = parseVersion(cut < 0 ? appVersion : appVersion.substring(0, cut));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("update", current == null || compare(current, parseVersion(str(v, "lastVersion"))) < 0);
            data.put("force", current != null && compare(current, parseVersion(str(v, "minVersion"))) < 0);
            data.put("lastVersion", str(v, "lastVersion"));
            data.put("content", v.has("content") ? v.get("content") : new JsonArray());
            data.put("download", str(v, "download"));
            return data;
        });
        server.route("POST", "/static/getUrl", req -> {
            String type = req.str("type", "");
            JsonObject urls = store.catalogueObject("linkUrls");
            if (!urls.has(type)) {
                throw ApiError.refused("链接不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("type", type);
            data.put("url", urls.get(type).getAsString());
            return data;
        });
    }

    private static int[] parseVersion(String s) {
        if (s == null || !s.matches("\\d+(\\.\\d+)*")) {
            return null;
        }
        String[] parts = s.split("\\.");
        int[] v = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            v[i] = Integer.parseInt(parts[i]);
        }
        return v;
    }

    private static int compare(int[] a, int[] b) {
        if (b == null) {
            return 0;
        }
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- energy, assets, missions

    private void registerEnergy(BackendServer server) {
        server.route("POST", "/interact/data", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> energy = new ArrayList<>();
            synchronized (u) {
                for (Map<String, Object> b : bubbles(u)) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", b.get("id"));
                    bean.put("scene", b.get("scene"));
                    bean.put("type", b.get("type"));
                    bean.put("value", fmt(toDouble(b.get("value"))));
                    bean.put("unit", b.get("unit"));
                    bean.put("source", b.get("source"));
                    bean.put("rewardPopupImage", b.get("rewardPopupImage"));
                    energy.add(bean);
                }
            }
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (JsonElement e : store.catalogueArray("energyTaskBubbles")) {
                JsonObject t = e.getAsJsonObject();
                // 新手任务泡泡在新手任务做完后不再出现
                if ("402".equals(str(t, "scene")) && missionsDone(u)) {
                    continue;
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                for (String key : new String[]{"id", "scene", "type", "source", "url"}) {
                    bean.put(key, str(t, key));
                }
                tasks.add(bean);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("img", u.image);
            data.put("nickName", u.nickName);
            data.put("totalCal", fmt(u.energy + spent(u, "energySpent")));
            data.put("totalCarbon", fmt(u.carbon + spent(u, "carbonSpent")));
            data.put("totalCarbonAssetsAmt", fmt(u.carbon));
            data.put("dataList", energy);
            data.put("dataList2", tasks);
            data.put("dataList3", new ArrayList<>());
            data.put("dataList4", new ArrayList<>());
            data.put("sum", money(withdrawable(u)));
            return data;
        });
        server.route("POST", "/interact/collect", req -> {
            Store.User u = req.user();
            String id = req.str("id", "");
            Map<String, Object> found = null;
            synchronized (u) {
                List<Map<String, Object>> list = bubbles(u);
                for (Map<String, Object> b : list) {
                    if (id.equals(b.get("id"))) {
                        found = b;
                    }
                }
                if (found == null) {
                    for (JsonElement e : store.catalogueArray("energyTaskBubbles")) {
                        if (id.equals(str(e.getAsJsonObject(), "id"))) {
                            throw ApiError.refused("完成任务后即可获得能量");
                        }
                    }
                    throw ApiError.refused("能量已收取");
                }
                list.remove(found);
                u.energy += toDouble(found.get("value"));
                u.carbon += toDouble(found.get("carbon"));
                Map<String, Integer> counts = u.attr("sceneCollects", ConcurrentHashMap::new);
                counts.merge(String.valueOf(found.get("scene")), 1, Integer::sum);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", found.get("id"));
            data.put("scene", found.get("scene"));
            data.put("type", found.get("type"));
            return data;
        });
        // type "01" 减碳量 / "02" 能量 兑换成钱；exchangeAssets 克数，exchangeAmt 金额（元）
        server.route("POST", "/exchangeCarbon/exchange", req -> {
            Store.User u = req.user();
            String type = req.str("type", "");
            if (!type.equals("01") && !type.equals("02")) {
                throw ApiError.refused("请选择兑换类型");
            }
            double amount;
            try {
                amount = Double.parseDouble(req.str("exchangeAssets", "").trim());
            } catch (NumberFormatException e) {
                throw ApiError.refused("请输入兑换数量");
            }
            if (amount <= 0) {
                throw ApiError.refused("请输入兑换数量");
            }
            if (req.str("walletNo", "").trim().isEmpty() || req.str("walletName", "").trim().isEmpty()) {
                throw ApiError.refused("请填写钱包信息");
            }
            if (!req.str("phone", "").matches("1\\d{10}")) {
                throw ApiError.refused("请输入正确的手机号");
            }
            JsonObject rate = store.catalogueObject("carbonExchange");
            double perYuan = num(rate, type.equals("01") ? "carbonGramsPerYuan" : "energyGramsPerYuan");
            BigDecimal money = BigDecimal.valueOf(amount / perYuan).setScale(2, RoundingMode.DOWN);
            if (money.signum() <= 0) {
                throw ApiError.refused("兑换数量过少");
            }
            String typed = req.str("exchangeAmt", "").trim();
            if (!typed.isEmpty()) {
                try {
                    if (new BigDecimal(typed).compareTo(money) != 0) {
                        throw ApiError.refused("兑换金额应为" + money.toPlainString() + "元");
                    }
                } catch (NumberFormatException e) {
                    throw ApiError.refused("兑换金额应为" + money.toPlainString() + "元");
                }
            }
            synchronized (u) {
                double balance = type.equals("01") ? u.carbon : u.energy;
                if (amount > balance) {
                    throw ApiError.refused(type.equals("01") ? "减碳量不足" : "能量不足");
                }
                if (type.equals("01")) {
                    u.carbon -= amount;
                    addSpent(u, "carbonSpent", amount);
                } else {
                    u.energy -= amount;
                    addSpent(u, "energySpent", amount);
                }
                addSpent(u, "exchangedAmt", money.doubleValue());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exchangeAmt", money.toPlainString());
            return new BackendServer.Reply("兑换成功，" + money.toPlainString() + "元将转入您的钱包", data);
        });
        server.route("POST", "/myCarbonAssets/myData", req -> {
            Store.User u = req.user();
            double totalCarbon = u.carbon + spent(u, "carbonSpent");
            JsonObject rate = store.catalogueObject("carbonExchange");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalReduceCarbon", fmt(totalCarbon));
            data.put("totalEnergy", fmt(u.energy + spent(u, "energySpent")));
            data.put("totalExchangeAmt", money(spent(u, "exchangedAmt")));
            data.put("balanceReduceCarbon", fmt(u.carbon));
            data.put("balanceEnergy", fmt(u.energy));
            data.put("exchangeAmt", money(withdrawable(u)));
            data.put("balanceReduceCarbonUnit", "g");
            data.put("balanceEnergyUnit", "g");
            data.put("totalReduceCarbonUnit", "g");
            data.put("totalEnergyUnit", "g");
            data.put("achieveDes", String.format(str(rate, "achieveTemplate"), fmt(totalCarbon),
                    BigDecimal.valueOf(totalCarbon / num(rate, "gramsPerTree")).setScale(1, RoundingMode.DOWN).toPlainString()));
            return data;
        });
        server.route("POST", "/teamCtrl/checkInvitation", req -> {
            Store.User u = req.user();
            String now = store.format(DATE_TIME, store.now());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> inv : invitations(u)) {
                Object expires = inv.get("inviteExpiredTime");
                if (isUnread(inv) && (expires == null || now.compareTo(String.valueOf(expires)) < 0)) {
                    list.add(inv);
                }
            }
            return list;
        });
        server.route("POST", "/teamCtrl/readInvitation", req -> {
            Store.User u = req.user();
            int count = 0;
            for (Map<String, Object> inv : invitations(u)) {
                if (isUnread(inv)) {
                    inv.put("readFlag", "1");
                    count++;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("read", count);
            return data;
        });
        server.route("POST", "/user/userMission", req -> {
            Store.User u = req.user();
            boolean[] flags = missionFlags(u);
            boolean done = flags[0] && flags[1] && flags[2] && flags[3] && flags[4];
            Map<String, Object> data = new LinkedHashMap<>();
            // id 0: 新手任务已全部完成
            data.put("id", done ? 0 : Integer.parseInt(u.id));
            data.put("userId", u.id);
            data.put("url", str(store.catalogueObject("newbieMission"), "answerUrl"));
            data.put("signFlag", flags[0]);
            data.put("imgUrlFlag", flags[1]);
            data.put("userNameFlag", flags[2]);
            data.put("answerQuestionFlag", flags[3]);
            data.put("tutorialFlag", flags[4]);
            return data;
        });
    }

    /**
     * The user's uncollected bubbles: today's bubble from each catalogue source (yesterday's
     * uncollected daily bubbles are gone), the one-time new-user gift, and any other area added.
     * Call while holding the user's lock.
     */
    private List<Map<String, Object>> bubbles(Store.User u) {
        List<Map<String, Object>> list = u.attr("energyBubbles", CopyOnWriteArrayList::new);
        String today = store.today();
        if (!today.equals(u.attrs.get("bubbleDay"))) {
            u.attrs.put("bubbleDay", today);
            list.removeIf(b -> "daily".equals(b.get("origin")) && !today.equals(b.get("day")));
            for (JsonElement e : store.catalogueArray("energyBubbleSources")) {
                list.add(bubble(e.getAsJsonObject(), "daily", today));
            }
        }
        if (u.attrs.putIfAbsent("newUserGift", Boolean.TRUE) == null) {
            JsonObject gift = store.catalogueObject("energyNewUserBubble");
            if (gift.size() > 0) {
                list.add(0, bubble(gift, "gift", ""));
            }
        }
        return list;
    }

    private Map<String, Object> bubble(JsonObject src, String origin, String day) {
        Map<String, Object> b = new ConcurrentHashMap<>();
        b.put("id", "E" + store.nextId());
        b.put("scene", str(src, "scene"));
        b.put("type", str(src, "type"));
        b.put("source", str(src, "source"));
        b.put("unit", str(src, "unit"));
        b.put("value", num(src, "value"));
        b.put("carbon", num(src, "carbon"));
        b.put("rewardPopupImage", str(src, "rewardPopupImage"));
        b.put("origin", origin);
        b.put("day", day);
        return b;
    }

    /**
     * The user's team invitations; a new list is seeded once from the invitation messages of the
     * inbox (same serialId, company and expiry), so the home banner and the message agree.
     */
    private List<Map<String, Object>> invitations(Store.User u) {
        synchronized (u) {
            List<Map<String, Object>> list = u.attr("teamInvitations", CopyOnWriteArrayList::new);
            if (u.attrs.putIfAbsent("invitationsSeeded", Boolean.TRUE) == null) {
                for (Map<String, Object> m : MessageRoutes.inbox(store, u)) {
                    if (m.get("serialId") == null || m.get("companyId") == null) {
                        continue;
                    }
                    Map<String, Object> inv = new ConcurrentHashMap<>();
                    inv.put("serialId", String.valueOf(m.get("serialId")));
                    inv.put("comId", String.valueOf(m.get("companyId")));
                    inv.put("ownerId", u.id);
                    inv.put("status", 0);
                    inv.put("inviteTime", m.get("time") + ":00");
                    inv.put("inviteExpiredTime", String.valueOf(m.get("inviteExpiredTime")));
                    inv.put("joinUploadStatus", 0);
                    inv.put("leaveUploadStatus", 0);
                    // an invitation already answered in the message counts as read
                    boolean read = !"1".equals(String.valueOf(m.get("applyStatus")));
                    inv.put("readFlag", read ? "1" : "0");
                    list.add(inv);
                }
            }
            return list;
        }
    }

    private static boolean isUnread(Map<String, Object> inv) {
        Object f = inv.get("readFlag");
        return f == null || "0".equals(String.valueOf(f)) || "false".equals(String.valueOf(f));
    }

    /** sign today, avatar, nickname, answered a question, read material. */
    private boolean[] missionFlags(Store.User u) {
        return new boolean[]{
                store.today().equals(u.attrs.get("lastSignDate")),
                u.image != null && !u.image.isEmpty(),
                Boolean.TRUE.equals(u.attrs.get("nickNameChanged")),
                Boolean.TRUE.equals(u.attrs.get("questionAnswered")),
                Boolean.TRUE.equals(u.attrs.get("materialRead"))};
    }

    private boolean missionsDone(Store.User u) {
        for (boolean f : missionFlags(u)) {
            if (!f) {
                return false;
            }
        }
        return true;
    }

    private double withdrawable(Store.User u) {
        JsonObject rate = store.catalogueObject("carbonExchange");
        return BigDecimal.valueOf(u.carbon).divide(BigDecimal.valueOf(num(rate, "carbonGramsPerYuan")), 6, RoundingMode.DOWN)
                .add(BigDecimal.valueOf(u.energy).divide(BigDecimal.valueOf(num(rate, "energyGramsPerYuan")), 6, RoundingMode.DOWN))
                .doubleValue();
    }

    private static double spent(Store.User u, String key) {
        Object v = u.attrs.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    private static void addSpent(Store.User u, String key, double delta) {
        u.attrs.merge(key, delta, (a, b) -> ((Number) a).doubleValue() + ((Number) b).doubleValue());
    }

    // ---------------------------------------------------------------- town

    private void registerTown(BackendServer server) {
        server.route("GET", "/town/isJoin", req -> town(req.user()) != null);
        server.route("GET", "/town/guide", req -> {
            req.user();
            JsonObject office = config("ChiefOffice");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("buildingConfigId", str(office, "configId"));
            data.put("buildingType", "ChiefOffice");
            data.put("buildingName", str(office, "buildingName"));
            data.put("buildingLocation", str(office, "location"));
            data.put("buildingImg", image("ChiefOffice", "default", 1));
            data.put("upgradeType", "build");
            data.put("userHaveFlag", 0);
            return data;
        });
        server.route("POST", "/town/build", req -> {
            Store.User u = req.user();
            String type = req.str("buildingType", "");
            JsonObject c = config(type);
            if (c == null || !str(c, "configId").equals(req.str("buildingConfigId", ""))) {
                throw ApiError.refused("建筑不存在");
            }
            synchronized (u) {
                Town town = town(u);
                if (town == null) {
                    if (!type.equals("ChiefOffice")) {
                        throw ApiError.refused("请先建造镇长办公室");
                    }
                    town = new Town();
                    town.id = "T" + store.nextId();
                    town.name = u.nickName + "的小镇";
                    town.buildDate = store.today();
                    u.attrs.put("town", town);
                } else if (town.buildings.containsKey(type)) {
                    throw ApiError.refused("该建筑已建造");
                } else if (!unlocked(u, c)) {
                    throw ApiError.refused("未解锁：" + str(c, "unlockDesc"));
                }
                Building b = new Building();
                b.id = "B" + store.nextId();
                b.type = type;
                b.location = req.str("buildingLocation", str(c, "location"));
                b.buildDate = store.today();
                town.buildings.put(type, b);
                town.seen.add(type);
            }
            return null;
        });
        // 天气按城市和日期从目录里取一种
        server.route("GET", "/town/weather", req -> {
            JsonArray texts = store.catalogueArray("townWeather");
            if (texts.size() == 0) {
                throw ApiError.refused("暂无天气");
            }
            String city = req.str("cityCode", "");
            int i = Math.floorMod((city + "|" + store.today()).hashCode(), texts.size());
            Map<String, Object> live = new LinkedHashMap<>();
            live.put("weather", texts.get(i).getAsString());
            Map<String, Object> data = new LinkedHashMap<>();
            List<Object> lives = new ArrayList<>();
            lives.add(live);
            data.put("lives", lives);
            return data;
        });
        server.route("GET", "/town/buildings", req -> {
            Store.User u = req.user();
            Town town = requireTown(u);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : store.catalogueArray("townBuildings")) {
                Map<String, Object> row = row(u, town, e.getAsJsonObject());
                row.remove("buildingName");
                row.remove("buildingLocation");
                row.remove("check");
                list.add(row);
            }
            return list;
        });
        server.route("POST", "/town/buildList", req -> {
            Store.User u = req.user();
            Town town = town(u);
            int type = req.integer("type", 1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : store.catalogueArray("townBuildings")) {
                JsonObject c = e.getAsJsonObject();
                if (type == 1 || String.valueOf(type).equals(str(c, "category"))) {
                    list.add(row(u, town, c));
                }
            }
            return list;
        });
        server.route("POST", "/town/newBuild", req -> {
            Store.User u = req.user();
            Town town = requireTown(u);
            synchronized (u) {
                for (JsonElement e : store.catalogueArray("townBuildings")) {
                    JsonObject c = e.getAsJsonObject();
                    if (unlocked(u, c)) {
                        town.seen.add(str(c, "buildingType"));
                    }
                }
            }
            return null;
        });
        server.route("GET", "/town/progress", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : store.catalogueArray("townBuildings")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "unlockScene").isEmpty()) {
                    continue;
                }
                int target = (int) num(c, "unlockTarget");
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", str(c, "configId"));
                p.put("buildingType", str(c, "buildingType"));
                p.put("buildingName", str(c, "buildingName"));
                p.put("buildingTips", str(c, "tips"));
                p.put("unlockDesc", str(c, "unlockDesc"));
                p.put("maxLevel", maxLevel(c));
                p.put("maxTarget", target);
                p.put("currentProcess", Math.min(target, collects(u, str(c, "unlockScene"))));
                list.add(p);
            }
            return list;
        });
        server.route("POST", "/town/buildingDetail", req -> {
            Store.User u = req.user();
            JsonObject c = config(req.str("buildingType", ""));
            if (c == null) {
                throw ApiError.refused("建筑不存在");
            }
            return detail(u, town(u), c);
        });
        server.route("POST", "/town/updateName", req -> {
            Store.User u = req.user();
            String name = req.str("townName", "").trim();
            if (name.isEmpty()) {
                throw ApiError.refused("小镇名称不能为空");
            }
            if (name.length() > 12) {
                throw ApiError.refused("小镇名称不能超过12个字");
            }
            requireTown(u).name = name;
            return new BackendServer.Reply("小镇名称已修改为" + name, name);
        });
        server.route("POST", "/town/upgrade", req -> {
            Store.User u = req.user();
            synchronized (u) {
                Town town = requireTown(u);
                Building b = town.buildings.get(req.str("buildingType", ""));
                if (b == null || !b.id.equals(req.str("id"))) {
                    throw ApiError.refused("尚未建造该建筑");
                }
                JsonObject c = config(b.type);
                if (b.level >= maxLevel(c)) {
                    throw ApiError.refused("已达到最高等级");
                }
                if (req.integer("nextLevel", -1) != b.level + 1) {
                    throw ApiError.refused("建筑等级已变化，请刷新后重试");
                }
                double cost = upgradeCost(c, b.level);
                if (u.energy < cost) {
                    throw ApiError.refused("能量不足，升级需要" + fmt(cost) + "g能量");
                }
                u.energy -= cost;
                addSpent(u, "energySpent", cost);
                b.level++;
            }
            return null;
        });
        server.route("GET", "/town/skinList", req -> {
            Store.User u = req.user();
            Town town = town(u);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : store.catalogueArray("townSkins")) {
                JsonObject s = e.getAsJsonObject();
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("name", str(s, "name"));
                bean.put("skin", str(s, "skin"));
                bean.put("check", str(s, "skin").equals(town == null ? "default" : town.skin));
                list.add(bean);
            }
            return list;
        });
        server.route("POST", "/town/updateSkin", req -> {
            Store.User u = req.user();
            String skin = req.str("skin", "");
            boolean known = false;
            for (JsonElement e : store.catalogueArray("townSkins")) {
                known |= skin.equals(str(e.getAsJsonObject(), "skin"));
            }
            if (!known) {
                throw ApiError.refused("皮肤不存在");
            }
            synchronized (u) {
                Town town = requireTown(u);
                String configId = req.str("buildingConfigId", "");
                for (Building b : town.buildings.values()) {
                    if (configId.equals(str(config(b.type), "configId"))) {
                        b.skin = skin;
                        town.skin = skin;
                        return null;
                    }
                }
            }
            throw ApiError.refused("尚未建造该建筑");
        });
    }

    private static Town town(Store.User u) {
        return (Town) u.attrs.get("town");
    }

    private static Town requireTown(Store.User u) {
        Town town = town(u);
        if (town == null) {
            throw ApiError.refused("请先创建小镇");
        }
        return town;
    }

    private JsonObject config(String type) {
        for (JsonElement e : store.catalogueArray("townBuildings")) {
            if (type.equals(str(e.getAsJsonObject(), "buildingType"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int maxLevel(JsonObject c) {
        return (c.has("upgradeCosts") ? c.getAsJsonArray("upgradeCosts").size() : 0) + 1;
    }

    /** Energy to go from level to level + 1. */
    private static double upgradeCost(JsonObject c, int level) {
        return c.getAsJsonArray("upgradeCosts").get(level - 1).getAsDouble();
    }

    private static int collects(Store.User u, String scene) {
        Map<String, Integer> counts = u.attr("sceneCollects", ConcurrentHashMap::new);
        return counts.getOrDefault(scene, 0);
    }

    private static boolean unlocked(Store.User u, JsonObject c) {
        String scene = str(c, "unlockScene");
        return scene.isEmpty() || collects(u, scene) >= num(c, "unlockTarget");
    }

    /** "build" can be built, "lock" not yet unlocked, "upgrade" owned and affordable, "none" otherwise. */
    private static String upgradeType(Store.User u, Town town, JsonObject c) {
        Building b = town == null ? null : town.buildings.get(str(c, "buildingType"));
        if (b == null) {
            return town != null && unlocked(u, c) ? "build" : "lock";
        }
        return b.level < maxLevel(c) && u.energy >= upgradeCost(c, b.level) ? "upgrade" : "none";
    }

    private static String image(String type, String skin, int level) {
        return "https://cdn.example/town/" + skin + "/" + type + "_" + level + ".png";
    }

    private Map<String, Object> row(Store.User u, Town town, JsonObject c) {
        String type = str(c, "buildingType");
        Building b = town == null ? null : town.buildings.get(type);
        String upgradeType = upgradeType(u, town, c);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("townId", town == null ? "" : town.id);
        row.put("buildingConfigId", str(c, "configId"));
        row.put("buildingType", type);
        row.put("buildingName", str(c, "buildingName"));
        row.put("buildingLocation", b == null ? str(c, "location") : b.location);
        row.put("buildingImg", b == null ? image(type, "default", 1) : image(type, b.skin, b.level));
        row.put("upgradeType", upgradeType);
        row.put("userHaveFlag", b == null ? 0 : 1);
        // 新解锁、还没看过的建筑
        row.put("check", "build".equals(upgradeType) && !town.seen.contains(type));
        return row;
    }

    private Map<String, Object> detail(Store.User u, Town town, JsonObject c) {
        String type = str(c, "buildingType");
        Building b = town == null ? null : town.buildings.get(type);
        int max = maxLevel(c);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", b == null ? "" : b.id);
        d.put("townId", town == null ? "" : town.id);
        d.put("townName", town == null ? "" : town.name);
        d.put("buildingType", type);
        d.put("buildingName", str(c, "buildingName"));
        d.put("buildingImg", b == null ? image(type, "default", 1) : image(type, b.skin, b.level));
        d.put("buildingTips", str(c, "tips"));
        d.put("buildDate", b == null ? "" : b.buildDate);
        d.put("buildingNum", town == null ? 0 : town.buildings.size());
        d.put("buildingLevel", b == null ? 0 : b.level);
        d.put("maxLevel", max);
        d.put("nextLevel", b == null ? 1 : Math.min(b.level + 1, max));
        d.put("nextLevelId", str(c, "configId") + "-L" + (b == null ? 1 : Math.min(b.level + 1, max)));
        d.put("userHaveFlag", b == null ? 0 : 1);
        d.put("upgradeType", upgradeType(u, town, c));
        d.put("unlockDesc", str(c, "unlockDesc"));
        for (String key : new String[]{"buttonName", "clickInteractive", "urmDesc", "urmButtonName", "urmUrl"}) {
            d.put(key, str(c, key));
        }
        List<Map<String, Object>> process = new ArrayList<>();
        if (b != null && b.level < max) {
            int cost = (int) upgradeCost(c, b.level);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", b.id + "-L" + (b.level + 1));
            p.put("townBuildingId", b.id);
            p.put("ownerId", u.id);
            p.put("buildingType", type);
            p.put("currentLevel", b.level);
            p.put("currentLevelId", str(c, "configId") + "-L" + b.level);
            p.put("nextLevel", b.level + 1);
            p.put("nextLevelId", str(c, "configId") + "-L" + (b.level + 1));
            p.put("conditionType", "energy");
            p.put("upgradeTarget", cost);
            p.put("speed", (int) Math.min(cost, Math.floor(u.energy)));
            p.put("conditionTips", "升级需消耗" + cost + "g能量");
            process.add(p);
        }
        d.put("townBuildingProcessVoList", process);
        return d;
    }

    // ---------------------------------------------------------------- helpers


    private static double toDouble(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
    }

    /** Grams: "12", "12.5". */
    static String fmt(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Yuan: "1.50". */
    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.DOWN).toPlainString();
    }
}
