package tech.belnevex.core.image;

import com.taobao.weex.adapter.IWXHttpAdapter;

public class HttpAdapter implements IWXHttpAdapter {
}
