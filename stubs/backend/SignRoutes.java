package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;

import static backend.Store.num;
import static backend.Store.str;
import static backend.TaskRoutes.copy;
import static backend.TaskRoutes.objects;

/**
 * Part of the stand-in for the app's backend server: the weekly sign-in calendar (sign, make-up
 * with a "SIGN" card, daily energy and prizes, the 7-day prize list, the rule) and the daily
 * fortune sign-in 求签 (fortunes, fragments, make-up days, exchange, history, share).
 * <p>
 * State kept in {@link Store.User#attrs}: "signDates" (sorted Set of yyyy-MM-dd signed in the
 * calendar), "lastSignDate" (read by HomeRoutes), "continWeek" (Monday of the last week whose
 * full-week prize was paid), "fortuneRecords" (sorted Map yyyy-MM-dd → SignBean fields),
 * "fortune" ({@link Fortune}), "lastShareDate"; make-up cards are UserRoutes' "cards" key "SIGN",
 * membership is VipRoutes' "memberExpire". Energy is paid as a home-screen bubble.
 */
public class SignRoutes implements BackendServer.Routes {

    private static final String[] DAY_TITLES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /** A day known to be 甲子日. */
    private static final LocalDate JIAZI_DAY = LocalDate.of(1949, 10, 1);

    /** A user's fragments and monthly counts of the fortune sign-in (tests may seed usable fragments). */
    public static class Fortune {
        public int usable;
        /** "yyyy-MM|prizeId" → exchanges. */
        final Map<String, Integer> exchanged = new ConcurrentHashMap<>();
        /** "yyyy-MM" → make-up cards used. */
        final Map<String, Integer> cardsUsed = new ConcurrentHashMap<>();
    }

