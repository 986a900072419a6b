package com.normeno.basecore.message;

public class MessageHistoryListBean {
}
