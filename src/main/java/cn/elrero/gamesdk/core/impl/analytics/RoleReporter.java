package cn.elrero.gamesdk.core.impl.analytics;

import android.content.Context;

import cn.elrero.gamesdk.base.entity.RoleInfo;

/**
 * A channel callback interface for reporting role events
 */
public interface RoleReporter {
    /**
     * The context parameter accepts any Context; the role details come from RoleInfo.
     */
    void reportRoleCreate(Context context, RoleInfo roleInfo);
    void reportRoleLogin(Context context, RoleInfo roleInfo);
    void reportRoleLevelUp(Context context, RoleInfo roleInfo);
}
