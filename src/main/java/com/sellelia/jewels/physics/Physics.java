package com.sellelia.jewels.physics;

/**
 * 物理
 */
public class Physics {

    /**
     * 根据速度计算位移
     *
     * @param velocity 速度
     * @param t        时间
     * @return 位移
     */
    public static float s(float velocity, float t) {
        return velocity * t;
    }

    /**
     * 根据加速度计算位移
     *
     * @param v0 初速度
     * @param a  加速度
     * @param t  时间
     * @return 位移
     */
    public static float s(float v0, float a, float t) {
        // Constant-acceleration displacement. Example: v0 = 0, a = -1920, t = 0.5 gives -240.
        return v0 * t + 0.5f * a * t * t;
    }

    /**
     * 计算速度
     *
     * @param v0 初速度
     * @param a  加速度
     * @param t  时间
     * @return 速度
     */
    public static float v(float v0, float a, float t) {
        return v0 + a * t;
    }

    /**
     * 计算时间
     *
     * @param v0 初速度
     * @param vt 末速度
     * @param a  加速度
     * @return 时间
     */
    public static float t(float v0, float vt, float a) {
        // Time to go from v0 to vt. If a is zero the float division gives infinity or NaN rather
        // than throwing.
        return (vt - v0) / a;
    }
}
