// Stand-in for the Weex SDK (com.taobao.weex, not served): a container of a nested page (type only).
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
