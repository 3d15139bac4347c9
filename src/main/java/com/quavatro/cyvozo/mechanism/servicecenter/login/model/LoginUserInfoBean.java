package com.quavatro.cyvozo.mechanism.servicecenter.login.model;

import java.io.Serializable;

/** The last signed-in user's portrait, nick and message, kept for the next login screen. */
public class LoginUserInfoBean implements Serializable {
    private String imgUrl;
    private String name;
    private String message;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
