package com.normeno.basecore.message;

public class ImMessageDownloadFile extends ImMessage {
    public String remoteFile;
}
