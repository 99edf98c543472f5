/*
 * Callbacks receiving drag deltas, fling start and velocity, and scale with its focus point.
 */
package com.teldania.golf.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
