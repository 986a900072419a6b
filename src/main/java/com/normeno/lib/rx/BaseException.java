package com.normeno.lib.rx;

public class BaseException extends RuntimeException {
    private int code;

    public BaseException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
