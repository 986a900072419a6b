package tech.belnevex.core.weexsupport.module.http;

import com.taobao.weex.common.WXModule;

public class WXStreamModule extends WXModule {
}
