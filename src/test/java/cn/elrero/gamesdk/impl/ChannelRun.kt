/*
 * Builds one channel's proxy and performs the base's side of each job around it, so a test can run
 * a channel from initialize to exit. The constructor starts the SDK test support, sets up an
 * Activity as the game, creates the proxy by reflection from the channel id and runs its
 * application hooks. initialize must come before login, and verify before order, since order
 * copies the openId that verify stores. Answers arrive through Result, and call runs the main
 * looper so callbacks posted to it are seen. The top-level helpers reset endpoint paths, clear the
 * saved player and drive the core's login page.
 */
package cn.elrero.gamesdk.impl

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.view.View
import cn.elrero.gamesdk.SdkTestSupport
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.entity.bean.MiniGameOrderBean
import cn.elrero.gamesdk.base.entity.bean.OrderBean
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.network.SdkRequest
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.core.CoreSteps
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import cn.elrero.gamesdk.core.network.ApiEndpoints
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLEncoder

/**
 * One channel's ChannelSdkProxy, built as SdkProxyManager builds it, with the base's side of each job done as
 * QSGameSdkImpl does it (the shared config is channel 1, so the facade itself only ever holds channel 1).
 */
internal class ChannelRun(val id: String) {
    val app = SdkTestSupport.start()
    val game: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Created by class name through its String constructor, with the channel id.
     */
    val proxy = Class.forName("cn.elrero.gamesdk.impl.ChannelSdkProxy")
        .getDeclaredConstructor(String::class.java).newInstance(id) as ChannelSdkProxy

    /**
     * attachBaseContext runs before initApplication, as an Application does; the endpoint reset
     * then undoes the host that initApplication just added.
     */
    init {
        proxy.attachBaseContext(app, app)
        proxy.initApplication(app)
        onceInitializedEndpoints(app)
    }

    /**
     * Keeps only the latest answer; code stays null until a callback comes, which tests wait on
     * with idleUntil.
     */
    class Result : IImplCallback {
        var code: Int? = null
        var text = ""
        override fun onResult(code: Int, result: String) {
            this.code = code; text = result
        }
    }

    /** Runs one proxy call and the main looper after it (most stand-ins answer at once). */
    fun call(action: (IImplCallback) -> Unit): Result = Result().also { action(it); CoreSteps.idle() }

    /** initialize; on the channel's 1, /app/init and installConfig as startInitCommSdk does. */
    fun initialize(): Result {
        // Portrait is set and SdkDrive gets the game before every initialize.
        SdkBackgroundInfo.getInstance().isLandscape = false
        SdkDrive.initNativeDrive(game)
        val result = call { proxy.initialize(game, false, it) }
        // Config is fetched and installed only on code 1; a failed initialize (-1) skips the
        // server, so a later retry does both.
        if (result.code == 1) {
            val data = CoreSteps.request { SdkRequest.getInstance().initSdk(game, it) }.data
            SdkBackgroundInfo.getInstance().initBean = InitBean.toBean(data)
            proxy.installConfig(game, data)
        }
        return result
    }

    /** The server's check of a channel login (every channel but 1), then onLoginVerify, as LoginVerifyCallback does. */
    fun verify(loginResult: String): JSONObject {
        // The login text goes URL-encoded as login_data inside a JSON body.
        val params = JSONObject().put("login_data", URLEncoder.encode(loginResult, "UTF-8"))
        val info = CoreSteps.request { SdkRequest.getInstance().channelLoginVerify(game, params.toString(), it) }
        // A nonzero server code fails with the server's message.
        assertEquals(info.msg, 0, info.code)
        val data = JSONObject(info.data)
        SdkBackgroundInfo.getInstance().openId = data.getString("openid")
        SdkBackgroundInfo.getInstance().gameToken = data.getString("game_token")
        proxy.onLoginVerify(game, data.getString("channel_login_resp"))
        return data
    }

