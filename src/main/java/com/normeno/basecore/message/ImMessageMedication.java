package com.normeno.basecore.message;

public class ImMessageMedication extends ImMessage {
    public String inquiryGuid;
    public String status;
}
