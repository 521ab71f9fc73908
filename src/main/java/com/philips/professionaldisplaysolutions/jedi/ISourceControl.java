/*
 * Source selection contract: callers tune to a Source, read the current one as a
 * SourceTuningResponse, or register an ISourceSelectionCallback for source changes and CEC
 * break-in requests. A SourceTuningResponse pairs the Source with a CombinedChannelSubSource and a
 * flag for whether video is present.
 */
package com.philips.professionaldisplaysolutions.jedi;

import android.content.Context;
import android.media.tv.TvView;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

/**
 * APIs for source selection and tuning.
 */

public interface ISourceControl {

    enum CombinedChannelSubSource {
        RF,
        IP,
        TIF,
        MEDIA
    }

    enum Source {
        COMBINED_CHANNEL_SOURCE,
        SCART1,
        SCART2,
        YPBPR1,
        YPBPR2,
        VGA,
        HDMI1,
        HDMI2,
        HDMI3,
        HDMI4,
        SIDEHDMI,
        SIDEAV,
        NONE,
        OTHER_MEDIA
    }

    class SourceTuningResponse {

        public Source source;
        public CombinedChannelSubSource subSource;
        public boolean isVideoPresent;
    }

    /**
     * onSourceSelectionChanged gets a full SourceTuningResponse, while onCECBreakInRequested gets
     * only the requested Source; unRegisterCallback takes the instance to remove.
     */
    interface ISourceSelectionCallback {

        void onSourceSelectionChanged(SourceTuningResponse sourceTuningResponse);

        void onCECBreakInRequested(Source source);

    }

    /**
     * Register for ISourceSelectionCallback to get the current source selection.
     *
     * @param iSourceSelectionCallback reference to ISourceSelectionCallback instance.
     */
    void registerCallback(ISourceSelectionCallback iSourceSelectionCallback);

    /**
     * Un registers the currently registered callback for source selection notifications.
     */
    void unRegisterCallback(ISourceSelectionCallback iSourceSelectionCallback);

    /**
     * Fetches the current source.
     *
     * @return SourceTuningResponse object representing the current TV channel source.
     */
    SourceTuningResponse getCurrentSource();

    /**
     * Performs a tune request.
     */

    void tune(Context context, TvView tvView, Source source) throws JEDIException;

    /**
     * Same request as the tune overload above but without a TvView argument, and it may likewise
     * throw JEDIException.
     */
    void tune(Context context, Source source) throws JEDIException;

}
