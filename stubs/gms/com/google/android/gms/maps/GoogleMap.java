/*
 * Stand-in for Google Play services, which no registry serves in a version with the calls this app
 * makes and which cannot run here: only the members the app calls, doing their work on the
 * platform. See README.md.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's markers, camera and settings. Each marker shows as a pin in its hue at the centre
 * of the view; the info window shows the marker's title and snippet, and a tap on it calls the
 * OnInfoWindowClickListener with that marker.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private static final int PIN_SIZE = 24;

    private final FrameLayout mapView;
    private final TextView infoWindow;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition;
    private OnInfoWindowClickListener infoWindowClickListener;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
        infoWindow = new TextView(mapView.getContext());
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setTextColor(Color.BLACK);
        infoWindow.setVisibility(View.GONE);
        mapView.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Context context = mapView.getContext();
        View pin = new View(context);
        pin.setBackgroundColor(Color.HSVToColor(new float[]{options.getIcon().getHue(), 1f, 0.8f}));
        pin.setContentDescription(options.getTitle());
        pin.setVisibility(options.isVisible() ? View.VISIBLE : View.GONE);
        mapView.addView(pin, new FrameLayout.LayoutParams(PIN_SIZE, PIN_SIZE, Gravity.CENTER));

        Marker marker = new Marker(this, options, pin);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : markers) {
            mapView.removeView(marker.getPin());
        }
        markers.clear();
        infoWindow.setVisibility(View.GONE);
    }

    /** Marker.showInfoWindow() lands here. */
    public void showInfoWindow(final Marker marker) {
        infoWindow.setText(marker.getTitle() + "\n" + marker.getSnippet());
        infoWindow.setVisibility(View.VISIBLE);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
    }
}
