/*
 * Bridges the game's lifecycle and API calls to login, payment, analytics, floating window,
 * customer-service chat and order polling. It is an eagerly created singleton reached through
 * getInstance. installConfig has to run after the background init data is loaded and before login,
 * because it builds the login configuration and starts order polling and the event dispatcher.
 * Payment results from the charge dialog, from cached-order polling and from server event batches
 * all end in AnalyticsManager.reportPayment. onDestroy cancels the dispatcher and all polling that
 * the earlier calls started.
 */
package cn.elrero.gamesdk.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.entity.CacheOrder
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.EventData
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.eventrecord.EventRecordManager
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.entity.EventOrderBatch
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsManager
import cn.elrero.gamesdk.core.impl.charge.ChargeDialogManager
import cn.elrero.gamesdk.core.impl.charge.EventOrderDispatcher
import cn.elrero.gamesdk.core.impl.charge.PollingOrder
import cn.elrero.gamesdk.core.impl.floating.FloatManager
import cn.elrero.gamesdk.core.impl.floating.chat.ChatManager
import cn.elrero.gamesdk.core.impl.floating.chat.qiyu.QiyuReflector
import cn.elrero.gamesdk.core.impl.login.LoginConfig
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.onekeylogin.OneKeyLoginManager
import cn.elrero.gamesdk.core.network.ApiEndpoints
import cn.elrero.gamesdk.core.widget.dialog.AfterLoginNoticeDialog
import cn.elrero.gamesdk.core.widget.dialog.ExitDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONException
import org.json.JSONObject

class QSCoreSdk private constructor() {
    /**
     * Event batches are dispatched in a scope with a SupervisorJob, so one failed child does not
     * cancel the others. Dispatchers.Main.immediate runs work at once when the caller is already
     * on the main thread. resume() is called in installConfig and cancel() in onDestroy.
     */
    private val eventOrderDispatcher = EventOrderDispatcher(
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
        ::handleDispatchError,
    )
    /**
     * This is passed to the dispatcher as its error callback, so exceptions from handleEventOrder
     * end up here, including the one thrown for a blank order_id.
     */
    private fun handleDispatchError(throwable: Exception) {
        Logger.e("onEventCheck: 订单解析或派发失败，继续处理后续订单")
    }
    /**
     * This is set only in installConfig. If login is called before installConfig while initBean is
     * non-null, reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var loginConfig: LoginConfig
    /**
     * Holds the exit dialog currently shown, so the next openExitView can dismiss it first and
     * only one stays visible.
     */
    private var exitDialog: ExitDialog? = null


    /**
     *
     * @param application
     * 初始化必接方法
     */
    fun initApplication(application: Application) {
        // Endpoints and analytics are set up with the Application before any Activity-level call
        // uses them.
        ApiEndpoints.initialize(application)
        AnalyticsManager.instance.init(application)

        // getManager is called before the first reflective invoke, and the chat SDK is then
        // configured with the Application through the qiYuConfig method.
        QiyuReflector.getManager()
        QiyuReflector.invokeVoid(
            "qiYuConfig",
            arrayOf(Application::class.java),
            arrayOf<Any>(application),
        )
    }





    /**
     *
     * @param activity
     * @param callback
     * 初始化
     */
    fun initialize(activity: Activity, callback: ICallback) {
        // The analytics channel name is stored as the sub_channel parameter. The callback always
        // reports success with code 1, without waiting for the chat SDK init that follows.
        SdkDrive.setParams("sub_channel", AnalyticsManager.instance.channelName)
        callback.onResult(1, "初始化成功")

        // 反射调用七鱼 SDK 初始化
        QiyuReflector.invokeVoid("initSdk", emptyArray(), emptyArray())
    }

