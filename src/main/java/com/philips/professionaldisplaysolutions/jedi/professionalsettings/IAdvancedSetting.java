/*
 * Two independent boolean get and set pairs, one for WLSViaCDB and one for master TV mode.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

public interface IAdvancedSetting {
    boolean isWLSViaCDBEnabled();
    void setWLSViaCDB(boolean isWLSViaCDBEnabled);
    boolean isMasterTVOn();
    void setMasterTV(boolean isMasterTV);
}
