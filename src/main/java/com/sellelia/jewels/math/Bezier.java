/*
 * Evaluates a Bezier curve from three or four control points, held as parallel x and y arrays. The
 * factory method fixes the degree, and apply branches on the array length.
 */
package com.sellelia.jewels.math;

import com.badlogic.gdx.math.Vector2;

/**
 * A quadratic or cubic Bezier curve; apply(t) returns a new point, which the caller may change.
 */
public class Bezier {

    private final float[] xs;
    private final float[] ys;

    private Bezier(float[] xs, float[] ys) {
        this.xs = xs;
        this.ys = ys;
    }

    public static Bezier quadratic(float x0, float y0, float x1, float y1, float x2, float y2) {
        return new Bezier(new float[]{x0, x1, x2}, new float[]{y0, y1, y2});
    }

    public static Bezier cubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        return new Bezier(new float[]{x0, x1, x2, x3}, new float[]{y0, y1, y2, y3});
    }

    /**
     * Uses Bernstein weights: t = 0 gives the first point and t = 1 the last. For a quadratic
     * through (0,0), (1,2), (2,0), t = 0.5 gives weights 0.25, 0.5, 0.25 and the point (1, 1).
     */
    public Vector2 apply(float t) {
        float u = 1 - t;
        if (xs.length == 3) {
            float a = u * u, b = 2 * u * t, c = t * t;
            return new Vector2(a * xs[0] + b * xs[1] + c * xs[2], a * ys[0] + b * ys[1] + c * ys[2]);
        }
        // The cubic weights also sum to 1 for every t.
        float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
        return new Vector2(a * xs[0] + b * xs[1] + c * xs[2] + d * xs[3],
                a * ys[0] + b * ys[1] + c * ys[2] + d * ys[3]);
    }
}
