/*
 * Turns a role-upgrade report response into a host callback. Code 0 means success, and any other
 * server code becomes -1.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback

/**
 * 针对角色等级发生变更的场景而设置，接口回调
 * @see QSGameSdkImpl.roleUpgrade
 */
class RoleUpgradeCallback(private val callback: (code: Int, result: String) -> Unit) : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        if (resultInfo.code == 0) {
            callback.invoke(0, "角色信息上报成功")
        } else {
            callback.invoke(-1, "角色信息上报失败")
        }
    }
}
