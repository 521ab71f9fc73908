/*
 * Contract for reading room, guest, message and bill data from the PMS service and for sending
 * check-in, check-out and message-status actions back to it. getPMSFeaturesSupported lists the
 * available PMSFeatures, and IPMStatusCallback pushes changes to registered listeners. The nested
 * classes are plain holders with public fields, and the interface sets no values beyond the null
 * defaults shown.
 */
package com.philips.professionaldisplaysolutions.jedi;

import android.content.Context;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implement IPMS for retrieving information from or sending actions to the PMS service.
 */
public interface IPMS {

    /**
     * Besides getPMSFeaturesSupported, lists of these values arrive with onGuestCheckIn,
     * onGuestCheckOut and onPMSFeaturesUpdated.
     */
    enum PMSFeatures {
        ROOM_STATUS,
        ROOM_STATUS_CHECK_IN,
        ROOM_STATUS_CHECK_OUT,
        ROOM_STATUS_EXPRESS_CHECK_OUT,
        GUEST_DETAILS,
        GUEST_PREFERENCES,
        GUEST_PREFERENCES_LANGUAGE,
        GUEST_PREFERENCES_DO_NOT_DISTURB,
        GUEST_MESSAGES,
        BILL
    }

    enum SharingStatus {
        SINGLE,
        SHARED
    }

    enum MessageDisplayStatus {
        SHOW_MESSAGE,
        NOTIFICATION_ONLY
    }

    enum MessageStatus {
        NEW,
        UNREAD,
        READ,
        DELETE
    }

    /**
     * Unset fields keep Java defaults: null for the Dates, reservationID and sharingStatus, and
     * false for isOccupied.
     */
    class RoomStatus {

        public Date arrivalDateAndTime;
        public Date departureDateAndTime;
        public String reservationID;
        public boolean isOccupied;
        public SharingStatus sharingStatus;
    }

    class GuestPreferences {

        public String language = null;
        public MessageDisplayStatus messageDisplay = null;
        /**
         * A boxed Boolean, so it can be null as well as true or false, and it defaults to null
         * like the two fields above.
         */
        public Boolean doNotDisturb;
    }

    class GuestDetails {

        public String displayName;
        public String firstName;
        public String surName;
        public String groupName;
    }

    class GuestMessage {

        public int id;
        //Represents the message title. This attribute can be used to display a single line in messages tab
        public String messageTitle;
        //Represents the name of the source of the message, e.g. concierge or housekeeping
        public String from = null;
        //Represents the date and time when message is received
        public Date messageDateAndTime = null;
        //Represents the message description
        public String message = null;
        public String messageIcon = null;
        //Holds the message status.
        public MessageStatus messageStatus;

    }

    class BillItem {

        public int id;
        public String itemName;
        public Date itemDateAndTime;
        public float itemAmount;
    }

    /**
     * In this interface the GuestBill type appears only as the argument of
     * IPMStatusCallback.onBillFetched.
     */
    class GuestBill {

        public String titleOfTheBill;
        public String billIcon = null;
        public String billRoomNo;
        public Date billDateAndTime;
        public String addressingDisplayName;
        public String currency;
        /**
         * A String kept beside the numeric totalAmount; nothing here ties the two values together.
         */
        public String totalToBeDisplayed;
        public float totalAmount;
        /**
         * Null until set, like every other unset object field in these holders.
         */
        public ArrayList<BillItem> items;
    }

    /**
     * Used only as the second argument of onExpressCheckOutError.
     */
    enum ExpressCheckOutStatus {
        ROOM_ID_MISMATCH,
        OTHERS
    }

    ArrayList<PMSFeatures> getPMSFeaturesSupported();

    RoomStatus getRoomStatus();

    void checkInSuccessful();

    void checkOutSuccessful();

    /**
     * Returns nothing; apart from a thrown JEDIException, the callback methods
     * onExpressCheckOutError and onCheckOutSuccessful are the interface's only members that carry
     * a check-out outcome.
     */
    void expressCheckOut(int RoomNum) throws JEDIException;

    GuestDetails getGuestDetails();

    GuestPreferences getGuestPreferences();

    ArrayList<GuestMessage> getGuestMessages(Context context) throws JEDIException;

    /**
     * Takes back a list of the same GuestMessage type that getGuestMessages returns, each entry
     * carrying its own messageStatus.
     */
    void updateGuestMessageStatus(Context context, ArrayList<GuestMessage> message);

    /**
     * Returns void, and GuestBill appears only in onBillFetched, so no bill comes back from this
     * call itself.
     */
    void fetchBill(Context context) throws JEDIException;

    /**
     * Register for IPMStatusCallback to get the Hospitality details status
     *
     * @param context           Application Context
     * @param ipmStatusCallback Instance of IPMStatusCallback where updates will be sent
     */
    void registerCallback(Context context, IPMStatusCallback ipmStatusCallback);

    /**
     * De-Register from callbacks
     *
     * @param context           Application Context
     * @param ipmStatusCallback Instance of IPMStatusCallback where updates are being sent
     */
    void unRegisterCallback(Context context, IPMStatusCallback ipmStatusCallback);

    /**
     * Each method carries one kind of change, and check-in and check-out deliver the feature list,
     * room status, guest details and preferences together in a single call.
     */
    interface IPMStatusCallback {

        void onGuestCheckIn(ArrayList<PMSFeatures> pmsFeatures, RoomStatus roomStatus, GuestDetails guestDetails, GuestPreferences guestPreferences);

        void onPMSFeaturesUpdated(ArrayList<PMSFeatures> pmsFeatures);

        void onRoomStatusChanged(RoomStatus roomStatus);

        void onGuestCheckOut(ArrayList<PMSFeatures> pmsFeatures, RoomStatus roomStatus, GuestDetails guestDetails, GuestPreferences guestPreferences);

        void onGuestDetailsUpdated(GuestDetails guestDetails);

        void onGuestPreferenceUpdated(GuestPreferences guestPreferences);

        void onNewGuestMessagesReceived(ArrayList<GuestMessage> guestMessage);

        void onGuestMessagesUpdated(ArrayList<GuestMessage> guestMessage);

        void onBillFetched(GuestBill guestBill);

        void onExpressCheckOutError(RoomStatus roomStatus, ExpressCheckOutStatus expressCheckOutStatus);

        void onCheckOutSuccessful();
    }
}
