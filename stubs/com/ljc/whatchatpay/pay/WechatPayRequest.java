// Stand-in for the WeChat pay SDK wrapper's request holder (com.ljc whatchatpay).
package com.ljc.whatchatpay.pay;

public class WechatPayRequest {
    public String timeStamp;
    public String sign;
    public String prepayId;
    public String partnerId;
    public String appId;
    public String nonceStr;
    public String packageValue;
}
