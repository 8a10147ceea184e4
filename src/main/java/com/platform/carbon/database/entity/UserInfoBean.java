/*
 * Holds the signed-in user's fields, including the token, and can render a subset of them as JSON.
 * Because the class is Serializable, Java serialization writes the whole object, token included.
 */
package com.platform.carbon.database.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user, as decrypted from the login answer and kept by Global.
 */
public class UserInfoBean implements Serializable {

    private String userId;
    private String token;
    private String phone;
    private String nickName;
    private String image;
    private String registerTime;
    private String randomSeq;
    private boolean newReg;
    private boolean collectFlag;

    /**
     * The public part of the user for web pages: id, nickname, avatar and phone.
     */
    public String getSimpleJsonString() {
        // A new HashMap is built on each call, so the key order in the JSON is not fixed; readers
        // must look keys up by name.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("nickName", nickName);
        map.put("image", image);
        map.put("phone", phone);
        // The token, randomSeq, registerTime, newReg and collectFlag are never put in the map.
        // With a default Gson, null values are dropped, so a user with no image produces JSON with
        // no image key rather than "image":null.
        return new Gson().toJson(map);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getRandomSeq() {
        return randomSeq;
    }

    public void setRandomSeq(String randomSeq) {
        this.randomSeq = randomSeq;
    }

    public boolean isNewReg() {
        return newReg;
    }

    public void setNewReg(boolean newReg) {
        this.newReg = newReg;
    }

    public boolean getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
    }
}
