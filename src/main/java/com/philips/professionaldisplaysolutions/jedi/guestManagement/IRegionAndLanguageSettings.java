/*
 * Guest-facing language and country codes; only the setters declare JEDIException, so reads never
 * signal failure through it.
 */
package com.philips.professionaldisplaysolutions.jedi.guestManagement;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

public interface IRegionAndLanguageSettings {
    String getGuestLanguage();
    void setGuestLanguage(String languageCode) throws JEDIException;
    String getGuestCountry();
    void setGuestCountry(String countryCode) throws JEDIException;
}
