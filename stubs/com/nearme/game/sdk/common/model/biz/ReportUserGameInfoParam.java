// Stand-in for com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam (OPPO game center SDK, not served on Maven Central): a role report.
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

/**
 * Keeps the role report as given; GameCenterSDK.doReportUserGameInfoData here reports success
 * without reading it.
 */
public class ReportUserGameInfoParam {
    final String roleId;
    final String roleName;
    final int roleLevel;
    final String realmId;
    final String realmName;
    final String chapter;
    final Map<String, Number> points;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String realmId,
                                   String realmName, String chapter, Map<String, Number> points) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.realmId = realmId;
        this.realmName = realmName;
        this.chapter = chapter;
        this.points = points;
    }
}
