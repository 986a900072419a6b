package com.normeno.basecore.message;

public class ImMessage {
    public int cmd;
}