    /**
     *
     * @param activity
     * 配置安装回执
     */
    fun installConfig(activity: Activity, config: String) {
        // initBean is dereferenced with !! throughout, so this method throws if the background
        // init data has not been loaded yet.
        AnalyticsManager.instance.onAppInit(activity)
        eventOrderDispatcher.resume()
        FloatManager.getInstance().registerShakeListener(activity)
        // Polling of previously cached orders starts here. The activity passed in is later cast
        // back to Activity in reportPolledOrder.
        startOrderPolling(activity)
        // Every URL and flag that the login UI needs is copied from initBean once. A later change
        // to initBean does not reach loginConfig until installConfig runs again.
        loginConfig = LoginConfig().apply {
            landscape = SdkBackgroundInfo.getInstance().isLandscape
            serviceUrl = SdkBackgroundInfo.getInstance().initBean!!.customerServiceUrl
            agreementUrl = SdkBackgroundInfo.getInstance().initBean!!.userAgreementUrl
            registerUrl = SdkBackgroundInfo.getInstance().initBean!!.privacyAgreementUrl
            helpUrl = SdkBackgroundInfo.getInstance().initBean!!.phoneAgreementUrl
            forgetPwdUrl = SdkBackgroundInfo.getInstance().initBean!!.forgetPasswordUrl
            accountRegOn = SdkBackgroundInfo.getInstance().initBean!!.isAccountRegOn
            hideLoginAgreement = SdkBackgroundInfo.getInstance().initBean!!.hideLoginAgreement
        }

        // One-key phone login is initialized only when the configured provider type is exactly
        // "ali".
        if (SdkBackgroundInfo.getInstance().initBean!!.phone_auth_config_type == "ali") {
            OneKeyLoginManager.init(
                activity,
                SdkBackgroundInfo.getInstance().initBean!!.phone_auth_config_secret,
            )
        }
    }

    /**
     *
     * @param activity
     * @param callback
     * 登录
     */
    fun login(activity: Activity, callback: ICallback) {
        // Login fails fast with -1 when the init data is missing, so the !! reads in installConfig
        // are never reached through this path.
        if (SdkBackgroundInfo.getInstance().initBean == null) {
            callback.onResult(-1, "登录失败，SDK还未初始化")
            return
        }
        // The result goes through handleLoginResult, which may delay the game callback until the
        // post-login notice dialog closes.
        LoginManager.instance.login(
            activity,
            loginConfig,
        ) { status, info ->
            handleLoginResult(activity, callback, status, info)
        }
    }

    fun roleUpgrade(
        activity: Activity,
        roleInfo: RoleInfo,
        callback: ICallback,
    ) {
        // Only forwards the role data to analytics. No result is delivered through the callback
        // here.
        AnalyticsManager.instance.reportRoleLevelUp(activity, roleInfo)
    }

    fun roleCreate(
        activity: Activity,
        roleInfo: RoleInfo,
        callback: ICallback,
    ) {
        AnalyticsManager.instance.reportRoleCreate(activity, roleInfo)
    }

    fun roleLauncher(
        activity: Activity,
        roleInfo: RoleInfo,
        callback: ICallback,
    ) {
        // Reports the role entering the game, then links the chat session to the current openId
        // and role id.
        AnalyticsManager.instance.reportRoleEnter(activity, roleInfo)

        // 反射调用七鱼 SDK
        QiyuReflector.invokeVoid(
            "setUserInfo",
            arrayOf(Context::class.java, String::class.java, String::class.java),
            arrayOf(activity, SdkLoginInfo.instance.openId, roleInfo.roleId),
        )
    }

