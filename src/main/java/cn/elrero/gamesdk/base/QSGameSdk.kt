/*
 * A process-wide singleton front end that the game calls, forwarding almost every call to a
 * QSGameSdkImpl that is created only in the app's main process. The host must call
 * attachBaseContext first, which creates impl, then initApplication, which uses it, then
 * initialize, whose callback sets doSdkInit on code 0. Most game-facing calls check that flag
 * through checkSdkNonInit, and login, logout and charge also drop calls that come within 1500 ms
 * of an earlier one. Along the way it records analytics events through EventRecordManager, and it
 * can share text or an image through the system chooser.
 */
package cn.elrero.gamesdk.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.webkit.WebView

import cn.elrero.gamesdk.Version
import cn.elrero.gamesdk.base.entity.CpInitData
import cn.elrero.gamesdk.base.entity.EventData
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.ShareInfo
import cn.elrero.gamesdk.base.eventrecord.EventRecordManager
import cn.elrero.gamesdk.base.impl.QSGameSdkImpl
import cn.elrero.gamesdk.base.share.ShareSdk
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.AppUtils

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor plus the holder object means instance is the only QSGameSdk there is, so
 * every field below is shared state for the whole process.
 */
class QSGameSdk private constructor() {
    /**
     * This only becomes true when impl's initialize callback reports code 0, and initialize then
     * refuses later calls, so once true it stays true. A failed init leaves it false, and
     * initialize can be called again.
     */
    private var doSdkInit = false

    /**
     * This is assigned in initApplication; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Application
    /**
     * This is assigned only by attachBaseContext in the main process. Any forwarding method called
     * before that, or in another process, throws UninitializedPropertyAccessException, including
     * the lifecycle methods that have no init check.
     */
    private lateinit var impl: QSGameSdkImpl

    /**
     * An empty value means the process name has not been resolved yet; whichever of
     * attachBaseContext or initApplication runs first resolves and caches it.
     */
    private var processName = ""

    /**
     * These are epoch milliseconds of the last accepted call. At 0, the difference from the
     * current time is far above CLICK_INTERVAL, so the first call always passes.
     */
    private var clickLoginTime = 0L
    private var clickLogoutTime = 0L
    private var clickChargeTime = 0L

    companion object {
        /**
         * For example, a login accepted at t=10000 followed by another at t=11000 gives a
         * difference of 1000 < 1500, so the second is dropped silently, with no callback.
         */
        private const val CLICK_INTERVAL = 1500L

        @JvmStatic
        val instance: QSGameSdk
            get() = QSGameSdkHolder.INSTANCE

        private fun readResolve(): Any = QSGameSdkHolder.INSTANCE

        /**
         * QSGameSdk单例
         */
        private object QSGameSdkHolder {
            /**
             * A Kotlin object is initialized on first access, so the QSGameSdk is built lazily the
             * first time instance is read.
             */
            val INSTANCE = QSGameSdk()
        }
    }

