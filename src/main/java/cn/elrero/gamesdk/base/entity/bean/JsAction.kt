/*
 * Integer codes for JS messages, kept as compile-time constants in one object so they can be used
 * directly as when or switch branch labels.
 */
package cn.elrero.gamesdk.base.entity.bean

object JsAction {
    /*************** js 消息 ***************/
    const val ACTION_CLOSE: Int=1000
    const val ACTION_RETURN: Int = 1001


    /**
     * Codes run from 1000 upward with no gaps, so a new action placed at 1026 keeps the sequence
     * without colliding with an existing one.
     */
    const val ACTION_OPEN_QQ: Int = 1002
    const val ACTION_OPEN_WX: Int = 1003
    const val ACTION_LOAD_BROWSER: Int = 1004
    const val ACTION_PAY_RESULT: Int = 1005
    const val ACTION_GET_ORDER_ID: Int = 1006
    const val ACTION_SWITCH_ACCOUNT: Int = 1007
    const val ACTION_OPEN_TURNABLE: Int = 1008
    const val ACTION_CLOSE_TURNABLE: Int = 1009

    /**
     * Each value must stay unique, because two names sharing a number could not be told apart by
     * any code that compares them.
     */
    const val ACTION_OPEN_CHAT_WEBVIEW: Int = 1010
    const val ACTION_SHOW_RED_POINT: Int = 1011
    const val ACTION_OPEN_COMM_WEBVIEW: Int = 1012

    const val ACTION_AUTH_NEED: Int = 1013

    const val ACTION_OPEN_COMM_FULL_WEBVIEW: Int = 1014

    const val ACTION_JUMP_PERMISSION_PAGE: Int = 1015


    const val ACTION_GET_COMMON: Int = 1016


    const val ACTION_CHANGE_TITLE: Int = 1017


    const val ACTION_CHECK_WE: Int = 1018

    const val ACTION_OPEN_QIYU: Int = 1019


    const val ACTION_SHOW_BACK: Int = 1020


    const val ACTION_REFRESH_WEBVIEW: Int = 1021


    const val ACTION_NO_NETWORK: Int = 1022


    const val ACTION_OPEN_QIYU_NEED: Int = 1023


    const val ACTION_GET_QY_STATUS: Int = 1024

    /**
     * Highest code currently in use.
     */
    const val ACTION_TRACKINGPOINT: Int = 1025
}
