/*
 * Runs system cloning sessions in two directions: clone-out sends named items with their versions
 * from the TV to a server, and clone-in downloads items from given URLs. The caller can read
 * versions, the session state and the system readiness for each direction. Listeners get session,
 * item and system changes, and are told when a clone is denied. A session holds one overall
 * CloneSessionStatus plus a CloneItemStatus for each item.
 */
package com.philips.professionaldisplaysolutions.jedi.clone.systemClone;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public interface ICloneControl {

    public enum CloneItemNames {
        MAIN_SOFTWARE,
        TV_SETTINGS,
        CUSTOM_DASHBOARD_FALLBACK,
        TV_CHANNEL_LIST,
        SMART_INFO_PAGES,
        ANDROID_APPS,
        ANDROID_APPS_DATA,
        PROFESSIONAL_APPS,
        PROFESSIONAL_APPS_DATA,
        BANNER,
        MEDIA_CHANNELS,
        DATA_DUMPS,
        ROOM_SPECIFIC_SETTINGS,
        SCRIPT,
        HTV_CFG_XML,
        SCHEDULES,
        MY_CHOICE,
    }

    //Clone Item Success Status
    public enum ItemStatus {
        /**
         * These values name the stages one item goes through. DONE and FAILED end an item, and
         * FAILED is paired with a FailureReason in CloneItemStatus.
         */
        TO_BE_PROCESSED, DOWNLOADING, DOWNLOADED, CLONING, UPGRADING, UPLOADING, DONE, FAILED
    }

    public enum SessionStatus {
        SUCCESSFUL,
        PARTIALLY_SUCCESSFUL,
        IN_PROGRESS,
        FAILURE
    }

    public enum CloneDirection {
        CLONE_IN,
        CLONE_OUT,
        CLONE_CHANGED_BY_USER
    }

    public enum CloningSystemState {
        NOT_READY,
        READY,
        IN_PROGRESS
    }

    /**
     * NOT_APPLICABLE covers statuses where nothing failed. The other values match
     * PartialSessionSuccessfulReason, which is kept as a separate type for partially successful
     * sessions.
     */
    public enum FailureReason {
        NOT_APPLICABLE,
        CLONE_ITEM_NOT_AVAILABLE,
        UNABLE_TO_CONNECT_TO_SERVER,
        NETWORK_UNAVAILABLE,
        OTHERS
    }

    public enum PartialSessionSuccessfulReason {
        CLONE_ITEM_NOT_AVAILABLE,
        UNABLE_TO_CONNECT_TO_SERVER,
        NETWORK_UNAVAILABLE,
        OTHERS
    }

    @SuppressWarnings({"checkstyle:VisibilityModifier"})
    public class CloneItemDetails {

        public CloneItemNames cloneItemName;
        public String cloneItemVersionNo;
    }

    @SuppressWarnings({"checkstyle:VisibilityModifier"})
    public class CloneSessionStatus {
        public Date sessionStartTime;
        public Date sessionEndTime;
        public SessionStatus sessionStatus;
        public FailureReason reason;
        public PartialSessionSuccessfulReason partialSuccessfulReason;

    }

    @SuppressWarnings({"checkstyle:VisibilityModifier"})
    public class CloneItemStatus {
        public CloneItemDetails cloneItemDetails;
        public ItemStatus itemStatus;
        public FailureReason failureReason;
    }

    @SuppressWarnings({"checkstyle:VisibilityModifier"})
    public class CloningSessionState {
        public CloneSessionStatus sessionStatus;
        // This is explicitly null, so readers must check it before they iterate over a state that
        // carries no item list.
        public ArrayList<CloneItemStatus> cloneItemStatus = null;
    }

    @SuppressWarnings({"checkstyle:VisibilityModifier"})
    public class CloneOutItemsAttributes {
        public String key;
        public String value;
    }

    @SuppressWarnings({"checkstyle:VisibilityModifier"})
    public class CloneItemDownloadDetails {
        public CloneItemDetails cloneItemDetails;
        public String url;
    }


    /**
     * Returns a map from item name to version string for the items named in the list.
     */
    public HashMap<CloneItemNames, String> getCurrentCloneVersion(final ArrayList<CloneItemNames> cloneItemImportances);

    public CloningSessionState getCurrentSessionState(CloneDirection cloneDirection);

    public CloningSystemState getCurrentCloneSystemState(CloneDirection cloneDirection);

    public void startCloneOutFromTVToServer(final HashMap<CloneItemNames, String> cloneItemAndVersionNo) throws JEDIException;

    /**
     * Same as the one-map overload, but it also sends extra key/value attributes for each item
     * category.
     */
    public void startCloneOutFromTVToServer(final HashMap<CloneItemNames, String> cloneItemAndVersionNo, final HashMap<CloneItemNames, CloneOutItemsAttributes[]> categoryAndAttributes) throws JEDIException;

    /**
     * Each entry pairs an item and its version with the URL to download it from.
     */
    public void startCloneInFromServerToTV(final ArrayList<CloneItemDownloadDetails> cloneDownloadDetails) throws JEDIException;

    void registerForCallback(final ICloneControlCallback iCloneControlCallback);

    void unregisterForCallback(final ICloneControlCallback iCloneControlCallback);

    /**
     * Every event carries a CloneDirection, so a single listener can tell clone-in progress apart
     * from clone-out progress.
     */
    public interface ICloneControlCallback {

        public void onCloneSystemStatusChanged(CloneDirection cloneDirection, CloningSystemState cloningSystemState);

        public void onCloneSessionStatusChanged(CloneDirection cloneDirection, CloneSessionStatus cloneSessionStatus, ArrayList<CloneItemStatus> cloneItemStatuses);

        public void onCloneItemStatusChanged(CloneDirection cloneDirection, CloneItemStatus cloneItemStatus);

        public void onCloneDenied(CloneDirection cloneDirection);
    }
}
