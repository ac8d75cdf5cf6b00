/*
 * Interpolator giving a damped oscillation that settles at 1, shaped by an amplitude and a
 * frequency.
 */
package com.jalvarex.pinpalsdating.Utils;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public BounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Computes 1 - e^(-t/amplitude) * cos(frequency * t); at t = 0 this gives 1 - 1 * 1 = 0,
        // and as t grows the decaying factor pulls it toward 1.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