    /**
     * If the process name resolves to empty, or is not the package name, nothing happens and impl
     * stays unassigned.
     */
    fun attachBaseContext(application: Application, context: Context) {
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(context)
        }
        if (!TextUtils.isEmpty(processName)) {
            if (processName == context.packageName) {
                impl = QSGameSdkImpl(application)
                impl.attachBaseContext(application, context)
            }
        }
    }

    /**
     * In a non-main process this only sets the WebView directory and returns. In the main process
     * it relies on attachBaseContext having already assigned impl, then records app_init.
     */
    fun initApplication(application: Application) {
        this.context = application
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(application)
        }
        if (!TextUtils.isEmpty(processName)) {
            // Other processes of the app get their own WebView data directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android P and later, WebView rejects sharing one data directory across
                // processes. setDataDirectorySuffix must run before any WebView is created in the
                // process, and it throws if that has already happened; the exception is only
                // printed and init goes on.
                try {
                    if (application.packageName != processName) {
                        Logger.d("Android P 设置webView不同的目录")
                        WebView.setDataDirectorySuffix(processName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (processName == application.packageName) {
                impl.initApplication(application)
                this.recordEvent(
                    context = application,
                    eventData = EventData().apply {
                        eventGroup = "login"
                        eventName = "app_init"
                    }
                )
            }
        }
    }

    internal fun initWelcomeActivity(
        activity: Activity,
        callback: (code: Int, str: String) -> Unit
    ) {
        resetFontScale(activity);
        impl.initWelcomeActivity(
            activity = activity,
            callback = callback
        )
    }

    /**
     * This forces fontScale back to 1 so the system font-size setting does not enlarge the SDK's
     * UI text. It changes the activity's resources in place and skips the update when the scale is
     * already 1.
     */
    private fun resetFontScale(activity: Activity) {
        val resources = activity.resources
        val configuration = resources.configuration
        if (configuration.fontScale != 1f) {
            //非默认值
            configuration.fontScale = 1f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    /**
     * Only gameCodeName and cpDeviceId are copied into EventRecordManager's shared cpInitData,
     * where events recorded later can read them.
     */
    fun initCpData(context: Context, cpInitData: CpInitData) {
        EventRecordManager.instance.cpInitData.gameCodeName = cpInitData.gameCodeName
        EventRecordManager.instance.cpInitData.cpDeviceId = cpInitData.cpDeviceId
    }

    /**
     * QSGameSdk初始化
     */
    fun initialize(
        activity: Activity,
        isLandscape: Boolean,
        callback: ICallback
    ) {
        resetFontScale(activity);
        // A repeat call after a successful init returns here without invoking the callback.
        if (doSdkInit) {
            Logger.e("QSGameSdk initialize 已经执行，拦截此次调用")
            return
        }
        impl.initialize(
            activity,
            isLandscape
        ) { code, str ->
            doSdkInit = code == 0
            callback.onResult(code, str)

            if (SdkBackgroundInfo.instance.initBean?.isShowShare == true) {
                SdkBackgroundInfo.instance.initBean?.let {
                    shareSdkInit(
                        activity = activity,
                        params = it.share_config
                    )
                }
            } else {
                Logger.i("初始化回调中没有配置分享")
            }
        }
    }

    /**
     * 登出接口
     */
    @Deprecated(message = "接口废弃", replaceWith = ReplaceWith(expression = "registerAuthExitCallback(activity, callback)"))
    fun onAuthExitGame(
        activity: Activity,
        callback: ICallback
    ) {
        this.registerAuthExitCallback(activity, callback)
    }

    /**
     * 悬浮窗登出接口
     */
    fun registerFloatLogoutCallback(
        activity: Activity,
        callback: ICallback
    ) {
        // When not initialized, checkSdkNonInit has already reported -1 with a message through
        // this callback, so returning is enough.
        if (checkSdkNonInit("registerFloatLogoutCallback", callback)) return
        impl.registerFloatLogoutCallback(activity) { code, str ->
            callback.onResult(code, str)
        }
    }

    /**
     * 游戏内登出接口
     */
    fun registerAuthExitCallback(
        activity: Activity,
        callback: ICallback
    ) {
        if (checkSdkNonInit("registerAuthExitCallback", callback)) return
        impl.registerAuthExitCallback(activity) { code, str ->
            callback.onResult(code, str)
        }
    }

    /**
     * SDK登录接口
     */
    fun login(activity: Activity, callback: ICallback) {
        if (checkSdkNonInit("login", callback)) return

        // A throttled call returns without calling the callback, and the timestamp is not updated,
        // so the window is measured from the last accepted login.
        if (System.currentTimeMillis() - clickLoginTime < CLICK_INTERVAL) {
            Logger.e("调用登录接口太频繁，拦截此次操作")
            return
        }
        clickLoginTime = System.currentTimeMillis()
        impl.login(activity) { code, str ->
            callback.onResult(code, str)
            // Codes 0 and 1 are treated as carrying a JSON body; optString stores "" for a missing
            // open_id or user_id. A non-JSON str makes JSONObject throw JSONException inside the
            // callback, after the game has already been notified.
            if ((code == 0 || code == 1) && str.isNotEmpty()) {
                val jsonObj = JSONObject(str)
                EventRecordManager.instance.accountId.openId = jsonObj.optString("open_id")
                EventRecordManager.instance.accountId.userId = jsonObj.optString("user_id")
            }
        }
    }

    /**
     * SDK登出接口
     */
    fun logout(activity: Activity, callback: ICallback) {
        if (checkSdkNonInit("logout", callback)) return

        // A logout within 1500 ms of the last accepted login is also dropped. For example, a login
        // at 5000 followed by a logout at 6000 is blocked, while only clickLogoutTime moves on an
        // accepted logout.
        if (System.currentTimeMillis() - clickLoginTime < CLICK_INTERVAL) {
            Logger.e("调用登录接口后，调用登出账号接口间隔太短，拦截此次操作")
            return
        }

        if (System.currentTimeMillis() - clickLogoutTime < CLICK_INTERVAL) {
            Logger.e("调用登出账号接口太频繁，拦截此次操作")
            return
        }
        clickLogoutTime = System.currentTimeMillis()
        impl.logout(activity) { code, str ->
            callback.onResult(code, str)
        }
    }

    /**
     * SDK 充值
     */
    @Throws(JSONException::class)
    fun charge(
        activity: Activity,
        chargeInfo: QSChargeInfo,
        callback: ICallback
    ) {
        if (checkSdkNonInit("charge", callback)) return

        if (System.currentTimeMillis() - clickChargeTime < CLICK_INTERVAL) {
            Logger.e("调用充值接口太频繁，拦截此次操作")
            return
        }
        clickChargeTime = System.currentTimeMillis()
        impl.charge(activity, chargeInfo) { code, str ->
            callback.onResult(code, str)
        }

        // The tap_purchase_btn event is recorded as soon as impl.charge returns, without looking
        // at the payment result. It is not recorded when the call was throttled or the SDK is not
        // initialized.
        this.recordEvent(
            context = activity,
            eventData = EventData().apply {
                eventGroup = "pay"
                eventName = "tap_purchase_btn"
            }
        )
    }

    /**
     * 创建角色
     */
    @Throws(JSONException::class)
    fun roleCreate(
        activity: Activity,
        roleInfo: QSRoleInfo,
        callback: ICallback
    ) {
        if (checkSdkNonInit("roleCreate", callback)) return

        impl.roleCreate(
            activity = activity,
            roleInfo = roleInfo
        ) { code, str ->
            callback.onResult(code, str)
        }

        // The event is recorded right after forwarding and does not wait for or check the
        // callback's result; the same holds for enter_game in roleLauncher.
        this.recordEvent(
            context = activity,
            eventData = EventData().apply {
                eventGroup = "login"
                eventName = "role_create_success"
            }
        )
    }

    /**
     *
     * 游戏登录角色
     */
    @Throws(JSONException::class)
    fun roleLauncher(
        activity: Activity,
        roleInfo: QSRoleInfo,
        callback: ICallback
    ) {
        if (checkSdkNonInit("roleLauncher", callback)) return

        impl.roleLauncher(
            activity = activity,
            roleInfo = roleInfo
        ) { code, str ->
            callback.onResult(code, str)
        }

        this.recordEvent(
            context = activity,
            eventData = EventData().apply {
                eventGroup = "login"
                eventName = "enter_game"
            }
        )
    }

    /**
     * 游戏角色升级
     */
    @Throws(JSONException::class)
    fun roleUpgrade(
        activity: Activity,
        roleInfo: QSRoleInfo,
        callback: ICallback
    ) {
        if (checkSdkNonInit("roleUpgrade", callback)) return

        impl.roleUpgrade(
            activity = activity,
            roleInfo = roleInfo
        ) { code, str ->
            callback.onResult(code, str)
        }
    }

    /**
     *
     * 是否有退出界面
     */
    fun hasExitView(activity: Activity): Boolean? {
        // Before init this returns false without calling impl; after init the nullable result
        // comes straight from impl.
        if (checkSdkNonInit("hasExitView", null)) return false
        return impl.hasExitView(activity)
    }

    /**
     * 调出退出界面
     */
    fun openExitView(activity: Activity, callback: ICallback) {
        // Passing null means an uninitialized call returns silently; the game's callback is never
        // invoked.
        if (checkSdkNonInit("openExitView", null)) return
        impl.openExitView(activity, callback)
    }

    /**
     * The lifecycle and intent forwarders below have no init check; they only need impl to have
     * been assigned.
     */
    fun onStart(activity: Activity) {
        impl.onStart(activity)
    }

    fun refund(
        activity: Activity,
        refundInfo: JSONObject?
    ) {
        if (checkSdkNonInit("refund", null)) return
        impl.refund(
            activity = activity,
            refundInfo = refundInfo
        )
    }

    fun onRestart(activity: Activity) {
        impl.onRestart(activity)
    }

    fun onResume(activity: Activity) {
        impl.onResume(activity)
    }

    fun onPause(activity: Activity) {
        impl.onPause(activity)
    }

    fun onStop(activity: Activity) {
        impl.onStop(activity)
    }

    fun onDestroy(activity: Activity) {
        impl.onDestroy(activity)
    }

    fun onActivityResult(
        activity: Activity, requestCode: Int?,
        resultCode: Int?,
        data: Intent?
    ) {
        impl.onActivityResult(
            activity = activity,
            requestCode = requestCode,
            resultCode = resultCode,
            data = data
        )
    }

    fun onNewIntent(
        activity: Activity,
        intent: Intent?
    ) {
        impl.onNewIntent(activity, intent)
    }

    /**
     * Unlike login, permission requests are forwarded even before initialize succeeds.
     */
    fun requestPermission(
        activity: Activity,
        permissions: List<String>,
        callback: ICallback
    ) {
        impl.requestPermission(
            activity = activity,
            permissions = permissions,
            callback = callback
        )
    }

    /**
     * 请求权限
     */

    fun requestSdkPermission(
        activity: Activity,
        callback: (code: Int, message: String) -> Unit
    ) {
        impl.requestSdkPermission(activity, callback = callback)
    }


    /**
     * This yields "" until initialize has succeeded, and impl's value afterwards.
     */
    val currentOpenId: String
        get() {
            var openId = ""
            if (checkSdkNonInit("getCurrentOpenId", null)) return openId
            openId = impl.getCurrentOpenId()
            return openId
        }


    /**
     * 刷新初始化协议信息
     */
    fun callAgreementDialog(
        activity: Activity,
        callback: ICallback
    ) {
        impl.callAgreementDialog(activity, callback)
    }

    /**
     * 打开问卷
     */
    fun openQuestionnaire(context: Context, url: String, callback: ICallback) {
        impl.openQuestionnaire(context, url, callback)
    }

    /**
     * 刷新通用sdk初始化
     */
    fun refreshInitCommSdk(context: Context) {
        impl.refreshInitCommSdk(context)
    }

    /**
     * 分享初始化
     */
    fun shareSdkInit(activity: Activity, params: String) {
        Logger.i("QSGameSdk shareSdkInit...")
        impl.shareSdkInit(activity, params)
    }

    /**
     * 分享到sdk
     */
    fun shareToSdk(
        activity: Activity,
        shareSdkInfo: ShareInfo,
        callback: ICallback
    ) {
        // Like openExitView, this returns silently before init, without reporting an error to the
        // callback.
        if (checkSdkNonInit("shareToSdk", null)) return
        impl.shareToSdk(activity, shareSdkInfo, callback)
    }

    /**
     * 分享到系统
     */
    fun shareToSystem(
        activity: Activity,
        shareInfo: ShareInfo,
        callback: ICallback?
    ) {
        // This needs neither impl nor init. With no image path, actionUrl is sent as plain text;
        // otherwise the image is shared. Either way the chooser result arrives in onActivityResult
        // under ShareSdk's SHARE_REQUEST_CODE.
        if (shareInfo.imaPath.isNullOrEmpty()) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo.actionUrl)
            activity.startActivityForResult(
                Intent.createChooser(shareIntent, ""),
                ShareSdk.getInstance().SHARE_REQUEST_CODE
            )
        } else {
            val file = shareInfo.imaPath?.let { File(it) }
            // The authority is "<packageName>.fileprovider", so the manifest must declare a
            // FileProvider with that authority whose paths cover the file. Otherwise getUriForFile
            // throws IllegalArgumentException.
            val fileUri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            shareIntent.type = "image/*"
            // This grants the chosen app read access to the content URI, since it cannot open the
            // file path directly.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivityForResult(
                Intent.createChooser(shareIntent, ""),
                ShareSdk.getInstance().SHARE_REQUEST_CODE
            )
        }
    }

    fun recordEvent(context: Context, eventData: EventData) {
        EventRecordManager.instance.recordEvent(context, eventData)
    }

    //验证功能码是否开启
    fun checkFunc(function: Int): Int {
        // Only code 200001 yields 1; for example, checkFunc(200001) is 1 and checkFunc(200002) is
        // 0.
        return if (function in listOf(200001)) {
            1
        } else {
            0
        }
    }

    /**
     * Returns true when init has not succeeded, after logging the function name and reporting -1
     * to the callback if one was given.
     */
    private fun checkSdkNonInit(function: String, callback: ICallback?): Boolean {
        var isNonInit = false
        if (!doSdkInit) {
            Logger.e("invoke $function error ... QSGameSdk not initialized yet")
            callback?.onResult(-1, "QSGameSdk还未进行初始化")
            isNonInit = true
        }
        return isNonInit
    }

    /**
     * This is read from the build-time Version constant, so it works before any init.
     */
    val currentSdkVersion: String
        get() {
            return Version.VERSION_NAME
        }

}
