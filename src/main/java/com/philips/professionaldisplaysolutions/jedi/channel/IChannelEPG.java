/*
 * Gives the programme-guide data for the present event and for the following event, each as an
 * EPGInfo snapshot. Changes to either one are pushed through IChannelEPGCallback. Registering
 * needs a Context but unregistering does not, so a callback is matched by the object alone.
 */
package com.philips.professionaldisplaysolutions.jedi.channel;

import android.content.Context;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

import java.util.Date;

public interface IChannelEPG {

    EPGInfo getPresentEPGInformation(Context context) throws JEDIException;

    EPGInfo getFollowingEPGInformation(Context context) throws JEDIException;

    void registerCallback(Context context,final IChannelEPGCallback iChannelEPFCallback);

    void unRegisterCallback(final IChannelEPGCallback iChannelEPFCallback);

    @SuppressWarnings({"checkstyle:VisibilityModifier"})
    class EPGInfo {
        public Date startDateAndTime;
        public Date endDateAndTime;
        public String eventName;
        public String description;
    }

    interface IChannelEPGCallback {
        void onPresentEPGChanged(final EPGInfo presentEPGData);
        void onFollowingEPGChanged(final EPGInfo followingEPGInformation);
    }
}
