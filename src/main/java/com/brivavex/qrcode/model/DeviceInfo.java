/*
 * Holds a device name, a URL and its UrlType; StompManager fills it from the deviceinfo topic's
 * JSON with Gson.
 */
package com.brivavex.qrcode.model;

public class DeviceInfo {
    private String deviceName;
    private String url;
    private UrlType type;

    public DeviceInfo(String deviceName, String url, UrlType type) {
        this.deviceName = deviceName;
        this.url = url;
        this.type = type;
    }

    /**
     * Gson uses this constructor, so fields absent from the JSON stay null.
     */
    public DeviceInfo() {
    }

    /**
     * Leaves deviceName null.
     */
    public DeviceInfo(String url, UrlType urlType) {
        this.url = url;
        this.type = urlType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUrl() {
        return url;
    }

    public UrlType getType() {
        return type;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(UrlType type) {
        this.type = type;
    }
}
