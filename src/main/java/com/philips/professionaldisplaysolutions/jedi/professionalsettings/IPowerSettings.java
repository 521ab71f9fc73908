/*
 * Controls how the TV behaves at mains power-up and in standby, plus an auto-standby timer and a
 * daily reboot flag. PowerOnMode picks the boot state and StandbyMode trades standby power use
 * against wake-up time. Auto standby is given in minutes, and 0 turns it off.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

/**
 * Only setAutoStandby declares JEDIException; for example, 30 asks for standby after 30 minutes
 * and 0 disables the timer.
 */
public interface IPowerSettings {

    /**
     * PowerOnMode defines the state the TV boots into when the AC mains is applied.
     */
    enum PowerOnMode {
        STANDBY,    // TV boots into STANDBY power state when AC mains input is applied.
        ON,         // TV boots into STANDBY and turns to ON when AC mains input is applied.
    }

    /**
     * StandbyMode defines the power mode for STANDBY power state.
     * During FAST standby power state, the device will quickly power up to full active power state.
     * During GREEN standby power state, the device consumes less power than FAST,
     * but standby to power up time will be longer than FAST.
     */
    enum StandbyMode {
        GREEN,  // GREEN gives less power consumption
        FAST,   // FAST gives less ON time
    }

    /**
     * The function is used to get the PowerOnMode.
     * @return PowerOnMode(STANDBY/ON)
     */
    PowerOnMode getPowerOnMode();

    /**
     * The function is used to set the PowerOnMode.
     * @param powerOnMode =(STANDBY / ON)
     */
    void setPowerOnMode(PowerOnMode powerOnMode);

    /**
     * The function is used to get the StandbyMode.
     * @return StandbyMode(FAST/GREEN)
     */
    StandbyMode getStandbyMode();

    /**
     * The function is used to set the StandbyMode.
     * @param standbyMode = (FAST/GREEN)
     */
    void setStandbyMode(StandbyMode standbyMode);

    /**
     * The function is used to get the AutoStandby time.
     * @return The auto standby time in minutes. The value 0 means the feature is disabled.
     */
    int getAutoStandby();

    /**
     * The function is used to set the AutoStandby time
     * @param autoStandby time in minutes. The value 0 means the feature is disabled.
     */
    void setAutoStandby(int autoStandby) throws JEDIException;

    /**
     * The daily reboot setter, unlike setAutoStandby, declares no JEDIException.
     */
    boolean	isRebootModeEverydayEnabled();
    void	setRebootModeEveryday(boolean rebootModeEverydayEnabled);
}
