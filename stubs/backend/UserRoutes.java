/*
 * Registers the signed-in user's account endpoints on the server and answers them from per-user
 * state: plain fields on Store.User plus attribute maps and lists that are created on first use
 * and shared between routes, such as the bound channels read by the binding, unbinding and
 * auth-list routes. The store field is set in register, so it must run before any handler is
 * called. The card and Alipay binding routes check every other user and then write inside one
 * class-wide lock, so that two requests cannot both claim the same card number or Alipay id.
 * Card-photo recognition writes the upload to a temporary file, runs the tesseract command on it,
 * and returns the distinct digit runs of at least eight characters.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's backend server: the signed-in user's account — profile,
 * uploads, bindings (WeChat, transit card, T3 and the H5 channels), real-name state, notice and
 * collect settings, city authorisation, card counts, step uploads, feedback and account closing.
 * <p>
 * State kept in {@link Store.User#attrs} that other areas may use: "authChannels" (Map channel →
 * detail: "qinDaoTong" → card number, "t3Taxi" → phone, "hello_bike"/"qdmetro" → ""), "cards"
 * (Map card type "LC_FREE"/"SIGN"/"COUPON" → count), "steps" (Map yyyy-MM-dd → step count),
 * "realInfo" (Map userName, certNo, alipayId), "nickNameChanged" (Boolean), "cityAuth" (Boolean).
 */
public class UserRoutes implements BackendServer.Routes {

