/*
 * Chooses what the TV shows at switch-on: a source, a channel or a feature, each with a get and
 * set pair that takes an Android Context. The setters declare JEDIException. SwitchOnFeature pairs
 * a Feature value with an application name, and channels use IChannelList.ChannelDetails.
 */
package com.philips.professionaldisplaysolutions.jedi.professionalsettings;

import android.content.Context;

import com.philips.professionaldisplaysolutions.jedi.ISourceControl;
import com.philips.professionaldisplaysolutions.jedi.channel.IChannelList;
import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

/**
 * This interface gives access or control over all the switchOn settings needed for PD on startUp of TV
 */
public interface ISwitchOnSettings {

    /**
     * This class gives you the access to the SwitchOn feature and applicationName
     */
    class SwitchOnFeature {
        /**
         * SwitchOn feature enum
         */
        public Feature feature;
        /**
         * SwitchOn applicationName
         */
        public String applicationName;
    }

    /**
     * Feature enum
     */
    enum Feature {
        /**
         * Selects no switch-on feature.
         */
        NONE,
        DASH_BOARD,
        SMART_INFO,
        APPS,
        MYCHOICE,
        GOOGLE_CAST
    }

    /**
     * Source and channel types come from ISourceControl and IChannelList, so changes there affect
     * these signatures.
     */
    void setSwitchOnSource(Context context, ISourceControl.Source source) throws JEDIException;
    ISourceControl.Source getSwitchOnSource(Context context);
    void setSwitchOnChannel(Context context, IChannelList.ChannelDetails channelData) throws JEDIException;
    IChannelList.ChannelDetails getSwitchOnChannelDetails(Context context);
    /**
     * The whole SwitchOnFeature object is passed, so feature and applicationName travel together.
     */
    void setSwitchOnFeature(Context context, SwitchOnFeature featureData) throws JEDIException;
    SwitchOnFeature getSwitchOnFeature(Context context);

}
