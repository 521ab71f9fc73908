/*
 * Manages the channel list. Channels are added as full ChannelDetails records and removed by
 * number. The list can be counted or read page by page with Filter values. Registered
 * IChannelListCallback listeners are told about additions and removals. The direction and count
 * arguments of getChannelList let a caller move through a long list in steps, starting from a
 * given channel number.
 */
package com.philips.professionaldisplaysolutions.jedi.channel;

import android.content.Context;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

import java.util.ArrayList;

public interface IChannelList {

    void addChannels(final Context context, final ArrayList<ChannelDetails> channelDetailsList) throws JEDIException;

    /**
     * Removal uses channel numbers only, while onChannelsRemoved reports full ChannelDetails
     * records.
     */
    void removeChannels(final Context context, final int[] channelNumberArray) throws JEDIException;

    /**
     * Unlike the other edit methods, this one takes no Context and declares no JEDIException. Its
     * listeners get only a count through onAllChannelsRemoved.
     */
    void removeAllChannels();

    int getNumberOfChannels(final Context context, final ArrayList<Filter> filter) throws JEDIException;

    ArrayList<ChannelDetails> getChannelList(final Context context, final Direction direction, final int channelNumber, boolean isIncludeSpecifiedChannelNumber,
                                             final int maxRetrievalCount, final ArrayList<Filter> filter) throws JEDIException;

    void registerCallback(final IChannelListCallback iChannelListCallback);

    void unRegisterCallback(final IChannelListCallback iChannelListCallback);

    interface IChannelListCallback {
        void onChannelsAdded(final ArrayList<ChannelDetails> channelDetailsArrayList);

        void onChannelsRemoved(final ArrayList<ChannelDetails> channelDetailsArrayList);

        /**
         * The parameter name starts with a capital letter, but it is still an ordinary int count.
         */
        void onAllChannelsRemoved(final int NoOfChannelsRemoved);
    }

    enum Direction {
        NEXT,
        PREVIOUS,
        CURRENT
    }

    /**
     * ALL sits next to the specific transport and package filters, and every query takes a list of
     * Filter values.
     */
    enum Filter {
        RF,
        IP,
        PayPackage1,
        PayPackage2,
        FreePackage,
        ALL,
    }


    @SuppressWarnings({"checkstyle:VisibilityModifier"})
    class ChannelDetails {
        public String name;
        public int number;
        public ChannelType type;
        public RFChannel rfChannel;
        public String ipChannelUrl;
        public ArrayList<String> channelPackage;
        public String logo = null;
        public String hdLogo = null;
    }


    enum ChannelType {
        RF,
        IP,
        MEDIA_CHANNEL,
        SOURCE,
        TIF,
        OTHER
    }

}
