/*
 * Audio control split by output: getAudioDestination returns a Destination for the TV speaker or
 * for the headphone and bathroom speaker. Each Destination carries its own volume, mute, smart
 * sound preset, fixed-volume flag, maximum volume and switch-on volume.
 */
package com.philips.professionaldisplaysolutions.jedi;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

public interface IAudio {

    enum DestinationType {
        TV_SPEAKER,
        HEADPHONE_AND_BATHROOM_SPEAKER
    }

    Destination getAudioDestination(DestinationType destinationType) throws JEDIException;

    interface Destination {

        enum SmartSound {
            PERSONAL,
            ORIGINAL,
            MOVIE,
            MUSIC,
            GAME,
            NEWS;
        }

        /**
         * The volume, mute, maximum and switch-on getters declare no exception, while every setter
         * and the smart sound and fixed-volume getters may throw JEDIException.
         */
        int getVolume();

        void setVolume(int volume) throws JEDIException;

        boolean getAudioMute();

        void setAudioMute(boolean enable) throws JEDIException;

        SmartSound getSmartSound() throws JEDIException;

        void setSmartSound(SmartSound smartSound) throws JEDIException;

        boolean isFixedVolumeEnabled() throws JEDIException;

        void setFixedVolume(boolean enable) throws JEDIException;

        int getMaxVolume();

        void setMaxVolume(int maxVolume) throws JEDIException;

        int getSwitchOnVolume();

        void setSwitchOnVolume(int selectOnVolume) throws JEDIException;
    }
}
