/*
 * Reads and writes the TV's identity values: unique ID, geoname location ID, room ID and premises
 * name. Serial number and model number have getters only, and every setter declares JEDIException.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

public interface IIdentificationSettings {

    String getTVUniqueID();
    void setTVUniqueID(String value) throws JEDIException;
    int getGeonameLocationID();
    void setGeonameLocationID(int value) throws JEDIException;
    int getRoomID();
    void setRoomID(int value) throws JEDIException;
    String getPremisesName();
    void setPremisesName(String value) throws JEDIException;
    String getSerialNumber();
    String getTVModelNumber();
}
