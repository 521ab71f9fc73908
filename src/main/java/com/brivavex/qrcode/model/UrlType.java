/*
 * Numeric URL kinds; @SerializedName lets Gson read the JSON strings "0" to "3" as these
 * constants.
 */
package com.brivavex.qrcode.model;

import com.google.gson.annotations.SerializedName;

public enum UrlType {
    @SerializedName("0") NONE(0),
    @SerializedName("1") IMAGE(1),
    @SerializedName("2") WEBSITE(2),
    @SerializedName("3") VIDEO(3);

    private final int value;

    UrlType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Linear search over the constants; an unmatched value such as 7 returns null, not NONE.
     */
    public static UrlType fromValue(int value) {
        for (UrlType d : UrlType.values()) {
            if (value == d.getValue()) {
                return d;
            }
        }
        return null;
    }
}
