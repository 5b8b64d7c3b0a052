/*
 * Connects a game to a channel-specific SDK and to a common back-end server, covering
 * initialisation, login, payment, role reporting, sharing and lifecycle forwarding. Most public
 * methods log, then forward to the channel through SdkProxyManager by method name and parameter
 * classes, and wrap the game's lambda in an IImplCallback. Initialisation runs in a fixed chain:
 * the OAID lookup in initWelcomeActivity, then initialize, which waits for that lookup, then the
 * channel's initialize, then the server init request that fills the shared
 * SdkBackgroundInfo.initBean. That bean later gates login, the heartbeat and event-check
 * coroutines, and sharing. Payment needs a successful role report first.
 */
package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.ShareInfo
import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.msa.MsaDeviceIdsHandler
import cn.elrero.gamesdk.base.network.Host
import cn.elrero.gamesdk.base.network.SdkRequest
import cn.elrero.gamesdk.base.share.ShareSdk
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.elrero.gamesdk.base.widget.dialog.ForceUpdateDialog
import cn.elrero.gamesdk.base.widget.dialog.FullScreenCommDialog
import cn.elrero.gamesdk.base.widget.dialog.HeartBeatDialog
import cn.elrero.gamesdk.base.widget.loading.LoadingDialogUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.hawkeye.LogUtils
import cn.yyxx.support.hawkeye.OwnDebugUtils
import cn.yyxx.support.permission.Permission
import cn.yyxx.support.permission.PermissionKit
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

/**
 * Holds per-instance state: the channel id, the role-report flag, the OAID-ready flag and the two
 * background jobs. Process-wide data lives in SdkBackgroundInfo.
 */
class QSGameSdkImpl(context: Context) {

    /**
     * Stays empty until attachBaseContext runs. Every channel-id branch in initialize, login and
     * charge falls to its default path before then.
     */
    private var channelId = ""

    /**
     * Held weakly so this object does not keep the constructor's context alive. The heartbeat and
     * event-check ticks skip their request once it has been cleared.
     */
    private val appContext: WeakReference<Context> = WeakReference(context)

    /**
     * Set only by the role-create and role-launch report responses: true when the server answered
     * code 0. charge refuses to run while it is false.
     */
    private var isSubmitRoleData = false

    private var roleHeartBeatJob: Job? = null
    internal var heartBeatDialog: HeartBeatDialog? = null
    private var eventCheckJob: Job? = null

    /**
     * Becomes true when the OAID lookup callback fires, whatever its result code, or when
     * initialize gives up waiting. It marks that the lookup finished, not that an OAID was found.
     */
    private var hasIdsRead = AtomicBoolean(false)

    /**
     * Internal so other classes in this module can reach the game's auth-exit callback after
     * registerAuthExitCallback stores it here.
     */
    internal var authExitGameCallback: ((Int, String) -> Unit)? = null

    init {
        // Runs at construction, so the proxy manager already knows its channel before
        // attachBaseContext or any forwarded call.
        SdkProxyManager.initSdkProxyManager(ParamsUtils.getQSChannelId(context))
    }

    fun attachBaseContext(application: Application, context: Context) {
        // 调试模式
        LogUtils.DEBUG = OwnDebugUtils.isOwnDebug(context, "qs_cfg.properties", "qs_game", "QS_OWN_DEBUG")
        // Logging is set up before the first Logger call below.
        Logger.initZap(application)
        Logger.i("QSGameSdk attachBaseContext ...")
        channelId = ParamsUtils.getQSChannelId(application)
        // The host model is set up from the application before any channel code runs, so later
        // SdkRequest calls can use it.
        Host.initHostModel(application)
        SdkProxyManager.call(
            "attachBaseContext",
            arrayOf(Application::class.java, Context::class.java),
            arrayOf(application, context)
        )
    }

    fun initApplication(application: Application) {
        Logger.i("QSGameSdk initApplication ...")
        // MMKV must be initialised here before callAgreementDialog reads its agreement store.
        MMKVUtils.getInstance().init(application)
        SdkProxyManager.call("initApplication", arrayOf(Application::class.java), arrayOf(application))
    }

