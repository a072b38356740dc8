package com.vivo.compass;

import android.graphics.Point;

public class GeometryUtils {
    // Keeps the point inside a circle of the given radius, moving it onto the edge when outside.
    public static Point clampPoint(float f, float f2, int i) {
        Point point = new Point();
        if (isWithinRadius(f, f2, i)) {
            point.x = (int) f;
            point.y = (int) f2;
        } else {
            float f3 = (float) i;
            // Outside the circle the point is scaled onto the edge along the same ray, e.g. (6,8)
            // with radius 5 becomes (3,4).
            point.x = (int) (((double) (f3 * f)) / Math.sqrt((double) ((f * f) + (f2 * f2))));
            point.y = (int) (((double) (f3 * f2)) / Math.sqrt((double) ((f * f) + (f2 * f2))));
        }
        return point;
    }

    public static boolean isWithinRadius(float f, float f2, int i) {
        // A point exactly on the radius counts as inside.
        return !(Math.sqrt((double) ((f * f) + (f2 * f2))) > ((double) i));
    }

    /**
     * Fills steps points from (i,i2) toward (i3,i4); returns null when both ends are equal. A new
     * array holds 12 points, so i5 must not exceed 12 or the array length.
     */
    public static Point[] interpolatePoints(int i, int i2, int i3, int i4, int i5, Point[] pointArr) {
        if (i == i3 && i2 == i4) {
            return null;
        }
        if (pointArr == null) {
            pointArr = new Point[12];
        }
        float f = (float) i;
        float f2 = (float) i3;
        float f3 = (float) i2;
        float f4 = (float) i4;
        int i6;
        Point point;
        float f5;
        float f6;
        int i7;
        if (f == f2) {
            // For a vertical line x stays fixed and y moves in equal steps, which avoids dividing
            // by zero in the slope.
            float f7 = (f4 - f3) / ((float) i5);
            for (i6 = 1; i6 <= i5; i6++) {
                int i8 = i6 - 1;
                if (pointArr[i8] == null) {
                    pointArr[i8] = new Point();
                }
                point = pointArr[i8];
                point.x = (int) f;
                point.y = (int) ((f7 * ((float) i6)) + f3);
            }
            return pointArr;
        }
        float f8 = (f2 - f) / ((float) i5);
        // The slope and intercept give y for each x step; the last point lands on the end, e.g.
        // 0,0 to 4,8 in 4 steps gives x=1..4, y=2..8.
        f5 = (i2 - i4) / (f - f2);
        f6 = f3 - (f * f5);
        for (i7 = 1; i7 <= i5; i7++) {
            i6 = i7 - 1;
            if (pointArr[i6] == null) {
                pointArr[i6] = new Point();
            }
            point = pointArr[i6];
            float f9 = (f8 * ((float) i7)) + f;
            point.x = (int) f9;
            point.y = (int) ((f5 * f9) + f6);
        }
        return pointArr;
    }

    public static float foldRoll(float f) {
        // Folds an angle into [-90, 90] by reflecting past the vertical, e.g. 120 becomes 60 and
        // -120 becomes -60.
        if (f <= -90.0f) {
            f = -180.0f - f;
        }
        return f >= 90.0f ? 180.0f - f : f;
    }

    public static float foldPitch(float f) {
        if (f <= -90.0f) {
            f = -180.0f - f;
        }
        return f >= 90.0f ? 180.0f - f : f;
    }
}
