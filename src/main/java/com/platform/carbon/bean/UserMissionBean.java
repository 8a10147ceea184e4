/*
 * Holds one user's newbie mission state as five independent booleans plus an id, a user id and a
 * url. Each flag starts false and changes only through its own setter. Nothing here derives an
 * overall done state, so a caller that needs one must combine the flags itself, for example by
 * requiring all five to be true.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Newbie mission state.
 */
public class UserMissionBean implements Serializable {
    /**
     * id is an int while userId is a String; the two are separate fields and nothing ties one to
     * the other.
     */
    private int id;
    private String userId;
    private String url;
    private boolean signFlag;
    private boolean imgUrlFlag;
    private boolean userNameFlag;
    private boolean answerQuestionFlag;
    private boolean tutorialFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSignFlag() {
        return signFlag;
    }

    public void setSignFlag(boolean signFlag) {
        this.signFlag = signFlag;
    }

    public boolean isImgUrlFlag() {
        return imgUrlFlag;
    }

    public void setImgUrlFlag(boolean imgUrlFlag) {
        this.imgUrlFlag = imgUrlFlag;
    }

    public boolean isUserNameFlag() {
        return userNameFlag;
    }

    public void setUserNameFlag(boolean userNameFlag) {
        this.userNameFlag = userNameFlag;
    }

    public boolean isAnswerQuestionFlag() {
        return answerQuestionFlag;
    }

    public void setAnswerQuestionFlag(boolean answerQuestionFlag) {
        this.answerQuestionFlag = answerQuestionFlag;
    }

    public boolean isTutorialFlag() {
        return tutorialFlag;
    }

    public void setTutorialFlag(boolean tutorialFlag) {
        this.tutorialFlag = tutorialFlag;
    }
}
