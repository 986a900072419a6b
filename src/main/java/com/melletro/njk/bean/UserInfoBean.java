package com.melletro.njk.bean;

public class UserInfoBean {
    private String token;
    private String userId;
    private String accountId;
    public String easeMoUserId;
    public String easeMoUserPassword;
    public String organSign;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEaseMoUserId() {
        return easeMoUserId;
    }

    public void setEaseMoUserId(String easeMoUserId) {
        this.easeMoUserId = easeMoUserId;
    }

    public String getEaseMoUserPassword() {
        return easeMoUserPassword;
    }

    public void setEaseMoUserPassword(String easeMoUserPassword) {
        this.easeMoUserPassword = easeMoUserPassword;
    }

    public String getAccountId() {
        return accountId;
    }
}
