/*
 * Holds a key and a value string; RxBus.postCode sends an empty instance as the payload, which
 * lets zero-parameter subscriber methods receive code-only events.
 */
package com.normeno.lib.rxbus;

public class BusMessage {

    String key;

    String value;

    public BusMessage() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public BusMessage(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
