/*
 * Reads and sets picture settings: the smart picture preset, brightness, contrast, sharpness,
 * color, picture format and video mute. Every setter may throw JEDIException while the getters
 * declare none, and no value range is stated for the int settings.
 */
package com.philips.professionaldisplaysolutions.jedi;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

public interface IPictureControl {

    public static enum SmartPicture {
        PERSONAL,
        VIVID,
        NATURAL,
        STANDARD,
        MOVIE,
        GAME,
        COMPUTER;
    }

    public static enum PictureFormat {
        WIDE_SCREEN,
        FILL_SCREEN,
        FIT_TO_SCREEN,
        UNSCALED;

    }



    SmartPicture getSmartPicture();

    void setSmartPicture(SmartPicture smartPicture) throws JEDIException;

    int getBrightness();

    void setBrightness(int brightness) throws JEDIException;

    int getContrast();

    void setContrast(int contrast) throws JEDIException;

    int getSharpness();

    void setSharpness(int sharpness) throws JEDIException;

    int getColor();

    void setColor(int color) throws JEDIException;

    PictureFormat getPictureFormat();

    void setPictureFormat(PictureFormat pictureFormat) throws JEDIException;

    /**
     * The current value is read back through isVideoMuted.
     */
    void setVideoMute(boolean videoMute) throws JEDIException;

    boolean isVideoMuted();

}
