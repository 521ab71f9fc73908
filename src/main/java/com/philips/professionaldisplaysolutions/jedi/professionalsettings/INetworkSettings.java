/*
 * Read-only view of the current network. It reports the connection type, whether addressing is
 * static or DHCP, and a NetworkStatus snapshot with the link flag and address strings.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

public interface INetworkSettings {

    enum NetworkMode {
        STATIC,
        DHCP
    }

    enum NetworkType {
        WIRED,
        WIRELESS
    }

    NetworkType getCurrentNetworkType();

    NetworkMode getCurrentNetworkMode();


    /**
     * Plain holder with public fields; address values are kept as strings, not parsed types.
     */
    class NetworkStatus {
        public boolean isPhysicalNetworkConnected;
        public  String ipAddress;
        public  String netMask;
        public  String gateway;
        public  String dns1;
        public  String dns2;
        public  String macAddress;
    }

    NetworkStatus getCurrentNetworkStatus();

}