    /**
     * The float is shown on every resume and removed on every pause, so it appears only while the
     * game Activity is in the foreground.
     */
    fun onResume(activity: Activity) {
        //  Activity 恢复时显示浮窗
        FloatManager.getInstance().showFloat(activity)

        // 聚合统计 onResume
        AnalyticsManager.instance.onResume(activity)
    }



    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        // Forwards activity results to chat, which needs them for the results it requested, such
        // as picked attachments.
        ChatManager.instance.onActivityResult(requestCode, resultCode, data)
    }

    fun onPause(activity: Activity) {
        // Activity 暂停时隐藏浮窗
        FloatManager.getInstance().removeFloat()

        // 聚合统计 onPause
        AnalyticsManager.instance.onPause(activity)
    }

    fun onDestroy(activity: Activity) {
        // Cancels the event dispatcher and all polling. installConfig must run again to restart
        // them.
        eventOrderDispatcher.cancel()

        // 聚合统计 onDestroy
        AnalyticsManager.instance.onDestroy(activity)

        // 停止订单轮询
        stopOrderPolling()
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {}

    fun onRestart(activity: Activity) {
    }

    fun onStart(activity: Activity) {
    }

    fun onStop(activity: Activity) {
    }

    /**
     * Each order reported by this polling is handled by reportPolledOrder.
     */
    private fun startOrderPolling(context: Context) {
        PollingOrder
            .instance
            .pollCachedOrders(context) { cachedOrder, isSuccess ->
                reportPolledOrder(context, cachedOrder, isSuccess)
            }
    }

    private fun stopOrderPolling() {
        PollingOrder.instance.cancelAll()
    }

    /**
     * Starts polling one order. A successful result is reported through reportContextOrder using
     * the context passed in here.
     */
    fun reportCacheOrder(context: Context, cacheOrder: CacheOrder) {
        PollingOrder
            .instance
            .startPolling(context, cacheOrder) { info, isSuccess ->
                reportContextOrder(context, info, isSuccess)
            }
    }

    fun onEventCheck(context: Context, data: String) {
        // Malformed JSON is logged and ignored, and a null parse result also ends the call
        // silently.
        val batch = try {
            EventOrderBatch.parse(data)
        } catch (exception: JSONException) {
            Logger.e("onEventCheck: 事件数据解析失败")
            return
        } ?: return
        val orders = batch.eventList
        val interval = batch.reportInterval
        Logger.i("onEventCheck: event=1, 订单数=${orders.length()}, report_interval=$interval")

        // enqueue returns false when report_interval cannot be turned into a positive number of
        // milliseconds. In that case no order from this batch is handled.
        val accepted = eventOrderDispatcher.enqueue(batch) { order ->
            handleEventOrder(context, order)
        }
        if (!accepted) {
            Logger.e("onEventCheck: report_interval 必须为可转换为毫秒的正整数秒数")
        }

    }

    /**
     * Each order in the batch becomes a CacheOrder. Orders with a non-blank order_id start
     * polling, and a blank one throws so the dispatcher's error callback is used.
     */
    private fun handleEventOrder(context: Context, order: JSONObject) {
        val cachedOrder = CacheOrder.toBean(order.toString())
        if (cachedOrder.orderId.isBlank()) {
            throw JSONException("Missing order_id")
        }
        reportCacheOrder(context, cachedOrder)
    }

    /**
     * The cast holds on the installConfig path, because the context given to startOrderPolling is
     * the Activity.
     */
    private fun reportPolledOrder(context: Context, cacheOrder: CacheOrder, isSuccess: Boolean) {
        if (isSuccess) {
            AnalyticsManager.instance.reportPayment(
                context as Activity,
                cacheOrder.orderId,
                cacheOrder.toChargeInfo(),
            )
        }
    }

    /**
     * Same reporting as reportActivityOrder, but it accepts any Context, because event orders
     * arrive with whatever context onEventCheck got.
     */
    private fun reportContextOrder(context: Context, info: CacheOrder, isSuccess: Boolean) {
        if (isSuccess) {
            Logger.d(info.toString())
            AnalyticsManager.instance.reportPayment(
                context,
                info.orderId,
                info.toChargeInfo(),
            )
        }
    }

    private fun reportActivityOrder(activity: Activity, info: CacheOrder, isSuccess: Boolean) {
        if (isSuccess) {
            Logger.d(info.toString())
            AnalyticsManager.instance.reportPayment(
                activity,
                info.orderId,
                info.toChargeInfo(),
            )
        }
    }

    /**
     * This order starts empty. It is filled when the dialog reports status 2 and polled when it
     * reports status 1, so status 2 must come first for polling to carry real data.
     */
    fun charge(activity: Activity, chargeInfo: ChargeInfo, callback: ICallback) {
        val order = CacheOrder()
        ChargeDialogManager.instance.show(
            activity,
            chargeInfo.oContent,
        ) { status, info ->
            handleChargeResult(activity, order, callback, chargeInfo, status, info)
        }
    }

    private fun handleChargeResult(
        activity: Activity,
        order: CacheOrder,
        callback: ICallback,
        chargeInfo: ChargeInfo,
        status: Int,
        info: String,
    ) {
        // Codes 0 and 1 both complete the flow for the game with code 0. Only code 1 starts
        // polling, and code 2 only records the order id without calling back.
        when (status) {
            0,
            1,
            -> {
                // Example: the dialog reports status 2 with "A1", which fills order.orderId =
                // "A1". Status 1 then polls order A1, while status 0 would skip polling.
                if (status == 1) {
                    PollingOrder
                        .instance
                        .startPolling(activity, order) { cacheOrder, isSuccess ->
                            reportActivityOrder(activity, cacheOrder, isSuccess)
                        }
                }
                callback.onResult(0, "支付流程完成")
                // The success event is posted to the UI thread, because the dialog callback may
                // arrive on another thread.
                activity.runOnUiThread { recordPaymentSuccess(activity, chargeInfo) }
            }
            // info carries the server order id here. cacheTs stamps when the order was created,
            // and the remaining fields copy the role and product from chargeInfo.
            2 -> {
                Logger.d("order id ---->> $info")
                order.apply {
                    cacheTs = System.currentTimeMillis()
                    orderId = info
                    openId = chargeInfo.openId
                    roleId = chargeInfo.roleId
                    roleName = chargeInfo.roleName
                    serverNo = chargeInfo.serverNo
                    serverName = chargeInfo.serverName
                    productId = chargeInfo.productId
                    productName = chargeInfo.productName
                    amount = chargeInfo.amount
                }
            }
            else -> {
                // Any other status code, including negative ones, is reported to the game as
                // failure.
                callback.onResult(-1, "支付失败")
            }
        }
    }

    private fun recordPaymentSuccess(activity: Activity, chargeInfo: ChargeInfo) {
        QSGameSdk.instance.recordEvent(
            activity,
            EventData().apply {
                eventGroup = "pay"
                eventName = "payment_success"
                // The event data is filled from chargeInfo.orderId, not from the server order id
                // received with status 2.
                data.put("orderId", chargeInfo.orderId)
            },
        )
    }

    fun logout(activity: Activity, callback: ICallback) {
        // On success, handleLogoutResult clears the session state before the game callback runs.
        LoginManager.instance.logout(
            activity,
        ) { status, info ->
            handleLogoutResult(activity, callback, status, info)
        }
    }

    /**
     * 打开退出对话框
     *
     * @param activity
     * @param callback
     */
    fun openExitView(activity: Activity, callback: ICallback) {
        // Any previous dialog is dismissed first, so repeated calls never stack exit dialogs.
        exitDialog?.dismiss()
        exitDialog = null
        exitDialog = ExitDialog(activity).apply {
            // 设置退出按钮点击监听
            btnExit.setOnClickListener(object : View.OnClickListener {
                // The button is disabled at once and re-enabled 1000 ms later, so a double tap
                // within that second cannot fire the callback twice.
                override fun onClick(view: View) {
                    // 防抖处理
                    btnExit.isClickable = false
                    exitDialog?.dismiss()
                    callback.onResult(0, "退出游戏")
                    // 1秒后恢复点击
                    btnExit.postDelayed({ btnExit.isClickable = true }, 1000)
                }
            })

            // 设置取消按钮点击监听
            btnCancel.setOnClickListener(object : View.OnClickListener {
                // Cancel uses the same one-second debounce and reports -1, meaning the game keeps
                // running.
                override fun onClick(view: View) {
                    // 防抖处理
                    btnCancel.isClickable = false
                    exitDialog?.dismiss()
                    callback.onResult(-1, "继续游戏")
                    // 1秒后恢复点击
                    btnCancel.postDelayed({ btnCancel.isClickable = true }, 1000)
                }
            })

            show()
        }

    }

    /**
     * 注册浮窗登出回调
     *
     * @param activity Activity
     * @param callback 回调，用于处理登出后的逻辑
     */
    fun registerFloatLogoutCallback(activity: Activity, callback: ICallback) {
        // Stored statically in the companion object, so a later registration replaces the earlier
        // callback whichever Activity is passed.
        sFloatLogoutCallback = callback
    }

    fun attachBaseContext(application: Application, context: Context) {
    }

    companion object {
        /**
         * Holds the float's logout callback. It is internal, so other classes in this module can
         * read it.
         */
        internal var sFloatLogoutCallback: ICallback? = null

        @JvmStatic
        fun getInstance(): QSCoreSdk {
            return SdkHolder.get()
        }

        /**
         * Marks registration with analytics when isReg is 1, then always reports login. When
         * showUrlAfterLogin is non-empty, the game callback waits for the notice dialog.
         */
        private fun handleLoginResult(
            activity: Activity,
            callback: ICallback,
            status: Int,
            info: String,
        ) {
            if (status == 0) {
                val loginInfo = SdkLoginInfo.instance

                // 调用聚合统计登录接口
                if (loginInfo.isReg == 1) {
                    AnalyticsManager.instance.register(activity, loginInfo.openId)
                }
                AnalyticsManager.instance.login(activity, loginInfo.openId)
                if (!TextUtils.isEmpty(loginInfo.reRoleName)) {
                    AnalyticsManager.instance.setRoleName(loginInfo.reRoleName)
                }
                if (!TextUtils.isEmpty(loginInfo.showUrlAfterLogin)) {
                    AfterLoginNoticeDialog(activity, loginInfo.showUrlAfterLogin).apply {
                        setListener(object : AfterLoginNoticeDialog.DialogListener {
                            // The game callback fires only when the user closes the notice without
                            // switching account. A switch leads to a new login result instead.
                            override fun isSwitchAccount(switchAccount: Boolean) {
                                if (!switchAccount) {
                                    callback.onResult(status, info)
                                }
                            }
                        })
                        show()
                    }
                } else {
                    callback.onResult(status, info)
                }

                // The float is shown after any successful login, even while the notice dialog is
                // still open.
                FloatManager.getInstance().showFloat(activity)
            } else {
                callback.onResult(status, info)
            }
        }

        private fun handleLogoutResult(
            activity: Activity,
            callback: ICallback,
            status: Int,
            info: String,
        ) {
            // On success, the float, chat, login info, analytics session, chat SDK user and event
            // account id are all reset before the game is told.
            if (status == 0) {
                FloatManager.getInstance().removeFloat()
                ChatManager.instance.release()
                SdkLoginInfo.instance.reset()
                AnalyticsManager.instance.onAppInit(activity)
                ChatManager.instance.release()
                QiyuReflector.invokeVoid("logout", emptyArray(), emptyArray())
                EventRecordManager.getInstance().accountId.reSet()
            }
            // The game callback receives the raw status and message whether the logout succeeded
            // or not.
            callback.onResult(status, info)
        }

    }

    /**
     * The instance is created when SdkHolder is first used. JVM class initialization guarantees
     * this happens only once, even across threads.
     */
    private object SdkHolder {
        private val instance = QSCoreSdk()

        fun get(): QSCoreSdk {
            return instance
        }
    }
}