    private Store store;
    /** prizeId → stock left of the calendar's special prizes. */
    private final Map<String, Integer> stock = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        store = server.store;
        registerCalendar(server);
        registerFortune(server);
    }

    public static NavigableSet<String> signDates(Store.User u) {
        return u.attr("signDates", ConcurrentSkipListSet::new);
    }

    public static NavigableMap<String, Map<String, Object>> fortuneRecords(Store.User u) {
        return u.attr("fortuneRecords", ConcurrentSkipListMap::new);
    }

    // ---------------------------------------------------------------- calendar

    private void registerCalendar(BackendServer server) {
        server.route("POST", "/signIn/getSignInInfo", req -> {
            Store.User u = req.user();
            LocalDate today = today();
            LocalDate monday = monday(today);
            List<JsonObject> days = weekDays();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                LocalDate d = monday.plusDays(i);
                JsonObject c = i < days.size() ? days.get(i) : new JsonObject();
                boolean signed = signDates(u).contains(d.toString());
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", d.equals(today) ? "今天" : DAY_TITLES[i]);
                item.put("prize", fmtInt(num(c, "prize")));
                item.put("unit", str(c, "unit"));
                item.put("today", d.equals(today));
                item.put("haveSign", signed);
                item.put("lostSign", !signed && d.isBefore(today));
                item.put("identityFlag", c.has("identityFlag") ? str(c, "identityFlag") : "N");
                item.put("urmPrizeFlag", prizeLeft(c.getAsJsonObject("urmPrize")) ? "Y" : "N");
                list.add(item);
            }
            JsonObject contin = store.catalogueObject("signInWeek").getAsJsonObject("contin");
            List<Map<String, Object>> continList = new ArrayList<>();
            if (contin != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", str(contin, "title"));
                item.put("prize", fmtInt(num(contin, "prize")));
                item.put("unit", str(contin, "unit"));
                item.put("today", false);
                item.put("haveSign", monday.toString().equals(u.attrs.get("continWeek")));
                item.put("lostSign", false);
                item.put("identityFlag", "N");
                item.put("urmPrizeFlag", prizeLeft(contin.getAsJsonObject("urmPrize")) ? "Y" : "N");
                continList.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("todaySign", signDates(u).contains(today.toString()) ? "1" : "0");
            data.put("continDay", String.valueOf(streak(signDates(u))));
            data.put("cardNum", cards(u));
            data.put("signInDayList", list);
            data.put("continPrizeList", continList);
            return data;
        });
        server.route("POST", "/signIn/sign", req -> {
            Store.User u = req.user();
            synchronized (u) {
                if (signDates(u).contains(today().toString())) {
                    throw ApiError.refused("今天已经签到过了，明天再来吧");
                }
                return signDay(u, today(), true);
            }
        });
        // weekNum 1..7：本周周一到周日中已过去的一天
        server.route("POST", "/signIn/replenish", req -> {
            Store.User u = req.user();
            int weekNum = req.integer("weekNum", 0);
            if (weekNum < 1 || weekNum > 7) {
                throw ApiError.refused("请选择补签日期");
            }
            LocalDate day = monday(today()).plusDays(weekNum - 1);
            synchronized (u) {
                if (!day.isBefore(today())) {
                    throw ApiError.refused("只能补签已经错过的日期");
                }
                if (signDates(u).contains(day.toString())) {
                    throw ApiError.refused("该日已签到");
                }
                useCard(u);
                return signDay(u, day, false);
            }
        });
        server.route("POST", "/signIn/list/prize", req -> {
            req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject c : weekDays()) {
                list.add(sevenSign(str(c, "stage"), c.getAsJsonObject("urmPrize")));
            }
            JsonObject contin = store.catalogueObject("signInWeek").getAsJsonObject("contin");
            if (contin != null) {
                list.add(sevenSign("CONTIN", contin.getAsJsonObject("urmPrize")));
            }
            return list;
        });
        server.route("POST", "/signIn/rule", req -> store.catalogueObject("signInRule"));
        server.route("GET", "/urm/getPrizeDesc", req -> {
            String id = req.str("prizeId", "");
            for (JsonObject p : allPrizes()) {
                if (id.equals(str(p, "prizeId"))) {
                    return str(p, "desc");
                }
            }
            throw ApiError.refused("奖品不存在");
        });
    }

    /**
     * Records a sign-in and pays it: the day's energy as a bubble, today's special prize while in
     * stock, and the full-week prize once the whole week is signed. Call holding the user's lock.
     */
    private Map<String, Object> signDay(Store.User u, LocalDate day, boolean isToday) {
        signDates(u).add(day.toString());
        if (isToday) {
            u.attrs.put("lastSignDate", day.toString());
        }
        int index = day.getDayOfWeek().getValue() - 1;
        List<JsonObject> days = weekDays();
        JsonObject c = index < days.size() ? days.get(index) : new JsonObject();
        double energy = num(c, "prize");
        if (energy > 0) {
            TaskRoutes.addBubble(store, u, energy, "04", "签到奖励");
        }
        List<Map<String, Object>> urm = new ArrayList<>();
        if (isToday && takePrize(c.getAsJsonObject("urmPrize"))) {
            urm.add(urmPrize(u, c.getAsJsonObject("urmPrize"), str(c, "stage")));
        }
        String monday = monday(today()).toString();
        JsonObject contin = store.catalogueObject("signInWeek").getAsJsonObject("contin");
        if (contin != null && weekSigned(u) && !monday.equals(u.attrs.get("continWeek"))) {
            u.attrs.put("continWeek", monday);
            if (num(contin, "prize") > 0) {
                TaskRoutes.addBubble(store, u, num(contin, "prize"), "04", str(contin, "title"));
            }
            if (takePrize(contin.getAsJsonObject("urmPrize"))) {
                urm.add(urmPrize(u, contin.getAsJsonObject("urmPrize"), "CONTIN"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("prize", fmtInt(energy));
        data.put("unit", str(c, "unit"));
        data.put("urmPrize", urm.isEmpty() ? null : urm);
        return data;
    }

    private boolean weekSigned(Store.User u) {
        LocalDate monday = monday(today());
        for (int i = 0; i < 7; i++) {
            if (!signDates(u).contains(monday.plusDays(i).toString())) {
                return false;
            }
        }
        return true;
    }

    /** Pays a special prize (energy bubble, points or a card) and describes it as SignResultBean.UrmPrize. */
    private Map<String, Object> urmPrize(Store.User u, JsonObject p, String stage) {
        String type = str(p, "prizeType");
        double value = num(p, "prizeValue");
        if ("ENERGY".equals(type)) {
            TaskRoutes.addBubble(store, u, value, "04", str(p, "prizeName"));
        } else if ("POINTS".equals(type)) {
            u.points += (int) value;
        } else if ("CARD_SIGN".equals(type)) {
            TaskRoutes.addCard(u, "SIGN", (int) Math.max(1, value));
        } else {
            TaskRoutes.addCard(u, "COUPON", 1);
        }
        Map<String, Object> bean = copy(p, "prizeId", "prizeType", "prizeName", "prizeImg", "prizeTips", "prizeValueUnit");
        bean.put("id", store.nextId());
        bean.put("ownerId", u.id);
        bean.put("phone", u.phone);
        bean.put("actCode", "SIGN_IN");
        bean.put("prizeValue", fmtInt(value));
        bean.put("stage", stage);
        bean.put("sendDate", store.today());
        bean.put("sendFlag", "Y");
        bean.put("createTime", store.format(TaskRoutes.DATE_TIME, store.now()));
        return bean;
    }

    private Map<String, Object> sevenSign(String stage, JsonObject p) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("stage", stage);
        int left = p == null ? 0 : left(p);
        bean.put("stock", left);
        if (p != null) {
            Map<String, Object> prize = copy(p, "prizeId", "prizeType", "prizeName", "prizeImg", "prizeValueUnit", "prizeTips");
            prize.put("prizeValue", fmtInt(num(p, "prizeValue")));
            prize.put("actCode", "SIGN_IN");
            prize.put("stage", stage);
            prize.put("stock", left);
            prize.put("identityFlag", "N");
            prize.put("remarkRule", str(p, "desc"));
            prize.put("disabled", false);
            bean.put("actPrize", prize);
        }
        return bean;
    }

    private List<JsonObject> weekDays() {
        return objects(store.catalogueObject("signInWeek").getAsJsonArray("days"));
    }

    private List<JsonObject> allPrizes() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : weekDays()) {
            if (c.has("urmPrize")) {
                list.add(c.getAsJsonObject("urmPrize"));
            }
        }
        JsonObject contin = store.catalogueObject("signInWeek").getAsJsonObject("contin");
        if (contin != null && contin.has("urmPrize")) {
            list.add(contin.getAsJsonObject("urmPrize"));
        }
        return list;
    }

    private int left(JsonObject p) {
        return stock.computeIfAbsent(str(p, "prizeId"), k -> (int) num(p, "stock"));
    }

    private boolean prizeLeft(JsonObject p) {
        return p != null && left(p) > 0;
    }

    private boolean takePrize(JsonObject p) {
        if (p == null) {
            return false;
        }
        left(p);
        boolean[] taken = {false};
        stock.computeIfPresent(str(p, "prizeId"), (k, n) -> {
            taken[0] = n > 0;
            return n > 0 ? n - 1 : n;
        });
        return taken[0];
    }

    // ---------------------------------------------------------------- fortune sign-in

    private void registerFortune(BackendServer server) {
        // 记录：date 前 7 天（周视图）及 date 所在整月（日历）
        server.route("POST", "/fortuneSign/record", req -> {
            Store.User u = req.user();
            LocalDate date;
            try {
                date = LocalDate.parse(req.str("date", ""));
            } catch (Exception e) {
                throw ApiError.refused("日期格式错误");
            }
            LocalDate first = date.withDayOfMonth(1);
            LocalDate from = date.minusDays(6).isBefore(first) ? date.minusDays(6) : first;
            LocalDate to = date.withDayOfMonth(date.lengthOfMonth());
            return new ArrayList<>(fortuneRecords(u).subMap(from.toString(), true, to.toString(), true).values());
        });
        server.route("GET", "/fortuneSign/days", req -> String.valueOf(streak(fortuneRecords(req.user()).navigableKeySet())));
        server.route("GET", "/fortuneSign/cardNum", req -> String.valueOf(cards(req.user())));
        server.route("GET", "/fortuneSign/info", req -> {
            Store.User u = req.user();
            String month = store.today().substring(0, 7);
            int total = 0;
            for (Map<String, Object> r : fortuneRecords(u).values()) {
                if (String.valueOf(r.get("createTime")).startsWith(month)) {
                    total += ((Number) r.get("propCount")).intValue();
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalProp", String.valueOf(total));
            data.put("usableProp", String.valueOf(fortune(u).usable));
            return data;
        });
        // date 为今天：求签；为本月已过去的一天：消耗一张补签卡补签
        server.route("POST", "/fortuneSign/sign", req -> {
            Store.User u = req.user();
            LocalDate day;
            try {
                day = LocalDate.parse(req.str("date", ""));
            } catch (Exception e) {
                throw ApiError.refused("日期格式错误");
            }
            LocalDate today = today();
            synchronized (u) {
                if (fortuneRecords(u).containsKey(day.toString())) {
                    throw ApiError.refused(day.equals(today) ? "今日已求签，明天再来吧" : "该日已签到");
                }
                if (day.isAfter(today)) {
                    throw ApiError.refused("还未到求签日期");
                }
                boolean makeUp = day.isBefore(today);
                if (makeUp && day.isBefore(today.withDayOfMonth(1))) {
                    throw ApiError.refused("补签卡仅限补签本月日期");
                }
                if (makeUp) {
                    useCard(u);
                }
                JsonObject f = makeUp ? store.catalogueObject("fortuneMakeUp") : drawFortune(u, day);
                Map<String, Object> r = new ConcurrentHashMap<>();
                r.put("signDate", day.toString());
                r.put("createTime", store.format(TaskRoutes.DATE_TIME, store.now()));
                for (String key : new String[]{"signName", "signType", "yi", "ji", "shi"}) {
                    r.put(key, str(f, key));
                }
                r.put("ganZhiDate", ganZhi(day));
                r.put("propCount", (int) num(f, "props"));
                r.put("shareFlag", false);
                fortuneRecords(u).put(day.toString(), r);
                fortune(u).usable += (int) num(f, "props");
                // 连续求签满 7 天奖励一张补签卡
                int streak = streak(fortuneRecords(u).navigableKeySet());
                if (!makeUp && streak > 0 && streak % 7 == 0) {
                    TaskRoutes.addCard(u, "SIGN", 1);
                }
                return r;
            }
        });
        server.route("GET", "/fortuneSign/noSignDays", req -> {
            Store.User u = req.user();
            LocalDate today = today();
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d = today.withDayOfMonth(1); d.isBefore(today); d = d.plusDays(1)) {
                if (!fortuneRecords(u).containsKey(d.toString())) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("date", d.toString());
                    bean.put("week", String.valueOf(d.getDayOfWeek().getValue()));
                    bean.put("sign", false);
                    list.add(bean);
                }
            }
            return list;
        });
        server.route("GET", "/fortuneSign/rewardList", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject p : objects(store.catalogueArray("fortuneRewards"))) {
                Map<String, Object> bean = copy(p, "id", "name", "imageUrl", "description");
                bean.put("amount", String.valueOf((int) num(p, "amount")));
                bean.put("residueAmount", residue(u, p));
                bean.put("prizeType", p.has("prizeType") ? (int) num(p, "prizeType") : null);
                if (p.has("restrict")) {
                    Map<String, Object> param = new LinkedHashMap<>();
                    param.put("restrict", str(p, "restrict"));
                    bean.put("prizeParamObj", param);
                }
                list.add(bean);
            }
            return list;
        });
        server.route("GET", "/fortuneSign/history", req -> {
            List<Map<String, Object>> list = new ArrayList<>(fortuneRecords(req.user()).values());
            list.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
            return list;
        });
        server.route("POST", "/fortuneSign/exchange", req -> {
            Store.User u = req.user();
            JsonObject p = null;
            for (JsonObject r : objects(store.catalogueArray("fortuneRewards"))) {
                if (str(r, "id").equals(req.str("prizeId", ""))) {
                    p = r;
                }
            }
            if (p == null) {
                throw ApiError.refused("奖品不存在");
            }
            synchronized (u) {
                if ("qtx_member".equals(str(p, "restrict")) && !member(u)) {
                    throw ApiError.refused("该权益仅限省钱会员兑换");
                }
                if (residue(u, p) <= 0) {
                    throw ApiError.refused("无可兑换次数");
                }
                Fortune f = fortune(u);
                int amount = (int) num(p, "amount");
                if (f.usable < amount) {
                    throw ApiError.refused("福运碎片不足");
                }
                f.usable -= amount;
                f.exchanged.merge(store.today().substring(0, 7) + "|" + str(p, "id"), 1, Integer::sum);
                JsonObject prize = p;
                if (!p.has("prizeType")) {
                    // 抽奖：从奖池按权重抽一个
                    List<JsonObject> pool = objects(store.catalogueArray("fortuneLottery"));
                    double sum = 0;
                    for (JsonObject x : pool) {
                        sum += num(x, "weight");
                    }
                    double pick = new Random((u.id + "|" + store.now()).hashCode()).nextDouble() * sum;
                    for (JsonObject x : pool) {
                        pick -= num(x, "weight");
                        prize = x;
                        if (pick < 0) {
                            break;
                        }
                    }
                }
                applyEffect(u, prize);
                Map<String, Object> data = copy(prize, "id", "name", "imageUrl", "description");
                data.put("prizeType", prize.has("prizeType") ? (int) num(prize, "prizeType") : null);
                data.put("amount", String.valueOf(amount));
                return data;
            }
        });
        server.route("GET", "/fortuneSign/detail", req -> {
            Store.User u = req.user();
            LocalDate today = today();
            LocalDate monday = monday(today);
            List<Map<String, Object>> week = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                LocalDate d = monday.plusDays(i);
                Map<String, Object> r = fortuneRecords(u).get(d.toString());
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("energyValue", r == null ? null : r.get("propCount"));
                bean.put("id", r == null ? null : d.toString());
                bean.put("toChar", DAY_TITLES[i].substring(1));
                bean.put("dayOfWeek", i + 1);
                week.add(bean);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("consecutiveSignInDay", streak(fortuneRecords(u).navigableKeySet()));
            data.put("cardNum", cards(u));
            data.put("cardNumUse", fortune(u).cardsUsed.getOrDefault(store.today().substring(0, 7), 0));
            data.put("lastDoneDate", fortuneRecords(u).isEmpty() ? null : fortuneRecords(u).lastKey());
            data.put("taskReward", 1);
            data.put("signInList", week);
            return data;
        });
        // 分享今日签文：首次分享奖励积分
        server.route("POST", "/fortuneSign/shareBack", req -> {
            Store.User u = req.user();
            synchronized (u) {
                u.attrs.put("lastShareDate", store.today());
                Map<String, Object> r = fortuneRecords(u).get(store.today());
                if (r != null && Boolean.FALSE.equals(r.get("shareFlag"))) {
                    r.put("shareFlag", true);
                    u.points += (int) num(store.catalogueObject("fortuneShare"), "points");
                }
            }
            return null;
        });
    }

    private JsonObject drawFortune(Store.User u, LocalDate day) {
        List<JsonObject> signs = objects(store.catalogueArray("fortuneSigns"));
        if (signs.isEmpty()) {
            throw ApiError.refused("签文暂未开放");
        }
        double sum = 0;
        for (JsonObject s : signs) {
            sum += num(s, "weight");
        }
        double pick = new Random((u.id + day).hashCode()).nextDouble() * sum;
        for (JsonObject s : signs) {
            pick -= num(s, "weight");
            if (pick < 0) {
                return s;
            }
        }
        return signs.get(signs.size() - 1);
    }

    /** effect: {"card": "SIGN", "count": n} / {"points": n} / {"energy": n} / {"coupon": n}. */
    private void applyEffect(Store.User u, JsonObject p) {
        JsonObject e = p.has("effect") ? p.getAsJsonObject("effect") : new JsonObject();
        if (e.has("card")) {
            TaskRoutes.addCard(u, str(e, "card"), (int) Math.max(1, num(e, "count")));
        }
        if (e.has("points")) {
            u.points += (int) num(e, "points");
        }
        if (e.has("energy")) {
            TaskRoutes.addBubble(store, u, num(e, "energy"), "04", str(p, "name"));
        }
        if (e.has("coupon")) {
            TaskRoutes.addCard(u, "COUPON", (int) num(e, "coupon"));
        }
    }

    private int residue(Store.User u, JsonObject p) {
        int used = fortune(u).exchanged.getOrDefault(store.today().substring(0, 7) + "|" + str(p, "id"), 0);
        return Math.max(0, (int) num(p, "monthlyLimit") - used);
    }

    private boolean member(Store.User u) {
        Object e = u.attrs.get("memberExpire");
        return e instanceof Number && ((Number) e).longValue() > store.now();
    }

    public static Fortune fortune(Store.User u) {
        return u.attr("fortune", Fortune::new);
    }

    // ---------------------------------------------------------------- helpers

    private static int cards(Store.User u) {
        Map<String, Integer> cards = u.attr("cards", ConcurrentHashMap::new);
        Number n = cards.get("SIGN");
        return n == null ? 0 : n.intValue();
    }

    /** Spends a make-up card ("SIGN"); none left is refused. */
    private void useCard(Store.User u) {
        Map<String, Integer> cards = u.attr("cards", ConcurrentHashMap::new);
        boolean[] used = {false};
        cards.computeIfPresent("SIGN", (k, n) -> {
            used[0] = n > 0;
            return n > 0 ? n - 1 : n;
        });
        if (!used[0]) {
            throw ApiError.refused("补签卡不足");
        }
        fortune(u).cardsUsed.merge(store.today().substring(0, 7), 1, Integer::sum);
    }

    /** Days signed in a row up to today, or up to yesterday while today is not signed yet. */
    private int streak(NavigableSet<String> dates) {
        LocalDate d = today();
        if (!dates.contains(d.toString())) {
            d = d.minusDays(1);
        }
        int n = 0;
        while (dates.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private LocalDate today() {
        return LocalDate.parse(store.today());
    }

    private static LocalDate monday(LocalDate d) {
        return d.minusDays(d.getDayOfWeek().getValue() - 1);
    }

    /** "乙巳年 甲子日" (the year by the solar calendar). */
    static String ganZhi(LocalDate d) {
        int year = Math.floorMod(d.getYear() - 4, 60);
        int day = (int) Math.floorMod(java.time.temporal.ChronoUnit.DAYS.between(JIAZI_DAY, d), 60L);
        return "" + STEMS.charAt(year % 10) + BRANCHES.charAt(year % 12) + "年 "
                + STEMS.charAt(day % 10) + BRANCHES.charAt(day % 12) + "日";
    }

    private static String fmtInt(double v) {
        return TaskRoutes.fmt(v);
    }
}
