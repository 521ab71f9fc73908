/*
 * Tunes the display to a channel chosen by number, by RFChannel parameters or by Uri, optionally
 * into a given TvView. A TrickMode is applied with each tune. The result of a selection is
 * reported as a ChannelTuningResponse, both on demand and through IChannelSelectionCallback.
 */
package com.philips.professionaldisplaysolutions.jedi.channel;

import android.content.Context;
import android.media.tv.TvView;
import android.net.Uri;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

public interface IChannelSelection {
    /**
     * As an interface field this is implicitly public static final. It is a negative sentinel that
     * lies outside the range of real channel numbers.
     */
    public int INVALID_CHANNEL_NUMBER = -1;

    public enum TrickMode {
        PLAY,
        FREEZE,
        STOP
    }

    public enum ChannelSelectionStatus {
        STARTED,
        SUCCESSFUL,
        FAILURE,
        STOPPED
    }

    public enum ChannelSelectionStatusErrorDetails {
        ERROR_NETWORK_NOT_AVAILABLE,
        ERROR_UNABLE_TO_TUNE,
        ERROR_UNKOWN
    }

    public enum ChannelPlayingStatus {
        PLAYING,
        FREEZE,
        ERROR
    }

    public enum ChannelPlayingStatusErrorDetails {
        SCRAMBLED,
        NETWORK_NOT_AVAILABLE,
        NO_AUDIO_VIDEO,
        SIGNAL_LOST,
    }


    @SuppressWarnings({"checkstyle:VisibilityModifier"})
    public static class ChannelTuningResponse {
        public ChannelSelectionStatus selectionStatus;   // started, sucessful, failure, stopped
        public ChannelSelectionStatusErrorDetails selectionStatusErrorDetails;  //"No network", "unable to tune" , unknown
        public ChannelPlayingStatus playingStatus;  //playing, freeze, error
        public ChannelPlayingStatusErrorDetails playingStatusErrorDetails;
        public Uri ipChannel;
        public RFChannel rfChannel;
        public int channelNumber;

    }
// Tune by Number
    void tune(final Context context, final int iNumber, final TrickMode tuneState) throws JEDIException;


    // Tune by RFchannel
    void tune(final Context context, final RFChannel iRFChannel, final TrickMode tuneState) throws JEDIException;
    /**
     * This and the other TvView overloads target a caller-supplied view. The overloads without a
     * TvView leave the choice of view to the implementation.
     */
    void tune(final Context context, final TvView tvView, final RFChannel iRFChannel, final TrickMode tuneState) throws JEDIException ;

    // Tune by URI(internet)
    void tune(final Context context, final Uri uri, final TrickMode tuneState) throws JEDIException;
    void tune(final Context context, final TvView tvView, final Uri uri, final TrickMode tuneState) throws JEDIException ;
    void tune(final Context context, final TvView tvView, final int iNumber, final TrickMode tuneState) throws JEDIException;
    // Get the channel
    ChannelTuningResponse getCurrentTunedChannelDetails(final Context context) throws JEDIException;

    //Callback
    void registerCallback(final Context context, final IChannelSelectionCallback iChannelSelectionCallback);

    /**
     * Unregistering needs no Context, even though registering does.
     */
    void unRegisterCallback(final IChannelSelectionCallback iChannelSelectionCallback);

    interface IChannelSelectionCallback {
        void onChannelSelection(final ChannelTuningResponse channelTuningResponse);
    }

}
