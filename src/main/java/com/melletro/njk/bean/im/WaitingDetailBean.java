package com.melletro.njk.bean.im;

public class WaitingDetailBean {
}
