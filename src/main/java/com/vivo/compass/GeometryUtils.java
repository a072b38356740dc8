/*
 * Small 2D helpers for the level display: keeping a point inside a circle, stepping points along a
 * segment, and folding tilt angles back into the -90..90 degree range.
 */
package com.vivo.compass;

import android.graphics.Point;

public class GeometryUtils {
    // Keeps the point inside a circle of the given radius, moving it onto the edge when outside.
    public static Point clampPoint(float x, float y, int radius) {
        Point point = new Point();
        if (isWithinRadius(x, y, radius)) {
            point.x = (int) x;
            point.y = (int) y;
        } else {
            point.x = (int) (radius * x / Math.sqrt(x * x + y * y));
            point.y = (int) (radius * y / Math.sqrt(x * x + y * y));
        }
        return point;
    }

    /**
     * A point exactly on the circle counts as inside.
     */
    public static boolean isWithinRadius(float x, float y, int radius) {
        return !(Math.sqrt(x * x + y * y) > radius);
    }

    /**
     * Fills steps points from (startX,startY) toward (endX,endY); returns null when both ends are
     * equal. A new array holds 12 points, so steps must not exceed 12 or the array length.
     */
    public static Point[] interpolatePoints(int startX, int startY, int endX, int endY, int steps, Point[] points) {
        if (startX == endX && startY == endY) {
            return null;
        }
        if (points == null) {
            points = new Point[12];
        }
        // A vertical segment has no finite slope, so only y is stepped: (0,0) to (0,10) in 2 steps
        // gives (0,5) and (0,10).
        if (startX == endX) {
            float stepY = (endY - startY) / (float) steps;
            for (int i = 1; i <= steps; i++) {
                if (points[i - 1] == null) {
                    points[i - 1] = new Point();
                }
                Point point = points[i - 1];
                point.x = startX;
                point.y = (int) (stepY * i + startY);
            }
            return points;
        }
        // Otherwise y follows the line through both ends, and the start point itself is not
        // included. From (0,0) to (10,20) in 2 steps, the slope is 2 and the intercept 0, giving
        // (5,10) and then (10,20).
        float stepX = (endX - startX) / (float) steps;
        float slope = (startY - endY) / (float) (startX - endX);
        float intercept = startY - startX * slope;
        for (int i = 1; i <= steps; i++) {
            if (points[i - 1] == null) {
                points[i - 1] = new Point();
            }
            Point point = points[i - 1];
            float x = stepX * i + startX;
            point.x = (int) x;
            point.y = (int) (slope * x + intercept);
        }
        return points;
    }

    /**
     * Reflects angles past ±90 back into range, so 120 becomes 60 and -120 becomes -60. For inputs
     * in -180..180 the result lies in -90..90.
     */
    public static float foldRoll(float angle) {
        if (angle <= -90.0f) {
            angle = -180.0f - angle;
        }
        return angle >= 90.0f ? 180.0f - angle : angle;
    }

    /**
     * Applies the same folding as foldRoll.
     */
    public static float foldPitch(float angle) {
        if (angle <= -90.0f) {
            angle = -180.0f - angle;
        }
        return angle >= 90.0f ? 180.0f - angle : angle;
    }
}
