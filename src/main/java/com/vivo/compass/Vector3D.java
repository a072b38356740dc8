/*
 * Immutable float 3-vector with dot product, cross product, length and the angle between two
 * vectors. NAN and ZERO are shared constant instances.
 */
package com.vivo.compass;

public class Vector3D {

    public static final Vector3D NAN = new Vector3D(Float.NaN, Float.NaN, Float.NaN);
    public static final Vector3D ZERO = new Vector3D(0, 0, 0);

    private final float x;
    private final float y;
    private final float z;

    public Vector3D(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns radians from 0 to π, or NaN if either vector has zero length. Near ±1 the cosine
     * loses precision in acos, so when |dot| exceeds 0.9999·|a||b| the angle is taken as
     * asin(|a×b|/(|a||b|)). For opposite directions it is mirrored to π minus that value.
     */
    public float angleTo(final Vector3D vector) {
        final double denominator = magnitude() * vector.magnitude();
        if (denominator == 0) {
            return Float.NaN;
        } else {
            final double dot = dot(vector);
            final double threshold = 0.9999 * denominator;
            if (dot < -threshold || dot > threshold) {
                final Vector3D cross = cross(vector);
                return dot >= 0 ? (float) Math.asin(cross.magnitude() / denominator) : (float)
                        (Math.PI - Math.asin(cross.magnitude() / denominator));
            } else {
                return (float) Math.acos(dot / denominator);
            }
        }
    }

    /**
     * Right-handed: (1,0,0) × (0,1,0) gives (0,0,1).
     */
    public Vector3D cross(final Vector3D vector) {
        final float rhsX = vector.getX();
        final float rhsY = vector.getY();
        final float rhsZ = vector.getZ();

        return new Vector3D(y * rhsZ - z * rhsY, z * rhsX - x * rhsZ, x * rhsY - y * rhsX);
    }

    public float dot(final Vector3D vector) {
        final float rhsX = vector.getX();
        final float rhsY = vector.getY();
        final float rhsZ = vector.getZ();
        return rhsX * x + rhsY * y + rhsZ * z;
    }

    public double magnitude() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    @Override public String toString() {
        return "Vector3D [" + "x: " + x + ", y: " + y + ", z: " + z + "]";
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getX() {
        return x;
    }
}
