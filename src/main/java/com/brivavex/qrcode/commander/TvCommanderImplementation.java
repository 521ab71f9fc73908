/*
 * Reports the device id as the serial number read through the settings wrapper, and uses a
 * placeholder when no serial is available.
 */
package com.brivavex.qrcode.commander;

import android.content.Context;

import com.brivavex.qrcode.wrapper.ProfessionalSettingsWrapper;

public class TvCommanderImplementation implements DeviceIdInterface {

    private Context context;
    private ProfessionalSettingsWrapper professionalSettingsWrapper;

    public TvCommanderImplementation() {
        professionalSettingsWrapper = new ProfessionalSettingsWrapper();
    }

    public TvCommanderImplementation(Context context) {
        this();
        this.context = context;
    }

    public String getSerialNumber() {
        String serialNumber = professionalSettingsWrapper.getSerial();
        // A null or whitespace-only serial becomes "UNKNOWN"; any other value is returned
        // untrimmed, so " A1 " comes back with its spaces.
        return serialNumber == null || "".equals(serialNumber.trim()) ? "UNKNOWN" : serialNumber;
    }

    @Override
    public String getDeviceId() {
        return getSerialNumber();
    }
}
