/*
 * Fetches the identification, network and source control objects from JEDIFactory once, in the
 * constructor, and exposes the serial number by delegating to the identification control.
 */
package com.brivavex.qrcode.wrapper;

import com.philips.professionaldisplaysolutions.jedi.ISourceControl;
import com.philips.professionaldisplaysolutions.jedi.jedifactory.JEDIFactory;
import com.philips.professionaldisplaysolutions.jedi.professionalsettings.IIdentificationSettings;
import com.philips.professionaldisplaysolutions.jedi.professionalsettings.INetworkSettings;

public class ProfessionalSettingsWrapper {
    private IIdentificationSettings mIdentificationSettingsControl;
    private ISourceControl mSourceControl;
    private INetworkSettings mNetworkSettings;

    public ProfessionalSettingsWrapper() {
        mIdentificationSettingsControl = JEDIFactory.getInstance(IIdentificationSettings.class);
        mNetworkSettings = JEDIFactory.getInstance(INetworkSettings.class);
        mSourceControl = JEDIFactory.getInstance(ISourceControl.class);
    }

    /**
     * Asks the control again on every call, with no caching; if the factory returned null for the
     * identification control, this throws NullPointerException.
     */
    public String getSerial(){
        return mIdentificationSettingsControl.getSerialNumber();
    }


}
