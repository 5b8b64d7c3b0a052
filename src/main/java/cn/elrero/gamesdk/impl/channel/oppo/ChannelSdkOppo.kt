/*
 * Bridges the game framework's channel calls to GameCenterSDK: login, the exit dialog, role
 * reporting and payment each forward to one SDK call and turn its ApiCallback into an
 * IImplCallback result. Login is a three-step chain: doLogin, then doGetTokenAndSsoid, then
 * doGetUserInfo. Each step starts the next only from its onSuccess, and any onFailure ends the
 * chain with -1. Role creation, entry and level-up all send the same ReportUserGameInfoParam and
 * only log the outcome, so they never report back to the caller. Initialize and logout answer at
 * once without touching the SDK, and several lifecycle hooks are empty.
 */
package cn.elrero.gamesdk.impl.channel.oppo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.base.utils.Logger
import com.nearme.game.sdk.GameCenterSDK
import com.nearme.game.sdk.callback.ApiCallback
import com.nearme.game.sdk.common.model.biz.PayInfo
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam
import org.json.JSONObject

/**
 * Adapts GameCenterSDK to the IChannel, IApplication and IRoleData contracts. Throughout, callback
 * code 0 means success (1 for initialize, as the base expects) and -1 means failure.
 */
class ChannelSdkOppo : IChannel, IApplication, IRoleData {

    override fun getChannelName(): String = "oppo"

    override fun getChannelVersion(): String = "V3.9"

    /**
     * This is the only GameCenterSDK setup in this class; every other method reaches the SDK
     * through GameCenterSDK.getInstance().
     */
    override fun initApplication(application: Application) {
        GameCenterSDK.init("", application)
    }

    override fun attachBaseContext(application: Application, context: Context) {
    }

    /**
     * Reports success immediately without any SDK call, and isLandscape is not used.
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        callback.onResult(1, "初始化成功")
    }

    /**
     * Only starts the login chain. The caller's final result comes from doGetUserInfo on success,
     * or -1 from whichever step fails first.
     */
    override fun login(activity: Activity, callback: IImplCallback) {
        GameCenterSDK.getInstance()
            .doLogin(activity, object : ApiCallback {
                override fun onSuccess(resultMsg: String) {
                    Logger.d("doLogin onSuccess, resultMsg: $resultMsg")

                    // The doLogin message is only logged; token and ssoid are fetched by a
                    // separate SDK call as the next step.
                    doGetTokenAndSsoid(activity, callback)
                }

                override fun onFailure(resultMsg: String, resultCode: Int) {
                    Logger.d("login onFailure, resultCode:${resultCode}, resultMsg: $resultMsg")
                    callback.onResult(-1, "登录失败")
                }
            })
    }

    /**
     * Always true for this channel, which pairs with openExitView below.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return true
    }

    override fun navigateToScene() {

    }

    /**
     * The callback receives 0 only when the SDK invokes the onExit lambda; if the SDK never
     * invokes it, callback is never called.
     */
    override fun openExitView(activity: Activity, callback: IImplCallback) {
        GameCenterSDK.getInstance()
            .onExit(activity) {
                callback.onResult(0, "退出游戏")
            }
    }

    /**
     * The report is built from the role's id, name, level, server number and server name, with an
     * empty string and an empty map for the last two arguments. The SDK's answer is only logged,
     * so the caller gets no success or failure signal.
     */
    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        val reportUserGameInfoParam = ReportUserGameInfoParam(
            roleInfo.roleId,
            roleInfo.roleName,
            roleInfo.roleLevel.toInt(),
            roleInfo.serverNo,
            roleInfo.serverName,
            "",
            hashMapOf()
        )

