/*
 * Pairs a screen Point with a float weight in public mutable fields.
 */
package com.vivo.compass.point;

import android.graphics.Point;

public class WeightedPoint {

    public Point point;
    public float weight;

    public WeightedPoint(float weight, Point point) {
        this.point = point;
        this.weight = weight;
    }
}
