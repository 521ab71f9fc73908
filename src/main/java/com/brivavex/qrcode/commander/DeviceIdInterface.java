/*
 * Contract for any component that can report an identifier for the device.
 */
package com.brivavex.qrcode.commander;

public interface DeviceIdInterface {

    String getDeviceId();
}
