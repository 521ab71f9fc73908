/*
 * Groups the TV's date and time controls. DateSource chooses the mechanism: broadcast channels, an
 * NTP server, either one, or a manual date. SourceChannelForDate and AutomaticNTPSettings carry
 * the inputs for the channel and NTP paths, and their comments say each is ignored when the other
 * path is in use. Time zone, country and region go in TimeZoneSettings, and daylight saving is a
 * separate flag. Only the channel calls need an Android Context.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

import android.content.Context;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

import java.util.Date;

/**
 * This interface gives access or control over all the date-time settings needed for PD
 */
public interface IDateTimeSettings {

    /**
     * The source chosen here decides which of the channel, NTP or manual settings below take
     * effect.
     */
    void setDateAndTimeSource(DateSource dateTimeSource) throws JEDIException;
    DateSource getDateAndTimeSource();
    /**
     * By the DateSource comments, a manually entered date belongs with the MANUAL source.
     */
    void setDateAndTime(Date dateTime) throws JEDIException;
    Date getCurrentDateAndTime();

    /**
     * Launch Time Zone settings application
     */
    void setTimeZoneSettings(TimeZoneSettings timeZoneSettings) throws JEDIException;
    /**
     * After Time Zone settings application is opened, return the Settings
     */
    TimeZoneSettings getTimeZoneSettings() throws JEDIException;
    /**
     * Takes a Context, unlike the other date calls, and exchanges the channel through a
     * SourceChannelForDate holder.
     */
    void setSourceChannelForDate(Context context, SourceChannelForDate source) throws JEDIException;
    SourceChannelForDate getSourceChannelForDate(Context context) throws JEDIException;
    /**
     * If isNTPSourceDefault is true, ntpServerURL in the passed object is not used.
     */
    void setNTPSettingsForDate(AutomaticNTPSettings ntpSettings) throws JEDIException;
    AutomaticNTPSettings getNTPSettingsForDate() throws JEDIException;
    /**
     * Both the setter and the getter declare JEDIException.
     */
    void setAutomaticDaylightSavingsOn(boolean daylightSavings) throws JEDIException;
    boolean isAutomaticDaylightSavingsOn() throws JEDIException;


    /**
     * The value passed to setDateAndTimeSource and returned by getDateAndTimeSource.
     */
    enum DateSource {
        // Application to set Date and Time, to choose broadcasting or NTP for date and time
        AUTOMATIC_NTP_OR_CHANNELS,
        // Date and time will be obtained from broadcasting channels like digital and analog
        AUTOMATIC_CHANNELS,
        // Date and time will be obtained from specified NTP Server
        AUTOMATIC_NTP,
        // Date and time will be set manually by user
        MANUAL
    }

    /**
     * Used to specify the country and region for a given TimeZone. For time zone values that are country only,
     * CountryCode specifies the country, and region will contain TIMEZONE_NOT_APPLICABLE.
     * For time zones that use regions also, CountryCode will contain the code, and region will have the
     * appropriate values
     * For time zones that do not use CountryCode and regions, both CountryCode will be empty,
     * and region will contain TIMEZONE_NOT_APPLICABLE.
     */
    class TimeZoneSettings {
        public String timeZoneCountry;
        public TimeZoneConstants timeZoneRegion;
    }

    // Time Zone Settings : Regions where multiple time zones exist
    enum TimeZoneConstants {
        /**
         * Every constant after this one is named country then region, so a TimeZoneSettings with a
         * real region pairs it with that country's code in timeZoneCountry.
         */
        TIMEZONE_NOT_APPLICABLE,
        // These have to be supported if selected
        KAZAKHSTAN_WEST_KAZAKHSTAN,
        KAZAKHSTAN_EAST_KAZAKHSTAN,
        PORTUGAL_CONTINENTAL_PORTUGAL_AND_MADEIRA,
        PORTUGAL_AZORES,
        RUSSIA_KALINGRAD,
        RUSSIA_MOSCOW,
        RUSSIA_SAMARA,
        RUSSIA_YEKATERINBURG,
        RUSSIA_OMSK,
        RUSSIA_KRASNOYARSK,
        RUSSIA_IRKUTSK,
        RUSSIA_YAKUTSK,
        RUSSIA_VLADIVOSTOK,
        RUSSIA_SREDNEKOLYMSK,
        RUSSIA_KAMCHATKA,
        RUSSIA_MAGADAN,
        SPAIN_CONTINENTAL_SPAIN_AND_BALEARES,
        SPAIN_CANARYISLANDS,
        AUSTRALIA_NEWSOUTHWALES_AUSTRALIANCAPITAL_TERRITORY,
        AUSTRALIA_VICTORIA,
        AUSTRALIA_QUEENSLAND,
        AUSTRALIA_SOUTH_AUSTRALIA,
        AUSTRALIA_WESTERN_AUSTRALIA,
        AUSTRALIA_TASMANIA,
        AUSTRALIA_NORTHERN_TERRITORY

    }

    /**
     * Exchanged whole through setNTPSettingsForDate and getNTPSettingsForDate, so both fields
     * travel together.
     */
    class AutomaticNTPSettings {
        // If default then value of NTPServerURL is ignored, otherwise NTPServer is used
        public boolean isNTPSourceDefault;
        public String ntpServerURL;
    }

    /**
     * Its int field defaults to 0 in a freshly built instance.
     */
    class SourceChannelForDate {
        // Set to the channel number, the values ignored if source is NTP for date and time
        // Currently only the TV channels can have this value, external channels ignored
        public int channelNumber;
    }
}
