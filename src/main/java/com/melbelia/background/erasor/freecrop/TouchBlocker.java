package com.melbelia.background.erasor.freecrop;

import android.view.MotionEvent;
import android.view.View;

/**
 * Zoom mode listener for the layout holding the CropView: takes every touch, moves the layout with
 * one finger and scales it with two.
 */
public class TouchBlocker implements View.OnTouchListener {
    private float lastX, lastY;
    private float startDistance, startScale;
    private boolean reanchor;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                reanchor = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Finger distances are in the layout's own (unscaled) coordinates; times the
                // scale they are screen distances.
                startDistance = distance(event) * v.getScaleX();
                startScale = v.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left may be pointer 0, whose raw position the move below reads.
                reanchor = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        float scale = startScale * distance(event) * v.getScaleX() / startDistance;
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    }
                } else if (reanchor) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    reanchor = false;
                } else {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
