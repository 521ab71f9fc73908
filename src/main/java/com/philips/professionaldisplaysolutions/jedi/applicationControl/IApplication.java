/*
 * Declares the application model: an abstract Application base with a name, a type and
 * activate/kill, plus native and non-native subclasses that each add their own way to read and
 * write per-app settings. Native apps use a map from ApplicationAttribute keys to untyped values
 * and a single ApplicationSubState. Non-native apps exchange a whole NonNativeApplicationInfo
 * record, with a Context passed in. The constructors of all three abstract classes are
 * package-private, so only code in this package can subclass them.
 */
package com.philips.professionaldisplaysolutions.jedi.applicationControl;

import android.content.Context;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

import java.util.HashMap;

public interface IApplication {

    /**
     * A plain mutable record that is passed whole to setAttribute and returned whole by
     * getAttribute. No field is checked here, so the arrays may be null or empty, and no range
     * applies to packagePosition.
     */
    class NonNativeApplicationInfo {
        public String packageName;
        public String[] packageCountry;
        public String[] packageCategory;
        public NonNativeApplication.PackageType packageType;
        public boolean isAppRecommended;
        public boolean appCanPostRecommendation;
        public int packagePosition;
        public boolean isPackageVisible;
    }

    /**
     * Callers should use isAttributeAvailable before getAttribute or setAttribute, because whether
     * the attribute calls are supported depends on the app.
     */
    abstract class NonNativeApplication extends Application {
        NonNativeApplication(final String applicationName, final ApplicationType applicationType) {
            super(applicationName, applicationType);
        }

        public enum PackageType {
            LOCAL,
            PORTAL,
            PLAY_STORE,
        }

        /** Checks if the attributes are supported... The implementation if app specific */
        public abstract boolean isAttributeAvailable();

        /** retrives attributes of the non native app... specific to the non native app*/
        public abstract NonNativeApplicationInfo getAttribute(Context context);

        /** sets attributes of the non native app... specific to the app */
        public abstract void setAttribute(Context context, NonNativeApplicationInfo applicationInfo);
    }

    /**
     * Unlike the non-native methods, these methods take no Context and declare JEDIException for
     * failures.
     */
    abstract class NativeApplication extends Application {
        NativeApplication(final String applicationName, final ApplicationType applicationType) {
            super(applicationName, applicationType);
        }

        /**
         * These are the keys for the map given to setAttribute and for getAttribute. The values
         * are typed Object, so the caller and the implementation must agree on the concrete type
         * for each key.
         */
        public enum ApplicationAttribute {
            TELETEXT_PAGE,
            TELETEXT_SUB_PAGE,
            DUAL_WINDOW_PAGE,
            DUAL_WINDOW_SUB_PAGE,
            ALARM_ENABLED,
            WEATHER_GEO_LOCATION_ID,
            WEATHER_LANGUAGE,
            WEATHER_FORECAST,
            INTERNET_WEBSITE_URL,
        }

        /**
         * Sets the sub states specific to a particular application
         * @param subState the sub state to apply
         * @throws JEDIException
         */
        public abstract void setSubState(final ApplicationSubState subState) throws JEDIException;

        /**
         * Retrieves the sub state corresponding to the application
         * @throws JEDIException
         */
        public abstract ApplicationSubState getSubState() throws JEDIException;

        /**
         * Sets the attributes specific to a particular application
         * @param attributesList
         * @throws JEDIException
         */
        public abstract void setAttribute(final HashMap<ApplicationAttribute, Object> attributesList) throws JEDIException;

        /**
         * Retrieves the attributes specific to a particular application
         * @param appAttribute
         * @throws JEDIException
         */
        public abstract Object getAttribute(final ApplicationAttribute appAttribute) throws JEDIException;

        /**
         * The sub states are grouped by prefix into alarm, clock, multi-view and TV channel
         * groups. setSubState takes one value at a time, so a group is switched by passing another
         * value from the same group.
         */
        public enum ApplicationSubState {
            ALARM_STATE_SETTINGS,
            ALARM_STATE_RINGING,
            CLOCK_STATE_MINIMIZED,
            CLOCK_STATE_FULL_SCREEN,
            MULTI_VIEW_ALLOWED,
            MULTI_VIEW_NOT_ALLOWED,
            TV_CHANNEL_STATE_AV_LIST,
            TV_CHANNEL_STATE_AV_UI,
            TV_CHANNEL_STATE_AV,
        }

    }


    abstract class Application {
        /**
         * Both arguments are accepted but not stored. Because getApplicationName and
         * getApplicationType are abstract, each concrete class must keep and return these values
         * itself.
         */
        Application(final String applicationName, final ApplicationType applicationType) {
        }

        /**
         * This type is also the filter argument of IApplicationControl.getAvailableApplications,
         * which is where ALL appears next to the two real kinds.
         */
        public enum ApplicationType {
            NATIVE,
            NON_NATIVE,
            ALL
        }

        public abstract String getApplicationName();

        public abstract ApplicationType getApplicationType();

        public abstract void activate() throws JEDIException;

        public abstract void kill() throws JEDIException;
    }
}
