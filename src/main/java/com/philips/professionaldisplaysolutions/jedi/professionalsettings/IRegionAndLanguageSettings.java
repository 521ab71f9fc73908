package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

public interface IRegionAndLanguageSettings {

    String getPrimaryAudioLanguage();

    void setPrimaryAudioLanguage(String languageCode) throws JEDIException;

    String getPrimarySubtitleLanguage();

    void setPrimarySubtitleLanguage(String languageCode) throws JEDIException;

}
