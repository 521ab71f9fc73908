/*
 * Contract for the MyChoice feature: startMyChoice activates it with a time window and a PIN,
 * getMyChoice returns a list of MyChoiceStatus entries, and stopMyChoice takes a pay package type
 * string. Registered callbacks receive a list of the same MyChoiceStatus type.
 */
package com.philips.professionaldisplaysolutions.jedi;

import android.content.Context;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

import java.util.ArrayList;
import java.util.Date;

/**
 * APIs for retrieving the current state of MyChoice and receiving callbacks when
 * the state of MyChoice is changed.
 */
public interface IMyChoice {
    /**
     * Plain holder with public fields and no validation; the two Dates stay null and pin stays 0
     * until the caller sets them.
     */
    class MyChoiceActivationParameters {

        public Date startDateAndTime;
        public Date endDateAndTime;
        public int pin;

    }

    class MyChoiceStatus {

        public Status myChoiceStatus;
        /**
         * Its type, String, matches the payPackageType argument of stopMyChoice.
         */
        public String payPackageType;
        public Date startDateAndTime;
        public Date endDateAndTime;

        public enum Status {
            ACTIVE,
            INACTIVE
        }
    }

    interface IMyChoiceCallback {
        /**
         * Receives an ArrayList of the same MyChoiceStatus type that getMyChoice returns.
         */
        void onMyChoiceSelectionChanged(ArrayList<MyChoiceStatus> myChoiceDisplayStatus);
    }


    /**
     * Starts MyChoice with the given activation parameters.
     */
    void startMyChoice(MyChoiceActivationParameters myChoiceActivationParameters) throws JEDIException;

    void stopMyChoice(String payPackageType);

    ArrayList<MyChoiceStatus> getMyChoice();

    void resetMyChoice();

    /**
     * Register for IMyChoiceCallback to get the payment packages activation status
     *
     * @param context           Application Context
     * @param myChoiceCallback Instance of IMyChoiceCallback where updates will be sent
     */
    void registerCallback(Context context, IMyChoiceCallback myChoiceCallback);

    /**
     * De-Register from callbacks
     *
     * @param context           Application Context
     * @param myChoiceCallback Instance of IMyChoiceCallback where updates are being sent
     */
    void unRegisterCallback(Context context, IMyChoiceCallback myChoiceCallback);
}
