package com.melletro.njk.bean;

public class DrugStoreBean {
    private String organSign;
    private String easeMoUserId;
    private String easeMoUserPassword;

    public String getOrganSign() {
        return organSign;
    }

    public void setOrganSign(String organSign) {
        this.organSign = organSign;
    }

    public void setEaseMoUserId(String easeMoUserId) {
        this.easeMoUserId = easeMoUserId;
    }

    public void setEaseMoUserPassword(String easeMoUserPassword) {
        this.easeMoUserPassword = easeMoUserPassword;
    }
}
