// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the coordinate types.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
