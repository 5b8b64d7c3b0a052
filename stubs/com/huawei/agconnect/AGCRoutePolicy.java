// Stand-in for com.huawei.agconnect.AGCRoutePolicy (Huawei HMS/AGC SDK, not served on Maven Central): the service region.
package com.huawei.agconnect;

public final class AGCRoutePolicy {
    /**
     * AGC also has CHINA, GERMANY, RUSSIA regions.
     */
    public static final AGCRoutePolicy SINGAPORE = new AGCRoutePolicy("SINGAPORE");

    private final String name;

    private AGCRoutePolicy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
