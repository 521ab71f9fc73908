/*
 * Power state contract: getCurrentPowerStatus and IPowerStateCallback both deliver a
 * TvPowerStatus, which pairs the ON, QUICK_CLOCK or STANDBY state with the isInTransition flag.
 */
package com.philips.professionaldisplaysolutions.jedi;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

public interface IPowerStateControl {

    public static class TvPowerStatus {

        public PowerState powerState;
        public boolean isInTransition;

    }

    enum PowerState {
        ON,
        QUICK_CLOCK,
        STANDBY
    }

    interface IPowerStateCallback {
        void onPowerStateChanged(TvPowerStatus tvPowerStatus);
    }

    /**
     * Fetches the current power status.
     */
    TvPowerStatus getCurrentPowerStatus();

    /**
     * Only this method declares JEDIException; reboot and the callback registration methods
     * declare none.
     */
    void changePowerState(PowerState newPowerState, boolean forceChange) throws JEDIException;

    void reboot();

    void registerCallback(IPowerStateCallback iPowerStateCallback);

    void unRegisterCallback(IPowerStateCallback iPowerStateCallback);

}
