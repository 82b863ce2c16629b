// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex;

public class AdViewTargeting {
    public enum InstlSwitcher { CANCLOSED }

    public static InstlSwitcher instlSwitcherMode;

    public static void setInstlSwitcherMode(InstlSwitcher mode) {
        instlSwitcherMode = mode;
    }
}
