/*
 * Reports permission results to a host lambda with the same codes as PermissionCallback: 0
 * granted, -1 denied, and 1 when the request finishes.
 */
package cn.elrero.gamesdk.base.impl

import cn.yyxx.support.permission.IPermissionCallback

//sdk场景申请权限接口，回调宿主权限结果
class SdkPermissionCallback(private val callback: (code: Int, result: String) -> Unit) : IPermissionCallback {
    override fun onGranted(permissions: List<String>, all: Boolean) {
        callback.invoke(0, "权限同意")
    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        callback.invoke(-1, "权限被拒绝")
    }

    override fun onProxyFinish() {
        callback.invoke(1, "权限请求结束")
    }
}
