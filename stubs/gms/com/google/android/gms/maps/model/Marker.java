/*
 * Stand-in for Google Play services, which no registry serves in a version with the calls this app
 * makes and which cannot run here: only the members the app calls, doing their work on the
 * platform. See README.md.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/** A marker on a GoogleMap, shown as its pin view. */
public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private final View pin;

    public Marker(GoogleMap map, MarkerOptions options, View pin) {
        this.map = map;
        this.options = options;
        this.pin = pin;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public View getPin() {
        return pin;
    }
}
