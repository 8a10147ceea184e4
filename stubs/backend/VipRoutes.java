package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.Store.num;
import static backend.Store.str;

/**
 * Part of the stand-in for the app's backend server: the VIP membership — description, state,
 * SKUs, orders, member prizes and the carbon/points that may be deducted from the price.
 * <p>
 * This is also the billing stand-in: an order is paid through the e-CNY wallet, which does not
 * exist here, so every order stays unpaid ("01"). No route or parameter sets an order paid; only
 * test code may set {@link Order#status} to "02". When a route then sees the paid order it grants
 * the membership (SKU days added to the current expiry, or to now) and takes the deducted carbon
 * or points.
 * <p>
 * State in {@link Store.User#attrs}: "memberOrders" (List of {@link Order}, oldest first),
 * "memberExpire" / "memberStart" (Long millis), "memberPrizes" (Set of claimed prize ids).
 * Claimed prizes add coupons to "cards" (see UserRoutes). Catalogue: "memberSkus", "memberDesc"
 * (VipDicBean), "memberPromo" (VipGetBean.member_desc), "memberPrizes".
 */
public class VipRoutes implements BackendServer.Routes {

    public static final String ORDERS = "memberOrders";
    public static final String NOT_MEMBER = "11";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** Deduction rates: grams of carbon or points per cent. */
    private static final int CARBON_PER_CENT = 1250;
    private static final int POINTS_PER_CENT = 100;

    /** A membership order. */
    public static class Order {
        public final String id;
        public final String skuId;
        public final int days;
        /** Price and amount left to pay, in cents. */
        public final int price;
        public final int payAmount;
        /** "07" carbon grams or "08" points deducted. */
        public final String payType;
        public final int point;
        public final String createTime;
        /** "01" waiting for payment; "02" paid (set by test code only). */
        public volatile String status = "01";
        boolean settled;

        Order(String id, String skuId, int days, int price, int payAmount, String payType, int point, String createTime) {
            this.id = id;
            this.skuId = skuId;
            this.days = days;
            this.price = price;
            this.payAmount = payAmount;
            this.payType = payType;
            this.point = point;
            this.createTime = createTime;
        }
    }

    /** A refusal that still carries data (code "11": the app reads the membership state from it). */
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.dictionary("member_desc", req -> store.catalogueObject("memberDesc"));
        server.route("GET", "/common/time", req -> String.valueOf(store.now()));
        server.route("GET", "/member/sku", req -> store.catalogueArray("memberSkus"));
        server.route("GET", "/member/state", req -> {
            Store.User u = req.user();
            long expire;
            synchronized (u) {
                settle(u);
                expire = expire(u);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (expire > 0) {
                data.put("memberExpireTime", store.format(DATE_TIME, expire));
            }
            data.put("systemTime", store.now());
            data.put("member_desc", store.catalogueObject("memberPromo"));
            if (expire <= store.now()) {
                throw new ApiError(NOT_MEMBER, "您还不是会员", data);
            }
            return data;
        });
        server.route("GET", "/member/payCarbonInfo", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> assets = new ArrayList<>();
            assets.add(asset("01", u.carbon));
            assets.add(asset("05", u.points));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("carbonAssetsUserInfo", assets);
            return data;
        });
        server.route("POST", "/member/open", req -> {
            Store.User u = req.user();
            JsonObject sku = sku(req.str("skuId", ""));
            int price = (int) num(sku, "discountPrice");
            String payType = req.str("payType", "07");
            int point = req.integer("point", 0);
            if (point < 0 || (!"07".equals(payType) && !"08".equals(payType))) {
                throw ApiError.refused("支付方式有误");
            }
            int deduction;
            if ("07".equals(payType)) {
                if (point > u.carbon) {
                    throw ApiError.refused("碳减排量不足");
                }
                deduction = point / CARBON_PER_CENT;
            } else {
                if (point > u.points) {
                    throw ApiError.refused("积分不足");
                }
                deduction = point / POINTS_PER_CENT;
            }
            if (deduction > price || req.integer("payAmount", -1) != price - deduction) {
                throw ApiError.refused("支付金额有误，请重新下单");
            }
            Order order = new Order("VO" + store.nextId(), str(sku, "id"), (int) num(sku, "skuValue"), price,
                    price - deduction, payType, point, store.format(DATE_TIME, store.now()));
            orders(u).add(order);
            // even a price covered by the deduction goes through the (absent) wallet: never paid here
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("respCd", "0000");
            data.put("dcepUrl", "intent://pay?orderNo=" + order.id + "&amount=" + order.payAmount
                    + "#Intent;scheme=dcep;package=cn.gov.pbc.dcep;end");
            return data;
        });
        server.route("GET", "/member/order", req -> {
            Store.User u = req.user();
            List<Order> orders = orders(u);
            if (orders.isEmpty()) {
                throw ApiError.refused("暂无订单");
            }
            synchronized (u) {
                settle(u);
            }
            return orders.get(orders.size() - 1).status;
        });
        server.route("POST", "/member/info", req -> {
            Store.User u = req.user();
            synchronized (u) {
                settle(u);
                long expire = requireMember(u);
                Set<String> claimed = claimed(u);
                long saved = 0;
                List<Map<String, Object>> prizes = new ArrayList<>();
                for (JsonElement e : store.catalogueArray("memberPrizes")) {
                    JsonObject p = e.getAsJsonObject();
                    boolean got = claimed.contains(str(p, "id"));
                    if (got) {
                        saved += (long) (num(p, "prizeValue") * num(p, "prizeNum"));
                    }
                    Map<String, Object> bean = new LinkedHashMap<>();
                    for (String key : new String[]{"id", "prizeName", "prizeImage", "prizeNum", "prizeValue", "prizeDesc", "prizeTips"}) {
                        bean.put(key, str(p, key));
                    }
                    bean.put("prizeStatus", got ? "01" : "00");
                    bean.put("startTime", store.format(DATE_TIME, prizeStart(u, p)));
                    bean.put("endTime", store.format(DATE_TIME, expire));
                    prizes.add(bean);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("memberSavedMoney", String.valueOf(saved));
                data.put("expireTime", store.format(DATE_TIME, expire));
                data.put("memberPrizeInfoList", CommunityRoutes.page(prizes, Math.max(0, req.integer("page", 0)), req.integer("size", 10)));
                return data;
            }
        });
        server.route("POST", "/member/drawPrize", req -> {
            Store.User u = req.user();
            synchronized (u) {
                settle(u);
                requireMember(u);
                JsonObject prize = null;
                for (JsonElement e : store.catalogueArray("memberPrizes")) {
                    if (str(e.getAsJsonObject(), "id").equals(req.str("id"))) {
                        prize = e.getAsJsonObject();
                    }
                }
                if (prize == null) {
                    throw ApiError.refused("权益不存在");
                }
                if (prizeStart(u, prize) > store.now()) {
                    throw ApiError.refused("还未到领取时间");
                }
                if (!claimed(u).add(str(prize, "id"))) {
                    throw ApiError.refused("该权益已领取");
                }
                Map<String, Integer> cards = u.attr("cards", ConcurrentHashMap::new);
                cards.merge("COUPON", (int) num(prize, "prizeNum"), Integer::sum);
                return "领取成功，" + str(prize, "prizeName") + "已放入卡券";
            }
        });
    }

