package com.melbelia.background.erasor.Utils;

import android.view.animation.Interpolator;

/**
 * A damped bounce: the value swings around 1 and settles, faster for a smaller amplitude and with
 * more swings for a higher frequency.
 */
public class MyBounceInterpolator implements Interpolator {
    private double amplitude;
    private double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
