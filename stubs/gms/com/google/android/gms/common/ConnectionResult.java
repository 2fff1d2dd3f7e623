/*
 * Stand-in for Google Play services, which no registry serves in a version with the calls this app
 * makes and which cannot run here: only the members the app calls, doing their work on the
 * platform. See README.md.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** The outcome of a connection; the stand-in has no resolution to offer for a failure. */
public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution in the stand-in");
    }
}
