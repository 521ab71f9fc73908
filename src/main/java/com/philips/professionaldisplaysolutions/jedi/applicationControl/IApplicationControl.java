/*
 * Lists the applications that match an ApplicationType and notifies registered listeners when the
 * set of active applications changes.
 */
package com.philips.professionaldisplaysolutions.jedi.applicationControl;

import android.content.Context;

import java.util.ArrayList;

public interface IApplicationControl {

    ArrayList<IApplication.Application> getAvailableApplications(final Context context, final IApplication.Application.ApplicationType applicationType);

    void registerCallback(final IApplicationControlCallback iApplicationControlCallback);

    void unRegisterCallback(final IApplicationControlCallback iApplicationControlCallback);

    /**
     * Each notification carries the full list of active applications, not the difference from the
     * previous list.
     */
    interface IApplicationControlCallback {
        void onActiveApplicationsChanged(final ArrayList<IApplication.Application> applications);
    }
}