    fun initWelcomeActivity(activity: Activity, callback: (Int, String) -> Unit) {
        // The lookup runs asynchronously. Its only effect here is to flip hasIdsRead, which
        // initialize polls. The OAID itself is read later through MsaDeviceIdsHandler.getOaid().
        MsaDeviceIdsHandler().getOaid(activity) { code, msg, ids ->
            Logger.d("msa sdk attach , code : $code , msg : $msg")
            hasIdsRead.compareAndSet(false, true)
        }
        // Handed on to the channel (jodo shows its guide page here), without waiting for the OAID lookup.
        SdkProxyManager.call("initWelcomeActivity", arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf(activity, object : IImplCallback {
                override fun onResult(code: Int, result: String) = callback.invoke(code, result)
            }))
    }

    /**
     * Expects initWelcomeActivity to have run first. Without it nothing sets hasIdsRead early, and
     * initialisation is held back by the full timeout below.
     */
    fun initialize(activity: Activity, isLandscape: Boolean, callback: (Int, String) -> Unit) {
        Logger.d("QSGameSdk initialize ...")
        // Stored globally before any channel code runs, so later dialogs and channel code can read
        // the orientation.
        SdkBackgroundInfo.getInstance().isLandscape = isLandscape
        SdkDrive.initNativeDrive(activity)

        // Channel id "11" skips the wait for the OAID lookup altogether.
        if (channelId == "11") {
            //  小游戏走直接初始化流程，不需要读取ids
            startInitSdk(activity, isLandscape, callback)
            return
        }
        if (hasIdsRead.get()) {
            Logger.i("读取到ids，开始初始化")
            startInitSdk(activity, isLandscape, callback)
        } else {
            Logger.e("还未读取到ids，将延迟初始化")
            // Polls once a second until the lookup finishes, up to four ticks. Trace with no
            // answer: wait 1s, then timeCount goes 1, 2, 3 with a 1s wait after each, and at 4 the
            // flag is forced true, so init starts after about 4s. If the ids arrive at 1.5s, the
            // check at timeCount 2 exits, after about 2s.
            flow<Unit> {
                if (hasIdsRead.get()) return@flow
                Logger.d("还未读取到ids，延迟1s初始化")
                delay(1000)
                while (true) {
                    timeCount.getAndIncrement()
                    if (timeCount.get() >= 4) hasIdsRead.compareAndSet(false, true)
                    if (hasIdsRead.get()) return@flow else {
                        Logger.d("还未读取到ids，延迟1s初始化")
                        delay(1000)
                    }
                }
            }.onCompletion {
                // An empty OAID here means the wait ended by timeout or the lookup found nothing.
                // Initialisation proceeds either way; only the log line differs.
                if (TextUtils.isEmpty(MsaDeviceIdsHandler.getOaid())) {
                    Logger.e("读取到ids失败，共延迟${timeCount}s初始化接口，将进行初始化...")
                } else {
                    Logger.e("读取到ids，共延迟${timeCount}s初始化接口，将进行初始化...")
                }
                startInitSdk(activity, isLandscape, callback)
            }.flowOn(Dispatchers.Main)
                .launchIn(CoroutineScope(Dispatchers.IO))
        }
    }
    /**
     * Counts the one-second polls in initialize. It stays at 0 when the ids are already read on
     * entry.
     */
    private val timeCount = AtomicInteger(0)

