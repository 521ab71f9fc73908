/*
 * Gets and sets the web server URL; only the setter declares JEDIException.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

public interface IControlTVOverIPSettings {
    String getWebServerURL();
    void setWebServerURL(String url) throws JEDIException;
}
