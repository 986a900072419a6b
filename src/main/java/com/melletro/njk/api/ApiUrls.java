/*
 * Builds the inquiry-status endpoint URL by appending its path to the base address.
 */
package com.melletro.njk.api;

public class ApiUrls {


    /**
     * 获取问诊状态
     */
    public static final String inquiryStatusUrl = ApiConfig.baseUrl + "/api/chat/inquiry/getstatus";

}
