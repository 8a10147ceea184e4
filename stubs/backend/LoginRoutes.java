package backend;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's backend server: sign-in by SMS code, one-key token and WeChat
 * code, and the signed-in user's info. The user travels encrypted as the app's LoginRepository
 * reads it: param1 = AES-CBC(user JSON, AES_KEY, iv), param2 = RSA(iv) with the private half of the
 * public key that LoginRepository holds. Both keys are this project's own test key material.
 */
public class LoginRoutes implements BackendServer.Routes {

    static final String AES_KEY = "EnGEv1dh5MroYldu";
    static final String RSA_PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCZz6vgwj2NHhIZY3gZDKuqNKY48PD//ZBP9/LapCcg1G7NPjCK0mK1oocZ+HHpa0+D8rMUqSZ+3KjU88EVLaK6Ooj1tcHxzLNT8rc1ksxg0sSRhkNvODENAF5ReOE+lhz4HdI27xyo3ta1Cu8E0Qf58Zp1h5NQbq5SotKMckLD/ME7pndy55gxqzpeEuO90GSDUA+HfbkbZFC/2Ogx4aMfokaewAhESvN4bHIaBAd4HNFv8pO8Sw+6pPuuImyfwKveHz/jjQ4rb03AVb+xxLob3UXHyrLg/dU8cTrtzaMNQmfZNtuhAelrMpfV6/4oiuqXY+Xydt82Gai7Mc4fVnT6LjLFWXDJkaIPTQ7H9so7u+JG/vivPusJ5DmcWtDa5cxsCQ7blGHQOZtgNH2uNSkULNcNDtP17VfMpbvAUFEdXsTqXnLimnnzN5YssrLbAc6OTJAhgsMmzh0ObhuPSmAMi8SgAyWGxjf19lakM6W6uTOzNE0kcAS1afj+UfSLn3L3chPdSgqpxhSvo3ndRGmPWsMcHphDKouRD90gPJMnLshcbScBGIDWP6M5pseY/Ej3ktfmJZLt/q99e4Ze4Xbt2h/EBUR8vcKen7laCN/u9adBLUovivijWSHneAa+nH4YyXyDRxkNN1vwnBdDA4LGR9KFH5ROjsk18t22nT9bE+AbRc5FUf1LUEYUcNLN8r7BQ6AUlZi0yp/0YSz2RNs6XLEhfqmWTbFBBoamkS/iqlPZQrkrKh/pRzSLcVmJ5Sg4AwCW2kwZCptJQbgDAMYO/g8nVUsAA/UhA1EIHkuWfBGyNAlcTNLg2yfoHMSax7myHFHttQyH+17CN1s432OFmmowjok4t+oAhW7V6kHJeSC2Ye2e+HbuoBhyv8D43hALQNmPX8/VkLjjEmpOejXl4Qf6YuJ7yHO2/C60AfncV5E4p0bcMPS5OlYWE3zC05W7A9ihXEdNdedOya2qo4qVanJ7UvOY/iObNJEB62aKBz3c7LYH2WqTtELupu03+u4C9IpxWI4ADRQFmL+oo11toAOVlVJ5YF+p9zRwM9TlQL/TbOLSel+Or62QZurf1ZCT9RHpOyfzFioEXdR96BJVpx8j5rVzwgPKDCFLp9dwxOFKKHRi4rWoJH2Nrl/lDqGq7ESjyOYTnRhmavBZ+BBmOykT2uyGg4QOJRffUizSmqJROLwa8l4D2wStBNDMxeQDEn37ZxOEWMIj9/pKkST4sLyVoMAtVC3jGFjM5lA/WTFAmVPWoWPfnP5l6/pX/H375A+xUnn1t5Zn9cYKftvmNCxMXaqf41xjcAseFMU1cI3MqMQTMfDpLa7lt3L0eFdSMEIVxlO9/C8CYosiIcTsBcRvuMtTaDD7qti9geeCv7JiAYtms0KEGrHHQY20HgTyorH9p29J+8ExID7mYXjvbEhB8nwWsPr+weoQ/PTEV4GdqT6y/U02dOMVPauuE5MZ4wzVU9AvuZpLwN0Y6RnCqFDBks5zZIHn2EDQq6NmDODg+yHHqUD4m6/HTiGBqctEPc3lEAr7Vn0zDnceNRTSwH974KXYM/ahjRD=";
    /** The one-key login stand-in's token: this prefix and the phone number. */
    static final String ONE_KEY_TOKEN_PREFIX = "shanyan-token:";

    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        Store store = server.store;
        server.route("POST", "/CarbonMessage/SendMsg.do", req -> {
            String phone = phone(req.str("phone"));
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            smsCodes.put(phone, code);
            // No text message is sent here, unlike a real SMS sign-in backend: the six-digit code
            // is only kept in memory per phone, replacing any earlier unused code, and written to
            // the server log, where smsCode can also read it back.
            server.log("SMS code for " + phone + ": " + code);
            return null;
        });
        server.route("POST", "/Login/login", req -> {
            String phone = phone(req.str("phone"));
            takeSmsCode(phone, req.str("code"));
            return login(store.userByPhone(phone, true));
        });
        server.route("POST", "/Login/oneClickLogin", req -> {
            String token = req.str("token", "");
            if (!token.startsWith(ONE_KEY_TOKEN_PREFIX)) {
                throw ApiError.refused("一键登录失败，请使用验证码登录");
            }
            return login(store.userByPhone(phone(token.substring(ONE_KEY_TOKEN_PREFIX.length())), true));
        });
        server.route("POST", "/user/info", req -> payload(req.user()));
        server.route("POST", "/user/token/refresh", req -> {
            Store.User u = req.user();
            store.newToken(u);
            return payload(u);
        });
        server.route("POST", "/common/identifyCodeInfo", req -> {
            req.user();
            return new LinkedHashMap<String, Object>();
        });
        // WeChat: the code WeChat hands the app stands for the WeChat account (open id "wx-" + code).
        server.route("POST", "/thirdLogin/wxLogin", req -> {
            String openId = openId(req.str("code"));
            for (Store.User u : store.users()) {
                if (openId.equals(u.wxOpenId) && !u.destroyed) {
                    return login(u);
                }
            }
            Map<String, Object> unbound = new LinkedHashMap<>();
            unbound.put("openId", openId);
            unbound.put("nickname", "微信用户");
            return unbound;
        });
        server.route("POST", "/thirdLogin/bindingWx", req -> {
            Store.User u = req.user();
            String openId = openId(req.str("code"));
            for (Store.User other : store.users()) {
                if (other != u && openId.equals(other.wxOpenId)) {
                    throw ApiError.refused("该微信已绑定其他账号");
                }
            }
            u.wxOpenId = openId;
            return "绑定成功";
        });
        server.route("POST", "/thirdLogin/wxPhoneLogin", req -> {
            String phone = phone(req.str("phone"));
            takeSmsCode(phone, req.str("verifyCode"));
            Store.User u = store.userByPhone(phone, true);
            u.wxOpenId = req.str("openId");
            if (req.str("nickname") != null && u.newReg) {
                u.nickName = req.str("nickname");
            }
            return login(u);
        });
    }

    /**
     * The SMS code last sent to the phone and not yet used (the code the server logged), or null.
     */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw ApiError.refused("请输入正确的手机号");
        }
        return phone;
    }

    private static String openId(String code) {
        if (code == null || code.isEmpty()) {
            throw ApiError.refused("微信授权失败");
        }
        return "wx-" + code;
    }

    /**
     * An SMS code is accepted once.
     */
    private void takeSmsCode(String phone, String code) {
        if (code == null || code.isEmpty()) {
            throw ApiError.refused("请输入验证码");
        }
        if (!code.equals(smsCodes.get(phone))) {
            throw ApiError.refused("验证码错误");
        }
        smsCodes.remove(phone);
    }

    private Map<String, Object> login(Store.User u) throws Exception {
        if (u.destroyed) {
            throw new ApiError(ApiError.DESTROYED, "该账号已注销");
        }
        server.store.newToken(u);
        Map<String, Object> result = payload(u);
        u.newReg = false;
        return result;
    }

    /**
     * The encrypted user, as LoginResultBean carries it.
     */
    static Map<String, Object> payload(Store.User u) throws Exception {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", u.id);
        user.put("token", u.token);
        user.put("phone", u.phone);
        user.put("nickName", u.nickName);
        user.put("image", u.image);
        user.put("registerTime", u.registerTime);
        user.put("randomSeq", u.randomSeq);
        user.put("newReg", u.newReg);
        user.put("collectFlag", u.collectFlag);
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            iv.append("0123456789abcdef".charAt(RANDOM.nextInt(16)));
        }
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.toString().getBytes(StandardCharsets.UTF_8)));
        String param1 = Base64.getEncoder().encodeToString(
                aes.doFinal(new com.google.gson.Gson().toJson(user).getBytes(StandardCharsets.UTF_8)));
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        String param2 = Base64.getEncoder().encodeToString(rsa.doFinal(iv.toString().getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("param1", param1);
        result.put("param2", param2);
        return result;
    }
}
