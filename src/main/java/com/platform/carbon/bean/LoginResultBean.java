/*
 * Carries a login reply in one of two shapes, read through plain accessors: two opaque params, or
 * an openId with a nickname.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Login reply: the encrypted user (param1, param2), or a WeChat user to bind.
 */
public class LoginResultBean implements Serializable {
    /**
     * All four fields start null, and no method here checks that either pair is complete.
     */
    private String param1;
    private String param2;
    private String openId;
    private String nickname;

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
