package com.normeno.basecore.message;

public class ImMessageHistory extends ImMessage {
    public long endTime;
    public int pageNum;
}
