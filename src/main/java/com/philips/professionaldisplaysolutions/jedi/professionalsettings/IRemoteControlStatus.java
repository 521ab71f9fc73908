/*
 * Reports the remote control's state in two ways. A client can poll getRemoteControlStatus, or
 * register an IRemoteControlStatusCallback that receives a RemoteControlStatus on each change.
 * Passing the same callback object to unRegisterCallback stops the updates. Each status bundles
 * the battery flag, the RC type and the last MultiRC key, with any unlisted key reported as
 * INVALID_RC.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

public interface IRemoteControlStatus {


    /**
     * MultiRC is suppored (feature-enabled) with BLE-RC or IR-RC when MasterRC is set.
     * MultiRC keys not shown in below enum are mapped as INVALID_RC.
     */
    enum MultiRC {
        /**
         * Acts as the fallback for any MultiRC key that has no constant of its own.
         */
        INVALID_RC,
        KEY_0,
        KEY_1,
        KEY_2,
        KEY_3,
        KEY_4,
        KEY_5,
        KEY_6,
        KEY_7,
        KEY_8,
        KEY_9,
        KEY_COLOR_BLUE,
        KEY_COLOR_RED,
        KEY_COLOR_YELLOW,
        KEY_COLOR_GREEN,
        KEY_OFF,
    }

    /**
     * RCType informs target device tv about currently used RC-device.
     */
    enum RCType {
        /**
         * Covers an RC device that is neither infrared nor Bluetooth.
         */
        UNKNOWN,
        INFRARED,
        BLUETOOTH,
    }

    /**
     * Mutable holder with public fields; each callback or getter call hands over one snapshot of
     * all three values.
     */
    class RemoteControlStatus {
        /**
         * Informs whether battery status is ok (unlocked with pairing box) or not (locked with pairing box).
         */
        public boolean isRCBatteryStatusOk;

        /**
         * Gets the value of RCType used in target device tv.
         */
        public RCType rcType;

        /**
         * Gets the value of MultiRC keys.
         */
        public MultiRC multiRC;
    }

    /**
     * The function is used to listen to remote control status change messages from PD.
     */
    interface IRemoteControlStatusCallback {
        /**
         * Receives the full status object, not just the field that changed.
         */
        void onSystemStatusChanged(RemoteControlStatus status);
    }

    /**
     * The function is used to register listener for the remote control status change.
     *
     * @param callbackFunction of type IRemoteControlStatusCallback
     */
    void registerCallback(IRemoteControlStatusCallback callbackFunction);

    /**
     * The function is used to unregister from the remote control status change.
     *
     * @param callbackFunction of type IRemoteControlStatusCallback
     */
    void unRegisterCallback(IRemoteControlStatusCallback callbackFunction);

    /**
     * The function is used to get RemoteControl status.
     *
     * @return RemoteControlStatus Object;
     */
    RemoteControlStatus getRemoteControlStatus();
}
