/*
 * Holds compile-time string identifiers for sharing and upload types, plus a click interval value
 * stored as a Long.
 */
package cn.elrero.gamesdk.base.constants

object Constants {
    const val SHARE_ON_WECHAT = "shareOnWechat"
    const val SHARE_ON_WEIBO = "shareOnWeibo"
    const val SHARE_ON_WECHAT_MOMENTS = "shareOnWeChatMoments"
    const val SHARE_ON_QQ = "shareOnQQ"

    const val CLICK_INTERVAL: Long = 2000

    const val UPLOAD_TYPE_CREATE_ROLE = "createRole"
    const val UPLOAD_TYPE_ENTER_GAME = "enterGame"
    const val UPLOAD_TYPE_LEVEL_UPGRADE = "roleUpgrade"
}
