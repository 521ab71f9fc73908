/*
 * One boolean getter and setter pair for guest profile download.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

public interface IGuestPreference {
    boolean isGuestProfileDownloadOn();
    void setGuestProfileDownloadOn(boolean isProfileDownloadOn);
}