    private static final String[] CARD_TYPES = {"LC_FREE", "SIGN", "COUPON"};
    /** Channels whose binding is reported in UserAuthBean.h5Auth, with their auth type. */
    private static final String[][] H5_CHANNELS = {{"qdmetro", "09"}, {"hello_bike", "10"}};

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        registerProfile(server);
        registerBindings(server);
        registerRealName(server);
        registerSettings(server);
        registerFeedback(server);
    }

    private void registerProfile(BackendServer server) {
        server.route("POST", "/user/updateInfo", req -> {
            Store.User u = req.user();
            String name = req.str("userName", "").trim();
            if (name.isEmpty()) {
                throw ApiError.refused("昵称不能为空");
            }
            if (name.length() > 16) {
                throw ApiError.refused("昵称不能超过16个字");
            }
            if (!name.equals(u.nickName)) {
                u.attrs.put("nickNameChanged", Boolean.TRUE);
            }
            u.nickName = name;
            String img = req.str("imgUrl");
            if (img != null) {
                u.image = img;
            }
            return null;
        });
        // 注销：账号不能再登录（登录答 410），微信与各渠道绑定释放
        server.route("POST", "/user/destroy", req -> {
            Store.User u = req.user();
            u.destroyed = true;
            u.wxOpenId = null;
            channels(u).clear();
            store.logout(u);
            return null;
        });
        server.route("POST", "/user/upload", req -> {
            req.user();
            Req.Upload file = req.files.get("file");
            if (file == null || file.data.length == 0) {
                throw ApiError.refused("请选择要上传的文件");
            }
            return store.saveUpload(file);
        });
        server.route("POST", "/community/step/latest", req -> {
            Store.User u = req.user();
            int step = req.integer("step", -1);
            if (step < 0) {
                throw ApiError.refused("步数不正确");
            }
            Map<String, Integer> steps = u.attr("steps", ConcurrentHashMap::new);
            // 同一天的步数只增不减
            steps.merge(store.today(), step, Math::max);
            return stepState(u);
        });
        server.route("POST", "/community/checkStep", req -> stepState(req.user()));
    }

    private Map<String, Object> stepState(Store.User u) {
        Map<String, Integer> steps = u.attr("steps", ConcurrentHashMap::new);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("date", store.today());
        data.put("uploaded", steps.containsKey(store.today()));
        data.put("step", String.valueOf(steps.getOrDefault(store.today(), 0)));
        return data;
    }

    private void registerBindings(BackendServer server) {
        // 琴岛通卡面识别：用 tesseract（Debian 的 tesseract-ocr）读上传的图片，答出其中 8 位以上的数字（分组的数字连起来）
        server.route("POST", "/qinDaoTong/getCardText", req -> {
            req.user();
            Req.Upload file = req.files.get("file");
            if (file == null || file.data.length == 0) {
                throw ApiError.refused("请上传卡面照片");
            }
            Path photo = Files.createTempFile("card", ".img");
            String text;
            try {
                Files.write(photo, file.data);
                Process ocr = new ProcessBuilder("tesseract", photo.toString(), "stdout")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                text = new String(ocr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                ocr.waitFor();
            } finally {
                Files.deleteIfExists(photo);
            }
            Set<String> numbers = new LinkedHashSet<>();
            Matcher m = Pattern.compile("\\d+(?: \\d+)*").matcher(text);
            while (m.find()) {
                String number = m.group().replace(" ", "");
                if (number.length() >= 8) {
                    numbers.add(number);
                }
            }
            return new ArrayList<>(numbers);
        });
        server.route("POST", "/qinDaoTong/qinDaoTongAuth", req -> {
            Store.User u = req.user();
            String cardNo = req.str("cardNo", "").trim();
            if (!cardNo.matches("\\d{8,20}")) {
                throw ApiError.refused("请输入正确的琴岛通卡号");
            }
            synchronized (UserRoutes.class) {
                for (Store.User other : store.users()) {
                    if (other != u && cardNo.equals(channels(other).get("qinDaoTong"))) {
                        throw ApiError.refused("该卡已被其他账号绑定");
                    }
                }
                String bound = channels(u).get("qinDaoTong");
                if (bound != null && !bound.equals(cardNo)) {
                    throw ApiError.refused("您已绑定琴岛通卡，请先解绑");
                }
                channels(u).put("qinDaoTong", cardNo);
            }
            return "绑定成功";
        });
        server.route("POST", "/qinDaoTong/qinDaoTongCancelAuth", req -> {
            unbind(req.user(), "qinDaoTong", "尚未绑定琴岛通卡");
            return "解绑成功";
        });
        // T3 是外部服务：这里把每个手机号都当作已注册 T3 的账号
        server.route("POST", "/user/addT3Auth", req -> {
            Store.User u = req.user();
            channels(u).put("t3Taxi", u.phone);
            return Boolean.TRUE;
        });
        server.route("POST", "/user/cancelT3Auth", req -> {
            unbind(req.user(), "t3Taxi", "尚未授权T3出行");
            return null;
        });
        server.route("POST", "/thirdLogin/unbind", req -> {
            Store.User u = req.user();
            String type = req.str("unbindingType", "");
            if (type.equals("wx")) {
                if (u.wxOpenId == null) {
                    throw ApiError.refused("尚未绑定微信");
                }
                u.wxOpenId = null;
            } else if (type.equals("hello_bike") || type.equals("qdmetro")) {
                unbind(u, type, "尚未授权该账号");
            } else {
                throw ApiError.refused("不支持的解绑类型");
            }
            return null;
        });
        server.route("POST", "/user/queryAuthList", req -> {
            Store.User u = req.user();
            Map<String, String> ch = channels(u);
            List<Map<String, Object>> normal = new ArrayList<>();
            normal.add(auth("wx", u.wxOpenId != null, "微信"));
            normal.add(auth("qinDaoTong", ch.containsKey("qinDaoTong"), ch.containsKey("qinDaoTong") ? mask(ch.get("qinDaoTong")) : ""));
            normal.add(auth("t3Taxi", ch.containsKey("t3Taxi"), "T3出行"));
            normal.add(auth("realName", u.realName, u.realName ? "已实名" : ""));
            List<Map<String, Object>> h5 = new ArrayList<>();
            for (String[] c : H5_CHANNELS) {
                if (ch.containsKey(c[0])) {
                    Map<String, Object> a = new LinkedHashMap<>();
                    a.put("channel", c[0]);
                    a.put("authType", c[1]);
                    h5.add(a);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("normalAuth", normal);
            data.put("h5Auth", h5);
            return data;
        });
    }

    private static Map<String, String> channels(Store.User u) {
        return u.attr("authChannels", ConcurrentHashMap::new);
    }

    private static void unbind(Store.User u, String channel, String notBound) {
        if (channels(u).remove(channel) == null) {
            throw ApiError.refused(notBound);
        }
    }

    private static Map<String, Object> auth(String channel, boolean bound, String remark) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("channel", channel);
        a.put("status", bound ? "1" : "0");
        a.put("remark", remark);
        return a;
    }

    /** Keeps the first three and last four characters. */
    private static String mask(String s) {
        if (s.length() <= 7) {
            return s;
        }
        StringBuilder b = new StringBuilder(s.substring(0, 3));
        for (int i = 3; i < s.length() - 4; i++) {
            b.append('*');
        }
        return b.append(s.substring(s.length() - 4)).toString();
    }

    private void registerRealName(BackendServer server) {
        // 失败时 App 会引导去实名页面
        server.route("POST", "/identity/getIdentity", req -> {
            Store.User u = req.user();
            if (!u.realName) {
                throw new ApiError(ApiError.NO_REAL_NAME, "请先完成实名认证");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("realName", true);
            return data;
        });
        server.route("POST", "/verify/getUserVerifiedInfo", req -> {
            Store.User u = req.user();
            Map<String, String> info = realInfo(u);
            if (!u.realName || info.isEmpty()) {
                throw new ApiError(ApiError.NO_REAL_NAME, "未查询到实名认证信息");
            }
            String name = info.get("userName");
            String cert = info.get("certNo");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userName", "*" + name.substring(name.length() - 1));
            data.put("certNo", cert.charAt(0) + cert.substring(1, cert.length() - 1).replaceAll(".", "*")
                    + cert.charAt(cert.length() - 1));
            return data;
        });
        server.route("POST", "/verify/getAuthParameter", req -> {
            req.user();
            return store.catalogueObject("realNameAuth");
        });
        // 支付宝授权码代表一个已实名的支付宝账号；姓名和证件号由它确定地生成
        server.route("POST", "/verify/alipayUserInfoShare", req -> {
            Store.User u = req.user();
            String code = req.str("authCode", "").trim();
            if (code.isEmpty()) {
                throw ApiError.refused("支付宝授权失败");
            }
            String alipayId = "alipay-" + code;
            synchronized (UserRoutes.class) {
                for (Store.User other : store.users()) {
                    if (other != u && alipayId.equals(realInfo(other).get("alipayId"))) {
                        throw ApiError.refused("该支付宝账号已为其他账号实名");
                    }
                }
                Map<String, String> info = realInfo(u);
                info.put("alipayId", alipayId);
                info.put("userName", "支付宝用户" + code.substring(Math.max(0, code.length() - 2)));
                info.put("certNo", "11010119900101" + String.format("%04d", Math.floorMod(code.hashCode(), 10000)));
                u.realName = true;
            }
            return null;
        });
    }

    private static Map<String, String> realInfo(Store.User u) {
        return u.attr("realInfo", ConcurrentHashMap::new);
    }

    private void registerSettings(BackendServer server) {
        server.route("POST", "/user/queryCurrentUserInfo", req -> smsState(req.user()));
        // 无参数：每次调用切换短信通知开关
        server.route("POST", "/user/updateUserSmsFlag", req -> {
            Store.User u = req.user();
            synchronized (u) {
                u.smsFlag = !u.smsFlag;
            }
            return smsState(u);
        });
        server.route("GET", "/user/cityAuth", req -> Boolean.TRUE.equals(req.user().attrs.get("cityAuth")));
        server.route("POST", "/user/cityAuth/agree", req -> {
            req.user().attrs.put("cityAuth", Boolean.TRUE);
            return Boolean.TRUE;
        });
        server.route("POST", "/user/updateCollect", req -> {
            Store.User u = req.user();
            String flag = req.str("collectFlag", "");
            if (!flag.equals("true") && !flag.equals("false")) {
                throw ApiError.refused("参数错误");
            }
            u.collectFlag = Boolean.parseBoolean(flag);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("collectFlag", u.collectFlag);
            return data;
        });
        server.route("GET", "/user/cardInfo", req -> {
            Map<String, Integer> cards = req.user().attr("cards", ConcurrentHashMap::new);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String type : CARD_TYPES) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("card_type", type);
                c.put("cardnum", String.valueOf(cards.getOrDefault(type, 0)));
                list.add(c);
            }
            return list;
        });
    }

    private static Map<String, Object> smsState(Store.User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("smsFlag", u.smsFlag);
        return data;
    }

    private void registerFeedback(BackendServer server) {
        server.route("POST", "/question/getQuestion", req -> {
            req.user();
            JsonObject fb = store.catalogueObject("feedback");
            List<Map<String, Object>> questions = new ArrayList<>();
            if (fb.has("questions")) {
                for (JsonElement e : fb.getAsJsonArray("questions")) {
                    Map<String, Object> q = new LinkedHashMap<>();
                    q.put("question", Store.str(e.getAsJsonObject(), "question"));
                    questions.add(q);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("content", Store.str(fb, "greeting"));
            data.put("questions", questions);
            return data;
        });
        // 解答放在 QuestionSolutionBean 唯一的字段 question 里
        server.route("POST", "/question/getSolution", req -> {
            req.user();
            String question = req.str("question", "").trim();
            JsonObject fb = store.catalogueObject("feedback");
            if (fb.has("questions")) {
                for (JsonElement e : fb.getAsJsonArray("questions")) {
                    JsonObject q = e.getAsJsonObject();
                    if (question.equals(Store.str(q, "question"))) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("question", Store.str(q, "solution"));
                        return data;
                    }
                }
            }
            throw ApiError.refused("暂未找到相关解答，请提交意见反馈");
        });
        server.route("POST", "/user/advice", req -> {
            Store.User u = req.user();
            String content = req.str("content", "").trim();
            if (content.isEmpty()) {
                throw ApiError.refused("请填写反馈内容");
            }
            if (content.length() > 500) {
                throw ApiError.refused("反馈内容不能超过500字");
            }
            Map<String, Object> advice = new LinkedHashMap<>();
            advice.put("id", String.valueOf(store.nextId()));
            advice.put("content", content);
            advice.put("imgUrls", req.str("imgUrls", ""));
            advice.put("createTime", store.format("yyyy-MM-dd HH:mm:ss", store.now()));
            List<Map<String, Object>> advices = u.attr("advices", CopyOnWriteArrayList::new);
            advices.add(advice);
            return advice.get("id");
        });
    }
}
