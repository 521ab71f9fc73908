/*
 * One boolean getter and setter pair for automatic upgrades.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

public interface IUpgradeSettings {
    boolean isAutoUpgradeOn();
    void setAutoUpgradeOn(boolean autoChannelUpgrade);
}
