/*
 * Enumerates kinds of display, each tagged with a fixed integer code.
 */
package com.brivavex.qrcode.commander;

public enum DisplayType {
    TV(0),
    JAPIT_ONLY_TV(1),
    OTHER(2);

    private final int value;
    private DisplayType(int value) {
        this.value = value;
    }}
