package com.melletro.njk.bean.im;

public class PrescriptionDetailBean {
    private String prescriptionImgUrl;

    public String getPrescriptionImgUrl() {
        return prescriptionImgUrl;
    }
}
