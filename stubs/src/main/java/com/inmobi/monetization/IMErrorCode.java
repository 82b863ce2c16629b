// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.inmobi.monetization;

public enum IMErrorCode { NO_FILL }