        GameCenterSDK.getInstance()
            .doReportUserGameInfoData(
                reportUserGameInfoParam,
                object : ApiCallback {
                    override fun onSuccess(resultMsg: String) {
                        Logger.d("doReportUserGameInfoData onSuccess, resultMsg: $resultMsg")

                    }

                    override fun onFailure(resultMsg: String, resultCode: Int) {
                        Logger.d("doReportUserGameInfoData onFailure, resultCode: ${resultCode}, resultMsg: $resultMsg")
                    }
                })
    }

    /**
     * Sends the same report as roleCreate, so nothing in the parameter tells entering the game
     * apart from creating or upgrading a role.
     */
    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        val reportUserGameInfoParam = ReportUserGameInfoParam(
            roleInfo.roleId,
            roleInfo.roleName,
            roleInfo.roleLevel.toInt(),
            roleInfo.serverNo,
            roleInfo.serverName,
            "",
            hashMapOf()
        )

        GameCenterSDK.getInstance()
            .doReportUserGameInfoData(
                reportUserGameInfoParam,
                object : ApiCallback {
                    override fun onSuccess(resultMsg: String) {
                        Logger.d("doReportUserGameInfoData onSuccess, resultMsg: $resultMsg")

                    }

                    override fun onFailure(resultMsg: String, resultCode: Int) {
                        Logger.d("doReportUserGameInfoData onFailure, resultCode: ${resultCode}, resultMsg: $resultMsg")
                    }
                })
    }

    /**
     * Same report again, and the new level arrives only through roleInfo.roleLevel.
     */
    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        val reportUserGameInfoParam = ReportUserGameInfoParam(
            roleInfo.roleId,
            roleInfo.roleName,
            roleInfo.roleLevel.toInt(),
            roleInfo.serverNo,
            roleInfo.serverName,
            "",
            hashMapOf()
        )

        GameCenterSDK.getInstance()
            .doReportUserGameInfoData(
                reportUserGameInfoParam,
                object : ApiCallback {
                    override fun onSuccess(resultMsg: String) {
                        Logger.d("doReportUserGameInfoData onSuccess, resultMsg: $resultMsg")

                    }

                    override fun onFailure(resultMsg: String, resultCode: Int) {
                        Logger.d("doReportUserGameInfoData onFailure, resultCode: ${resultCode}, resultMsg: $resultMsg")
                    }
                })
    }

    override fun addShortcut() {
    }

    /**
     * orderBean must be non-null, because each !! throws NullPointerException before doPay is
     * reached. orderId fills both order and attach, and productName fills both name and
     * description. amount passes through unchanged, in whatever unit QSChargeInfo holds it.
     */
    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        GameCenterSDK.getInstance()
            .doPay(
                activity, PayInfo().also {
                    it.order = chargeInfo.orderBean!!.orderId
                    it.attach = chargeInfo.orderBean!!.orderId
                    it.amount = chargeInfo.amount
                    it.productName = chargeInfo.productName
                    it.productDesc = chargeInfo.productName
                    it.callbackUrl = chargeInfo.orderBean!!.callbackUrl
                },
                object : ApiCallback {
                    override fun onSuccess(resultMsg: String) {
                        Logger.d("doPay onSuccess, resultMsg: $resultMsg")
                        // 0 here means the SDK's pay flow reported success on the device; this
                        // method does not check the order against any server.
                        callback.onResult(0, "支付流程完成")
                    }

                    override fun onFailure(resultMsg: String, resultCode: Int) {
                        Logger.d("doPay onFailure, resultCode: ${resultCode}, resultMsg: $resultMsg")
                        callback.onResult(-1, "支付失败")
                    }
                })
    }

    override fun onDestroy(activity: Activity) {
    }

    /**
     * Refund requests are accepted and ignored.
     */
    override fun refund(activity: Activity, refundInfo: JSONObject?) {
    }

    /**
     * Answers 0 at once without calling GameCenterSDK, so no SDK session state is cleared here.
     */
    override fun logout(activity: Activity, callback: IImplCallback) {
        callback.onResult(0, "账号退出成功")
    }

    /**
     * Second login step. An empty resultMsg fails with -1 before any parsing. Otherwise the
     * message must be a JSON object with token and ssoid fields: for example
     * {"token":"t1","ssoid":"s9"} gives token t1 and ssoid s9, which are passed to doGetUserInfo.
     * Malformed JSON or a missing key throws JSONException inside this SDK callback, and in that
     * case callback is not called.
     */
    private fun doGetTokenAndSsoid(activity: Activity, callback: IImplCallback) {
        GameCenterSDK.getInstance()
            .doGetTokenAndSsoid(object : ApiCallback {
                override fun onSuccess(resultMsg: String) {
                    if (TextUtils.isEmpty(resultMsg)) {
                        callback.onResult(-1, "解析登录参数异常")
                        return
                    }

                    Logger.d("doGetTokenAndSsoid onSuccess, resultMsg: $resultMsg")

                    val resultMsgJson = JSONObject(resultMsg);
                    val token = resultMsgJson.getString("token");
                    val ssoId = resultMsgJson.getString("ssoid");
                    doGetUserInfo(activity, token, ssoId, callback)
                }

                override fun onFailure(resultMsg: String, resultCode: Int) {
                    Logger.d("doGetTokenAndSsoid onFailure, resultCode: ${resultCode}, resultMsg: $resultMsg")

                    callback.onResult(-1, "解析登录参数失败")
                }
            })
    }

    /**
     * Final login step. The user info in resultMsg is only checked for emptiness and logged, never
     * parsed. On success the caller receives the token and ssoid from the previous step, not data
     * from this response.
     */
    private fun doGetUserInfo(
        activity: Activity,
        token: String,
        ssoid: String,
        callback: IImplCallback
    ) {
        GameCenterSDK.getInstance()
            .doGetUserInfo(
                ReqUserInfoParam(token, ssoid),
                object : ApiCallback {
                    override fun onSuccess(resultMsg: String) {
                        if (TextUtils.isEmpty(resultMsg)) {
                            callback.onResult(-1, "解析登录参数异常")
                            return
                        }

                        Logger.d("doGetUserInfo onSuccess, resultMsg: $resultMsg")

                        // Success carries the token and ssoid for the server's verification.
                        callback.onResult(0, JSONObject().put("token", token).put("ssoid", ssoid).toString())
                    }

                    override fun onFailure(resultMsg: String, resultCode: Int) {
                        Logger.d("doGetUserInfo onFailure, resultCode: ${resultCode}, resultMsg: $resultMsg")

                        callback.onResult(-1, "解析登录参数失败")
                    }
                })
    }
}
