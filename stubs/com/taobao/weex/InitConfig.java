// Stand-in for the Weex SDK (com.taobao.weex, not served): no JS engine; holds the adapters given at initialisation.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;

public class InitConfig {
    private IWXImgLoaderAdapter imgAdapter;
    private IWXJSExceptionAdapter jsExceptionAdapter;
    private IWXHttpAdapter httpAdapter;

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;
        private IWXJSExceptionAdapter jsExceptionAdapter;
        private IWXHttpAdapter httpAdapter;

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            this.imgAdapter = adapter;
            return this;
        }

        public Builder setJSExceptionAdapter(IWXJSExceptionAdapter adapter) {
            this.jsExceptionAdapter = adapter;
            return this;
        }

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            this.httpAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            InitConfig config = new InitConfig();
            config.imgAdapter = imgAdapter;
            config.jsExceptionAdapter = jsExceptionAdapter;
            config.httpAdapter = httpAdapter;
            return config;
        }
    }
}