    private static Map<String, Object> asset(String code, double balance) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("carbonAssetsTypeCode", code);
        a.put("balanceCarbonAssetsGram", String.valueOf((long) Math.floor(balance)));
        return a;
    }

    private JsonObject sku(String id) {
        for (JsonElement e : store.catalogueArray("memberSkus")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        throw ApiError.refused("会员套餐不存在");
    }

    static List<Order> orders(Store.User u) {
        return u.attr(ORDERS, CopyOnWriteArrayList::new);
    }

    private static long expire(Store.User u) {
        Object e = u.attrs.get("memberExpire");
        return e instanceof Number ? ((Number) e).longValue() : 0;
    }

    private long requireMember(Store.User u) {
        long expire = expire(u);
        if (expire <= store.now()) {
            throw new ApiError(NOT_MEMBER, "开通会员后可享受会员权益");
        }
        return expire;
    }

    private static Set<String> claimed(Store.User u) {
        return u.attr("memberPrizes", ConcurrentHashMap::newKeySet);
    }

    private long prizeStart(Store.User u, JsonObject prize) {
        Object start = u.attrs.get("memberStart");
        long from = start instanceof Number ? ((Number) start).longValue() : store.now();
        return from + (long) (num(prize, "startAfterDays") * DAY);
    }

    /**
     * Grants the membership for each order test code has marked paid, once: the SKU's days from
     * the current expiry (or from now), and takes the deducted carbon or points. Call while holding
     * the user's lock.
     */
    private void settle(Store.User u) {
        for (Order o : orders(u)) {
            if (!"02".equals(o.status) || o.settled) {
                continue;
            }
            o.settled = true;
            long now = store.now();
            long expire = expire(u);
            if (expire <= now) {
                u.attrs.put("memberStart", now);
            }
            long until = Math.max(now, expire) + o.days * DAY;
            u.attrs.put("memberExpire", until);
            if ("07".equals(o.payType)) {
                double grams = Math.min(o.point, u.carbon);
                u.carbon -= grams;
                Object spent = u.attrs.get("carbonSpent");
                u.attrs.put("carbonSpent", (spent instanceof Number ? ((Number) spent).doubleValue() : 0) + grams);
            } else {
                u.points -= Math.min(o.point, u.points);
            }
            Map<String, Object> jump = new HashMap<>();
            MessageRoutes.deliver(store, u, MessageRoutes.message(store, MessageRoutes.TYPE_SYSTEM, "会员开通成功",
                    "您的会员已生效，有效期至" + store.format("yyyy-MM-dd", until) + "，快去会员中心领取权益吧", jump));
        }
    }

}
