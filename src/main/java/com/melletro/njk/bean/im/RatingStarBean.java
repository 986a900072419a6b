package com.melletro.njk.bean.im;

public class RatingStarBean {
    private int star;

    public int getStar() {
        return star;
    }
}
