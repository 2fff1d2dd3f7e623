/*
 * Zooms by scaling the whole view about its pivot as a pinch opens or closes; at scale 1 the view
 * keeps its fitted size and never shrinks below it.
 */
package com.evlara.moLibrary.customUI;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a pinch zooms, from its fitted size up to MAX_ZOOM times it.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4.0f;
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Each step multiplies the current scale: at 3.5 a pinch factor of 1.5 gives 5.25,
				// which is held at MAX_ZOOM.
				float zoom = Math.max(1.0f, Math.min(MAX_ZOOM, getScaleX() * detector.getScaleFactor()));
				setScaleX(zoom);
				setScaleY(zoom);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
