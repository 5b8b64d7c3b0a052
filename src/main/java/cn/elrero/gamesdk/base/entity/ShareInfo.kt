/*
 * Data class for one share request: title, description, link, image path and a shareType that
 * picks the target and content kind from the companion codes.
 */
package cn.elrero.gamesdk.base.entity

data class ShareInfo(
    var title: String? = null,
    var description: String? = null,
    var actionUrl: String? = null,
    var imaPath: String? = null,
    var shareType: Int = 0
)
{
    /**
     * Codes run 1 to 11, while the default shareType of 0 matches none of them.
     */
    companion object{
        /**
         * 分享标志
         */
        const val SHARE_URL_TO_QQ = 1

        const val SHARE_IMAGE_TO_QQ = 2

        const val SHARE_URL_TO_WECHAT = 3

        const val SHARE_IMAGE_TO_WECHAT = 4

        const val SHARE_URL_TO_WECHAT_MOMENTS = 5

        const val SHARE_IMAGE_TO_WECHAT_MOMENTS = 6

        const val SHARE_URL_TO_WEIBO = 7

        const val SHARE_IMAGE_TO_WEIBO = 8

        const val SHARE_SUPER_GROUP_TO_WEIBO = 9

        const val SHARE_IMAGE_TO_DOUYIN = 10

        const val SHARE_VIDEO_TO_DOUYIN = 11
    }
}
