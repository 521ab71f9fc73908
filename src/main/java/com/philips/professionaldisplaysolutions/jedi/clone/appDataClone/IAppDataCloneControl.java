/*
 * Moves an app's data into and out of the clone system. The files are addressed as Uris keyed by
 * AppDataItemType. Progress is reported back through IAppCloneCallback, whose prepare calls come
 * before data is copied in or out.
 */
package com.philips.professionaldisplaysolutions.jedi.clone.appDataClone;

import android.content.Context;
import android.net.Uri;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

import java.util.HashMap;

public interface IAppDataCloneControl {

    /**
     * A fixed package-name string. As an interface field it is implicitly public static final.
     */
    static final String CLONE_SERVICE_PACKAGE_NAME="org.droidtv.cloneservice";

    public enum AppDataItemType {
        CLONE_IDENTIFIER,
        ZIPPED_CLONE_CONTENT,
    }

    public enum CloneStatus {
        COPYING,
        COPIED,
        FAILED,
        APPLIED
    }

    /**
     * The percentage comes with the status, so a COPYING status can report partial progress.
     */
    public void appDataCloneInStatusChanged(CloneStatus status, int percentage);

    public void cloneDataChanged();

    /**
     * The map pairs each AppDataItemType, which is the identifier or the zipped content, with the
     * Uri of its file.
     */
    public void cloneOutAppDataFrom(final HashMap<AppDataItemType, Uri> fileUriInfo) throws JEDIException;

    public void cloneInAppDataTo(final HashMap<AppDataItemType, Uri> fileUriInfo) throws JEDIException;

    public void registerForCallback(Context context,final IAppCloneCallback iAppCloneCallback);

    public void unregisterForCallback(Context context,final IAppCloneCallback iAppCloneCallback);

    public interface IAppCloneCallback {
        public void prepareForCloningInAppData();

        public void prepareForCloningOutAppData();

        public void onAppDataCloneInStatusChanged(CloneStatus status);

        public void onAppDataCloneOutStatusChanged(CloneStatus status);
    }
}
