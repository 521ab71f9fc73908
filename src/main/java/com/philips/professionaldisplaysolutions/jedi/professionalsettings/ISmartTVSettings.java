/*
 * Controls how the TV links to a SmartTV server. It offers an on/off app sync type and a
 * ServerSettings holder with the mode, location ID, app control ID and profile name. Only setting
 * ServerSettings declares JEDIException.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

public interface ISmartTVSettings {
    enum SyncType { // when IChannelList has an app channel, app should sync with that too
        ON,
        OFF
    }
    /**
     * Exchanged whole, so an update rewrites all four fields together.
     */
    class ServerSettings {
        public enum SmartTVMode {
            OFF,
            DEFAULT,
            PROFILE
        }
        public SmartTVMode mode;
        public int locationID;
        public int appControlID;
        public String profileName;
    }
    SyncType getAppSyncTVtoSmartTVServer();
    void setAppSyncTVtoSmartTVServer(SyncType appsyncType);
    ServerSettings getSmartTVServerSettings();
    void setSmartTVServerSettings(ServerSettings value) throws JEDIException;
}
