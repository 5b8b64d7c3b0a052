// Stand-in for com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService (Douyin game SDK (ttgame tob), not served on Maven Central): takes the active report and keeps its count.
package com.bytedance.ttgame.tob.optional.datalink.api;

public class DataLinkReportService {
    private static final DataLinkReportService INSTANCE = new DataLinkReportService();

    public static int activeReports;

    public static DataLinkReportService getInstance() {
        return INSTANCE;
    }

    public boolean onGameActive() {
        activeReports++;
        return true;
    }
}
