/*
 * Serializable holder for a QR code value, its UrlType, an image URL, and two flags: valid and
 * silentUpdate.
 */
package com.brivavex.qrcode.model;

import java.io.Serializable;

public class AgentQrCodeDto implements Serializable {
    private String qrCode;
    private UrlType type;
    private String imageUrl;
    private boolean valid;
    private boolean silentUpdate;

    public String getQrCode() {
        return qrCode;
    }

    /**
     * A missing type reads as UrlType.NONE, so this getter never returns null.
     */
    public UrlType getType() {
        return type != null ? type : UrlType.NONE;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setType(UrlType type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isSilentUpdate() {
        return silentUpdate;
    }

    public void setSilentUpdate(boolean silentUpdate) {
        this.silentUpdate = silentUpdate;
    }
}
