// Stand-in for the Weex SDK (com.taobao.weex, not served): a DOM node; each gets a unique ref and its styles.
package com.taobao.weex.dom;

import java.util.concurrent.atomic.AtomicInteger;

public class WXDomObject {
    private static final AtomicInteger nextRef = new AtomicInteger(1);
    private final String ref = String.valueOf(nextRef.getAndIncrement());
    private final WXStyle styles = new WXStyle();

    public String getRef() {
        return ref;
    }

    public WXStyle getStyles() {
        return styles;
    }
}
