/*
 * Maps permission request outcomes onto an ICallback: 0 when granted, -1 when denied, and 1 when
 * the proxy request finishes.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.ICallback
import cn.yyxx.support.permission.IPermissionCallback

//调用权限申请回调
class PermissionCallback(private val callback: ICallback) : IPermissionCallback {
    override fun onGranted(permissions: List<String>, all: Boolean) {
        // This is sent even when only some permissions are granted, because the all flag is not
        // checked.
        callback.onResult(0, "权限同意")
    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        callback.onResult(-1, "权限不同意")
    }

    override fun onProxyFinish() {
        callback.onResult(1, "权限请求结束")
    }
}
