/*
 * One boolean getter and setter pair for automatic channel updates.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

public interface IChannelSettings {

    boolean isAutoChannelUpdateOn();

    void setAutoChannelUpdateOn(boolean autoChannelUpdate);

}