    /** login for the channels that run the SDK's own core: a new player's guest login on the core's login page. */
    fun loginAsGuest(): Result {
        // Clears the saved session so the core shows its choose page instead of logging in again.
        newPlayer()
        val result = Result()
        // login starts LoginActivity on the game; guestOnLoginPage consumes that start.
        proxy.login(game, result)
        guestOnLoginPage(game)
        idleUntil { result.code != null }
        return result
    }

    /** The charge info a game sends, with the server's order on it as OrderChargeCallback (ChargeRequestCallback for 11) puts it. */
    fun order(): QSChargeInfo {
        val info = QSChargeInfo().apply {
            openId = SdkBackgroundInfo.getInstance().openId
            roleId = "r1"; roleName = "Hero"; roleLevel = "10"; serverNo = "1"; serverName = "S1"
            // A cpOrderId taken from nanoTime keeps each order's game order id distinct within a
            // run.
            productId = "gem60"; productName = "60 gems"; amount = 600; cpOrderId = "cp" + System.nanoTime()
        }
        // Channel 8 first asks the channel for its part of the order (charge in QSGameSdkImpl).
        val ext = if (id == "8") proxy.createOrder(game, info) else ""
        // Channel 11 fills miniOrderBean from the mini-game endpoint; every other channel fills
        // orderBean, which the core pay page and the channel cashiers read.
        if (id == "11") {
            val data = CoreSteps.request { SdkRequest.getInstance().createminiGameOrder(game, info, ext, it) }.data
            info.miniOrderBean = MiniGameOrderBean.toBean(data)
        } else {
            info.orderBean = OrderBean.toBean(CoreSteps.request { SdkRequest.getInstance().createOrder(game, info, ext, it) }.data)
        }
        return info
    }

    /**
     * The default argument places a fresh order on each call, so no order is charged twice unless
     * passed in.
     */
    fun charge(info: QSChargeInfo = order()): Result = call { proxy.charge(game, info, it) }

    /** The core's pay page for [info]: its close button is the player leaving it unpaid. */
    fun corePayPage(info: QSChargeInfo): Dialog {
        val dialog = ShadowDialog.getLatestDialog()
        val web = dialog.findViewById<android.webkit.WebView>(CoreSteps.id(game, "qs_core_webview"))
        // The pay page must load this order's oContent, which ties the dialog to info.
        assertEquals(info.orderBean!!.oContent, shadowOf(web).lastLoadedUrl)
        return dialog
    }

    fun closeCorePayPage(dialog: Dialog) {
        dialog.findViewById<View>(CoreSteps.id(game, "rl_close")).performClick()
        // Idles so the proxy's answer to the close reaches the callback.
        CoreSteps.idle()
    }
}

/** ApiEndpoints adds its host on each core initApplication: once in a game's process, once per call here. */
internal fun onceInitializedEndpoints(app: Application) {
    // Each field ending in Path is cut to what follows its last "/v1", so repeat initialize calls
    // don't stack hosts; a value "hostA/v1/od/create" becomes "/od/create" before initialize adds
    // the host again.
    ApiEndpoints::class.java.declaredFields.filter { it.name.endsWith("Path") }.forEach {
        it.isAccessible = true
        it.set(ApiEndpoints, (it.get(ApiEndpoints) as String).substringAfterLast("/v1"))
    }
    ApiEndpoints.initialize(app)
}

/** A player new to this device: no saved session, privacy already agreed on the login page. */
internal fun newPlayer() {
    val user = MMKVUtils.getInstance().userKV
    // allKeys can be null on an empty store, which the safe call skips.
    user.allKeys()?.forEach { user.removeValueForKey(it) }
    // Privacy is marked agreed so the login page needs no consent tap before guest login.
    MMKVUtils.getInstance().agreementKV.encode("user_select_privacy", true)
    SdkLoginInfo.instance.reset()
    SdkLoginInfo.instance.loginFlag = false
}

/** The core's login page that [game] was asked to open, and the player's tap on guest login. */
internal fun guestOnLoginPage(game: Activity) {
    // Builds LoginActivity from the intent the game started, then idles so ChooseFragment exists
    // before the tap.
    val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
    CoreSteps.idle()
    CoreSteps.tap(CoreSteps.page(login, "ChooseFragment"), "rl_guest_login")
}
