/*
 * Resolves the server base address for the current environment and rewrites each relative endpoint
 * path field into a full URL in place. initHostModel reads the environment number from
 * HostModelUtils, then picks the test or online base from ParamsUtils and prefixes every path
 * field. Until it runs, HOST is empty and the fields hold bare paths.
 */
package cn.elrero.gamesdk.base.network

import android.content.Context

import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.HostModelUtils

/**
 * 请求域名
 *              1 ---> 测试环境
 *              2 ---> 测试环境
 *              3 ---> 线上环境
 */
object Host {
    @JvmStatic
    var ipModel = 3

    // 协议地址:APP初始化
    var BASIC_URL_INIT_AGREEMENT = "/v2/privacy/getPrivacy"
    // SDK初始化
    var BASIC_URL_INIT_SDK = "/app/init"
    // SDK登录验证
    var BASIC_URL_CHANNEL_LOGIN_VERIFY = "/user/channelLogin"
    // 确认下单
    var BASIC_URL_CREATE_ORDER = "/od/create"
    // 创建小游戏订单
    var BASIC_URL_CREATE_MINI_GAME_ORDER = "/od/wxMiniGameCreate"
    // 获取orderId
    var BASIC_URL_FETCH_ORDER_STATUS = "/report/getOid"
    // 角色信息上报
    var BASIC_URL_ROLE_REPORT = "/role/report"
    // 角色heart上报
    var BASIC_URL_ROLE_HEART = "/role/online"
    // 获取上报状态
    var BASIC_URL_EVENT_CHECK = "/report/event_check"
    // 数据分析上报
    var BASIC_URL_ANALYTICS_REPORT = "/report/channel"

    // 请求版本
    private const val VERSION = "/v1"
    @JvmStatic
    var HOST = ""

    /**
     * Call once: each call prepends HOST (and the version) again to fields that are already
     * prefixed, so a second call yields doubled URLs.
     */
    fun initHostModel(context: Context) {
        this.ipModel = HostModelUtils.getHostModel(context)
        setDefaultHost(context)
    }

    private fun setDefaultHost(context: Context) {
        // Models 1 and 2 both use the test base; any other value leaves HOST as it was, so the
        // paths get whatever prefix HOST already held.
        when (ipModel) {
            1, 2 -> HOST = ParamsUtils.getQsTestEnv(context)
            3 -> HOST = ParamsUtils.getQsOnlineEnv(context)
        }

        // The agreement path gets no version segment, while the rest become HOST + "/v1" + path,
        // e.g. "/app/init" ends up as HOST followed by "/v1/app/init".
        BASIC_URL_INIT_AGREEMENT = HOST + BASIC_URL_INIT_AGREEMENT
        BASIC_URL_INIT_SDK = HOST + VERSION + BASIC_URL_INIT_SDK
        BASIC_URL_CHANNEL_LOGIN_VERIFY = HOST + VERSION + BASIC_URL_CHANNEL_LOGIN_VERIFY
        BASIC_URL_CREATE_ORDER = HOST + VERSION + BASIC_URL_CREATE_ORDER
        BASIC_URL_ROLE_REPORT = HOST + VERSION + BASIC_URL_ROLE_REPORT
        BASIC_URL_ROLE_HEART = HOST + VERSION + BASIC_URL_ROLE_HEART
        BASIC_URL_EVENT_CHECK = HOST + VERSION + BASIC_URL_EVENT_CHECK
        BASIC_URL_ANALYTICS_REPORT = HOST + VERSION + BASIC_URL_ANALYTICS_REPORT
        BASIC_URL_FETCH_ORDER_STATUS = HOST + VERSION + BASIC_URL_FETCH_ORDER_STATUS
        BASIC_URL_CREATE_MINI_GAME_ORDER = HOST + VERSION + BASIC_URL_CREATE_MINI_GAME_ORDER
    }

}