    /**
     * Puts the OAID into the native drive's parameters before asking the channel to initialise.
     */
    private fun startInitSdk(activity: Activity, isLandscape: Boolean, callback: (Int, String) -> Unit) {
        SdkDrive.setParams("oaid", MsaDeviceIdsHandler.getOaid())
        SdkProxyManager.call(
            "initialize",
            arrayOf(Activity::class.java, Boolean::class.java, IImplCallback::class.java),
            arrayOf(activity, isLandscape, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    // The channel signals success with 1 here, whereas login treats 0 as success.
                    // Only on success does the server init request follow. Any other code reports
                    // -1 to the game.
                    if (1 == code) {
                        startInitCommSdk(activity, callback)
                    } else {
                        callback.invoke(-1, "初始化失败")
                    }
                }
            })
        )
    }

    private fun startInitCommSdk(activity: Activity, callback: (Int, String) -> Unit) {
        SdkRequest.getInstance().initSdk(activity,
            object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    // Success needs both code 0 and a non-empty data string. The same raw string
                    // is parsed into the shared InitBean and handed to the channel unparsed.
                    if (0 == resultInfo.code && !TextUtils.isEmpty(resultInfo.data)) {
                        SdkBackgroundInfo.getInstance().initBean = InitBean.toBean(resultInfo.data)
                        Logger.d(SdkBackgroundInfo.getInstance().initBean.toString())
                        installConfig(activity, resultInfo.data)
                        // Started only after initBean is set, because the job reads its interval
                        // from the bean.
                        startEventCheckJob()
                        // The game hears success before the optional update page below appears.
                        callback.invoke(0, "初始化成功")
                        if (!TextUtils.isEmpty(SdkBackgroundInfo.getInstance().initBean?.showUrlAfterInit)) {
                            // The flag makes login return early for as long as this page is in
                            // effect.
                            SdkBackgroundInfo.getInstance().initBean?.isShowUpdatePage = true
                            val updateDialog = ForceUpdateDialog(
                                activity,
                                SdkBackgroundInfo.getInstance().initBean?.showUrlAfterInit,
                                StartInitCallback(),
                                ResUtils.getResId(activity, "qs_base_style_dialog", "style")
                            )
                            updateDialog.show()
                        }
                    } else {
                        callback.invoke(-1, "初始化失败")
                    }
                }
            })
    }

    fun refreshInitCommSdk(context: Context) {
        // Repeats the server init request with its own callback and does not go through the
        // channel initialise step.
        SdkRequest.getInstance().initSdk(context, RefreshInitCommSdkCallback());
    }

    private fun installConfig(activity: Activity, config: String) {
        SdkProxyManager.call("installConfig", arrayOf(Activity::class.java, String::class.java), arrayOf(activity, config))
    }

    fun registerFloatLogoutCallback(activity: Activity, callback: (Int, String) -> Unit) {
        Logger.i("QSGameSdk registerFloatLogoutCallback ...")
        SdkProxyManager.call("registerFloatLogoutCallback", arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf(activity, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    // Login state is cleared and the heartbeat stopped before the game is told,
                    // whatever code the channel reported.
                    SdkBackgroundInfo.getInstance().resetLoginInfo()
                    stopRoleHeartBeatJob()
                    callback.invoke(code, result);
                }

            }))
    }

    fun registerAuthExitCallback(activity: Activity, callback: (Int, String) -> Unit) {
        Logger.i("QSGameSdk registerAuthExitCallback ...")
        // Kept on this instance as well as being wrapped for the channel.
        authExitGameCallback = callback
        SdkProxyManager.call("registerAuthExitCallback", arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf(activity, AuthExitCallback(callback)))
    }

    fun login(activity: Activity, callback: (Int, String) -> Unit) {
        Logger.i("QSGameSdk login ...")
        // While the post-init update page is flagged, login returns without invoking the callback
        // at all.
        if (SdkBackgroundInfo.getInstance().initBean != null && SdkBackgroundInfo.getInstance().initBean!!.isShowUpdatePage) {
            Logger.i("QSGameSdk is showing update page, not allow login ...")
            return
        }
        SdkProxyManager.call("login", arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf(activity, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    if (code == 0) {  //登录成功，向服务器二次认证
                        // Channel id "1" passes the channel's login result straight to the game
                        // without server verification.
                        if (channelId == "1") {
                            callback.invoke(0, result)
                        } else {
                            LoadingDialogUtils.getInstance().show(activity)
                            val params = JSONObject()
                            // The raw channel result is URL-encoded as UTF-8 and wrapped as
                            // login_data in a JSON body for the server check. The loading dialog
                            // shown above is left to the verify callback.
                            params.put("login_data", URLEncoder.encode(result, "UTF-8"))
                            SdkRequest.getInstance().channelLoginVerify(activity, params.toString(),
                                LoginVerifyCallback(this@QSGameSdkImpl, activity, callback))
                        }
                    } else {
                        callback.invoke(-1, result)
                    }
                }
            }))
    }

    /**
     * Hands the server's verification response back to the channel. The response may be null.
     */
    internal fun onLoginVerify(activity: Activity, channelLoginResp: String?) {
        Logger.i("QSGameSdk onLoginVerify ...")
        SdkProxyManager.call("onLoginVerify", arrayOf(Activity::class.java, String::class.java),
            arrayOf(activity, channelLoginResp))
    }

    fun logout(activity: Activity, callback: (Int, String) -> Unit) {
        Logger.i("QSGameSdk logout ...")
        SdkProxyManager.call("logout", arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf(activity, object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    // Clears login info and stops the heartbeat, then forwards the channel's own
                    // code.
                    SdkBackgroundInfo.getInstance().resetLoginInfo()
                    stopRoleHeartBeatJob()
                    callback.invoke(code, result)
                }
            }))
    }

    fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: (Int, String) -> Unit) {
        Logger.i("QSGameSdk charge ...")
        // Needs an earlier successful roleCreate or roleLauncher report. Otherwise any loading
        // dialog is hidden and -1 is returned with no order created.
        if (!isSubmitRoleData) {
            LoadingDialogUtils.getInstance().hide()
            Logger.e("支付失败，角色未登录或登录失败")
            callback.invoke(-1, "支付失败，角色未登录或登录失败")
            return
        }
        // Channel "8" is the only channel that supplies an order id, obtained synchronously from
        // the channel before the server order. Every other channel sends the empty initial value.
        var thirdPartyOrderId = ""
        if (channelId == "8") {
            thirdPartyOrderId = SdkProxyManager.callback(
                "createOrder",
                arrayOf(Activity::class.java, QSChargeInfo::class.java),
                arrayOf(activity, chargeInfo)
            ) as String
        }
        // Channel "11" creates its order through a separate server endpoint with its own callback
        // type and stops there.
        if (channelId == "11") {
            SdkRequest.getInstance().createminiGameOrder(
                activity, chargeInfo, thirdPartyOrderId,
                ChargeRequestCallback(chargeInfo, activity, callback)
            )
            return
        }
        SdkRequest.getInstance().createOrder(activity, chargeInfo, thirdPartyOrderId,
            OrderChargeCallback(chargeInfo, activity, callback))
    }

    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo, callback: (Int, String) -> Unit) {
        Logger.i("QSGameSdk roleCreate ...")
        // 上报角色信息到平台
        SdkRequest.getInstance().reportRoleInfo(activity, roleInfo, "1", object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                isSubmitRoleData = 0 == resultInfo.code
                if (resultInfo.code == 0)  {
                    callback.invoke(0, "角色信息上报成功")
                } else {
                    callback.invoke(-1, "角色信息上报失败")
                }
            }
        })
        SdkProxyManager.call("roleCreate", arrayOf(Activity::class.java, QSRoleInfo::class.java),
            arrayOf(activity, roleInfo))
    }

    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo, callback: (Int, String) -> Unit) {
        Logger.i("QSGameSdk roleLauncher ...")
        // Report type "2" marks role launch. Like role creation, it sets the payment gate from the
        // server result.
        SdkRequest.getInstance().reportRoleInfo(activity, roleInfo, "2", object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                isSubmitRoleData = 0 == resultInfo.code
                // Starts, or restarts, the heartbeat whether the report succeeded or failed.
                startRoleHeartBeatJob(activity, roleInfo) // 开始角色心跳
                if (resultInfo.code == 0) {
                    callback.invoke(0, "角色信息上报成功")
                } else {
                    callback.invoke(-1, "角色信息上报失败")
                }
            }
        })
        SdkProxyManager.call("roleLauncher", arrayOf(Activity::class.java, QSRoleInfo::class.java),
            arrayOf(activity, roleInfo))
    }

    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo, callback: (Int, String) -> Unit) {
        Logger.i("QSGameSdk roleUpgrade ...")
        // Report type "3". The response goes to a dedicated callback instead of updating
        // isSubmitRoleData here, so upgrades leave the payment gate as it was.
        SdkRequest.getInstance().reportRoleInfo(activity, roleInfo, "3",
            RoleUpgradeCallback(callback))
        SdkProxyManager.call("roleUpgrade", arrayOf(Activity::class.java, QSRoleInfo::class.java),
            arrayOf(activity, roleInfo))
    }

    private fun startRoleHeartBeatJob(activity: Activity, roleInfo: QSRoleInfo) {
        // A later roleLauncher replaces the running heartbeat rather than adding a second one.
        stopRoleHeartBeatJob()
        // With no InitBean or a non-positive interval the function returns after the stop above,
        // so no heartbeat runs.
        SdkBackgroundInfo.getInstance().initBean ?: return;
        val initBean = SdkBackgroundInfo.getInstance().initBean!!
        if (initBean.onlineReportInterval <= 0) return;
        // The heartbeat dialog needs an Activity window; an Application context cannot show it.
        val dialogActivity = WeakReference(activity)
        // Every emission of roleHeartBeatLoop sends one heartbeat. onEach sits above flowOn, so
        // the request is issued on the main dispatcher. The callback gets this instance and the
        // launching Activity, or the weak app context once that Activity is gone.
        roleHeartBeatJob = flow { roleHeartBeatLoop(initBean) }
            .onEach {
                appContext.get()?.let {ctx ->
                    SdkRequest.getInstance().reportRoleHeart(ctx, roleInfo, HeartBeatCallback(this, dialogActivity.get() ?: ctx))
                }
            }.flowOn(Dispatchers.Main)
            .launchIn(CoroutineScope(Dispatchers.IO))
    }

    /**
     * Cancels and forgets the current heartbeat and returns it, or null if none was running.
     * Callers ignore the return value.
     */
    private fun stopRoleHeartBeatJob() : Job? {
        return roleHeartBeatJob?.let { job ->
            if (!job.isCancelled) job.cancel()
            roleHeartBeatJob = null
            job
        }
    }

    /**
     * Runs only when an InitBean exists and its eventCheckInterval is positive. With no flowOn,
     * each eventCheck request is made on the IO dispatcher.
     */
    private fun startEventCheckJob() {
        SdkBackgroundInfo.getInstance().initBean ?: return;
        val initBean = SdkBackgroundInfo.getInstance().initBean!!
        if (initBean.eventCheckInterval <= 0) return;
        eventCheckJob = flow { eventCheckLoop(initBean) }
            .onEach {
                appContext.get()?.let {ctx ->
                    SdkRequest.getInstance().eventCheck(ctx, EventCheckCallback(ctx))
                }
            }.launchIn(CoroutineScope(Dispatchers.IO))
    }


    /**
     * Mirrors stopRoleHeartBeatJob for the event-check job.
     */
    private fun stopEventCheckJob() : Job? {
        return eventCheckJob?.let { job ->
            if (!job.isCancelled) job.cancel()
            eventCheckJob = null
            job
        }
    }


    fun hasExitView(activity: Activity): Boolean? {
        Logger.i("QSGameSdk hasExitView ...")
        // Returns whatever the channel answers, cast to a nullable Boolean, so a null from the
        // channel reaches the caller as null.
        return SdkProxyManager.callback("hasExitView", arrayOf(Activity::class.java),
            arrayOf(activity)) as Boolean?
    }

    fun openExitView(activity: Activity, callback: ICallback) {
        Logger.i("QSGameSdk openExitView ...")
        SdkProxyManager.call("openExitView", arrayOf(Activity::class.java, IImplCallback::class.java),
            arrayOf(activity, OpenExitViewCallback(callback)))
    }

    fun onStart(activity: Activity) {
        Logger.i("QSGameSdk onStart ...")
        SdkProxyManager.call("onStart", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onRestart(activity: Activity) {
        Logger.i("QSGameSdk onRestart ...")
        SdkProxyManager.call("onRestart", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onResume(activity: Activity) {
        Logger.i("QSGameSdk onResume ...")
        SdkProxyManager.call("onResume", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onPause(activity: Activity) {
        Logger.i("QSGameSdk onPause ...")
        SdkProxyManager.call("onPause", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onStop(activity: Activity) {
        Logger.i("QSGameSdk onStop ...")
        SdkProxyManager.call("onStop", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onDestroy(activity: Activity) {
        Logger.i("QSGameSdk onDestroy ...")
        // Both background jobs are cancelled before the channel sees onDestroy.
        stopRoleHeartBeatJob()
        stopEventCheckJob()
        SdkProxyManager.call("onDestroy", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        Logger.i("QSGameSdk onActivityResult ...")
        // The boxed Integer classes match the nullable Int? arguments, whereas initialize lists
        // the primitive boolean class for its non-null flag.
        SdkProxyManager.call("onActivityResult", arrayOf(Activity::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Intent::class.java),
            arrayOf(activity, requestCode, resultCode, data))
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        Logger.i("QSGameSdk onNewIntent ...")
        SdkProxyManager.call("onNewIntent", arrayOf(Activity::class.java, Intent::class.java),
            arrayOf(activity, intent))
    }

    fun requestPermission(activity: Activity, permissions: List<String>, callback: ICallback) {
        Logger.i("QSGameSdk requestPermission ...")
        // The game's list is requested as given, and the result is reported through
        // PermissionCallback.
        PermissionKit.with().permission(permissions)
            .request(activity, PermissionCallback(callback))
    }

    internal fun requestSdkPermission(activity: Activity, callback: (Int, String) -> Unit) {
        // Requests only the storage permission group for the SDK's own needs.
        PermissionKit.with().permission(arrayOf(Permission.Group.STORAGE))
            .request(activity, SdkPermissionCallback(callback))
    }

    fun getCurrentOpenId(): String {
        Logger.i("QSGameSdk getCurrentOpenId ...");
        // Reads the open id kept in the shared SdkBackgroundInfo rather than asking the channel.
        return SdkBackgroundInfo.getInstance().openId;
    }

    fun callAgreementDialog(activity: Activity, callback: ICallback) {
        Logger.i("QSGameSdk callAgreementDialog ...")
        // Agreement consent is stored locally under "status" and defaults to false. A stored true
        // answers 1 at once, with no request or dialog.
        val isGranted = MMKVUtils.getInstance().agreementKV.getBoolean("status", false)
        Logger.d("isGrantedAgreement: $isGranted")
        if (isGranted) {  //同意过直接回调同意协议
            callback.onResult(1, "用户已同意过协议")
            return;
        }
        // Without stored consent, the agreement is fetched from the server and the dialog callback
        // reports the user's answer.
        SdkRequest.getInstance().initAgreement(activity, AgreementDialogCallback(callback, activity))
    }

    fun openQuestionnaire(context: Context, url: String, callback: ICallback) {
        // Shows the URL in a full-screen dialog with the base dialog style. The callback is handed
        // to the dialog unchanged.
        val userWebviewDialog = FullScreenCommDialog(
            context, url, callback,
            ResUtils.getResId(context, "qs_base_style_dialog", "style")
        )
        userWebviewDialog.show()
    }
    fun shareSdkInit(activity: Activity, params: String) {
        ShareSdk.getInstance().shareSdkInit(activity, params);
    }

    fun shareToSdk(activity: Activity, shareSdkInfo: ShareInfo, callback: ICallback) {
        Logger.i("QSGameSdk shareToSdk ...")
        //是否开启分享sdk分享
        if (SdkBackgroundInfo.getInstance().initBean != null
            && SdkBackgroundInfo.getInstance().initBean!!.isShowShare
            && ShareSdk.getInstance().isSupportShare()) {
            ShareSdk.getInstance().shareToSdk(activity, shareSdkInfo, callback)
        } else {
            QSGameSdk.instance.shareToSystem(activity, shareSdkInfo, callback)
        }
    }

    fun refund(activity: Activity, refundInfo: JSONObject?) {
        // Forwards the refund data, which may be null, to the channel unchanged, with no callback.
        SdkProxyManager.call("refund", arrayOf(Activity::class.java, JSONObject::class.java),
            arrayOf(activity,refundInfo))
    }

}
