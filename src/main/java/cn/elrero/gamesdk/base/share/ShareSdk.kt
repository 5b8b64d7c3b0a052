/*
 * Exposes the share feature through IShare by forwarding each call by name to a bridge object that
 * ShareSdkProxyManager loads by reflection. shareSdkInit has to run first, because it creates the
 * bridge; until then shareToSdk does nothing and isSupportShare returns the cached flag. One
 * instance is kept in a holder object.
 */
package cn.elrero.gamesdk.base.share

import android.app.Activity
import android.content.Intent

import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.entity.ShareInfo
import cn.elrero.gamesdk.base.internal.IShare

class ShareSdk : IShare {
    /**
     * Last answer from the bridge; it stays false while the bridge is absent or returns null.
     */
    var isSupport = false
    val SHARE_REQUEST_CODE = 20251015
    private fun readResolve(): Any {
        return ShareSdkHolder.instance
    }

    private object ShareSdkHolder {
        val instance = ShareSdk()
    }

    companion object {
        fun getInstance(): ShareSdk = ShareSdkHolder.instance
    }

    override fun shareSdkInit(activity: Activity, params: String) {
        // Creates the bridge only once, so later calls reuse the first bridge and its context.
        ShareSdkProxyManager.initSdkProxyManager(activity)
        ShareSdkProxyManager.call(
            "shareSdkInit",
            arrayOf(Activity::class.java, String::class.java),
            arrayOf(activity, params)
        )
    }

    override fun isSupportShare(): Boolean {
        val result =
            ShareSdkProxyManager.callback("isSupportShare", arrayOf(), arrayOf())
        // A null result keeps the previous flag instead of resetting it.
        if (result != null) {
            isSupport = result as Boolean
        }
        return isSupport
    }

    override fun shareToSdk(
        activity: Activity,
        shareInfo: ShareInfo,
        callback: ICallback
    ) {
        ShareSdkProxyManager.call(
            "shareToSdk",
            arrayOf(Activity::class.java, ShareInfo::class.java, ICallback::class.java),
            arrayOf(activity, shareInfo, object : ICallback {
                override fun onResult(code: Int, result: String) {
                    callback.onResult(code, result)
                }
            })
        )
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
    }
}
