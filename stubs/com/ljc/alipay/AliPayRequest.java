// Stand-in for the Alipay SDK wrapper's request holder (com.ljc alipay).
package com.ljc.alipay;

public class AliPayRequest {
    public String orderInfo;
}
