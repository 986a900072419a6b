package com.normeno.lib.data.protocol;

public class BaseResponseBean<T> {
    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
