/*
 * Reports role creation, upgrade and launch for an Activity. Each takes QSRoleInfo, not the
 * RoleInfo that IAnalytics uses.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

import cn.elrero.gamesdk.base.entity.QSRoleInfo

interface IRoleData {
    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo)

    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo)

    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo)
}
