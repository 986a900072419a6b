// Stand-in for the Weex SDK (com.taobao.weex, not served): the HTTP adapter type (nothing sends through it here).
package com.taobao.weex.adapter;

public interface IWXHttpAdapter {
}
