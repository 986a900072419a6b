package tech.belnevex.core.weexsupport.module;

import com.taobao.weex.common.WXModule;

public class WXSystemShareModule extends WXModule {
}
