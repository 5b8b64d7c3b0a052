/*
 * Drives each channel's proxy, one channel id per test, through initialize, login with the
 * server's login check, charge, and logout or exit, asserting the code and text each step hands
 * its IImplCallback. Every test builds a ChannelRun, which owns the proxy, an Activity acting as
 * the game, and helpers that place orders and run the main looper; the private ChannelRun
 * extensions here hold flows that several tests share. What a channel class answers is steered by
 * static flags (testPaid, testFailed, testStartFailed) that tests set and the @After method
 * clears. Huawei's sign-in and cashier only answer once the test feeds their started intents back
 * through proxy.onActivityResult.
 */
package cn.elrero.gamesdk.impl

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import cn.elrero.gamesdk.SdkTestSupport.server
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.core.CoreSteps
import cn.elrero.gamesdk.core.widget.dialog.ExitDialog
import cn.elrero.gamesdk.impl.channel.douyin.DouYinLoginDialog
import com.bytedance.minigame.transfer.sdk.api.MinigameSDK
import com.bytedance.minigamesdk.TT
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService
import com.gsc.pub.GSCPubCommon
import com.huawei.hms.iap.Iap
import com.huawei.hms.jos.JosAppsClient
import com.huawei.hms.support.account.AccountAuthManager
import com.kwai.sdk.KwaiSdk
import com.nearme.game.sdk.GameCenterSDK
import com.superera.sdk.purchase.SupereraSDKPaymentManager
import com.vivo.unionsdk.open.VivoUnionSDK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * One run per channel through ChannelSdkProxy: initialize, login with the server's check, charge (unpaid, then paid
 * where the test sets the channel's stand-in paid), logout / exit. Channel 1 runs through the facade (FacadeChannelOneTest).
 */
@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest {
    /**
     * Pairs code with text so one assertEquals checks both; code stays null until the callback
     * fires, so a pair with null marks a step that never answered.
     */
    private val ChannelRun.Result.answer get() = code to text

    /**
     * Runs after every test because the flags are static and outlive it: a testPaid left true
     * would make the next test's first unpaid charge succeed.
     */
    @After
    fun unpaid() {
        Iap.testPaid = false; VivoUnionSDK.testPaid = false; GameCenterSDK.testPaid = false
        SupereraSDKPaymentManager.testPaid = false; GSCPubCommon.testPaid = false; KwaiSdk.testPaid = false
        TT.testPaid = false; MinigameSDK.testPaid = false
        Iap.testFailed = false; JosAppsClient.testFailed = false; TT.testFailed = false; MinigameSDK.testStartFailed = false
    }

    /** Login through the channel's own sign-in, then the server's check of what it sends. */
    private fun ChannelRun.login(): ChannelRun.Result {
        // call runs the main looper after the proxy call, so a channel that answers at once has
        // filled login here; on a nonzero code the assert fails with the channel's own text as its
        // message.
        val login = call { proxy.login(game, it) }
        assertEquals(login.text, 0, login.code)
        // verify also stores the openid and game_token that order() later copies into each charge.
        verify(login.text)
        return login
    }

    /** The core's pay page closed unpaid: the game hears failure. */
    private fun ChannelRun.coreChargeUnpaid() {
        // The order comes first because corePayPage checks that the latest dialog loads this
        // order's oContent before its close button is clicked.
        val info = order()
        val charge = charge(info)
        closeCorePayPage(corePayPage(info))
        assertEquals(-1 to "支付失败", charge.answer)
    }

    private fun ChannelRun.coreExit() {
        // Only channels that use the core ExitDialog come here, so hasExitView must be true and
        // the dialog is the latest one shown.
        assertTrue(proxy.hasExitView(game))
        val exit = call { proxy.openExitView(game, it) }
        (ShadowDialog.getLatestDialog() as ExitDialog).btnExit.performClick()
        assertEquals(0 to "退出游戏", exit.answer)
    }

    /** Huawei's sign-in page answers through onActivityResult(8888). */
    private fun ChannelRun.huaweiSignIn(): ChannelRun.Result {
        // login starts the sign-in for result and gives no answer until onActivityResult delivers
        // request code 8888.
        val login = call { proxy.login(game, it) }
        // nextStartedActivityForResult consumes the recorded start, so the next read sees only a
        // later activity.
        val signIn = shadowOf(game).nextStartedActivityForResult
        assertEquals(8888, signIn.requestCode)
        proxy.onActivityResult(game, 8888, Activity.RESULT_OK, signIn.intent)
        return login
    }

    /** Huawei's cashier answers through onActivityResult(9999). */
    private fun ChannelRun.huaweiCashier(resultCode: Int) {
        // Must follow a charge whose cashier was started; request code 9999 keeps the cashier
        // apart from sign-in's 8888.
        val cashier = shadowOf(game).nextStartedActivityForResult
        assertEquals(9999, cashier.requestCode)
        proxy.onActivityResult(game, 9999, resultCode, cashier.intent)
    }

    @Test
    fun huaweiSignInOnActivityResultAndIapCashier() {
        // Channel "2" runs Huawei's account sign-in and Iap cashier through the helpers above.
        val run = ChannelRun("2")
        // The proxy's initialize answers 1 on success, unlike the 0 of later steps;
        // ChannelRun.initialize fetches and installs the server config only on that 1.
        assertEquals(1 to "初始化成功", run.initialize().answer)
        val login = run.huaweiSignIn()
        assertEquals(0, login.code)
        run.verify(login.text)
        // A sign-in that comes back without an account (the player backed out).
        val failed = run.call { run.proxy.login(run.game, it) }
        // With pendingOpenId cleared, the sign-in returns no account, so the RESULT_CANCELED
        // return yields -1.
        AccountAuthManager.pendingOpenId = null
        run.proxy.onActivityResult(run.game, 8888, Activity.RESULT_CANCELED, Intent())
        assertEquals(-1 to "登录失败", failed.answer)

        // charge() with no argument places a fresh order first.
        val unpaid = run.charge()
        run.huaweiCashier(Activity.RESULT_CANCELED)
        assertEquals(-1 to "取消支付", unpaid.answer)
        // From here Iap reports the purchase as paid; unpaid() clears the flag afterwards.
        Iap.testPaid = true
        val info = run.order()
        val paid = run.charge(info)
        run.huaweiCashier(Activity.RESULT_OK)
        // The purchase is told to the order's callback_url (the server), then consumed.
        idleUntil { paid.code != null }
        assertEquals(0 to "支付流程完成", paid.answer)
        // A c_b_status of 0 on the server's order record shows the callback_url received the
        // purchase.
        assertEquals(0, server.order(info.orderBean!!.orderId).getInt("c_b_status"))

        assertEquals(0 to "登出成功", run.call { run.proxy.logout(run.game, it) }.answer)
        // Huawei has no exit view of its own, so the game must exit by itself.
        assertFalse(run.proxy.hasExitView(run.game))
    }

    @Test
    fun huaweiPurchaseTheServerMissedIsSettledBeforeTheNextCashier() {
        val run = ChannelRun("2")
        run.initialize()
        run.verify(run.huaweiSignIn().text)
        Iap.testPaid = true
        val first = run.order()
        // Paid, but the server cannot be told: the purchase stays owned and unconsumed.
        first.orderBean!!.callbackUrl = server.baseUrl() + "/v1/od/missing"
        val lost = run.charge(first)
        run.huaweiCashier(Activity.RESULT_OK)
        idleUntil { lost.code != null }
        assertEquals(-1 to "通知服务端验签异常", lost.answer)
        // The order has no c_b_status at all, since the server never heard of the purchase.
        assertFalse(server.order(first.orderBean!!.orderId).has("c_b_status"))

        val next = run.order()
        val paid = run.charge(next)
        // The proxy first settles the owned purchase and only then opens the cashier, so waiting
        // for the cashier start and then finding c_b_status 0 on the first order proves that
        // order.
        idleUntil { shadowOf(run.game).peekNextStartedActivityForResult() != null }
        assertEquals(0, server.order(first.orderBean!!.orderId).getInt("c_b_status"))
        run.huaweiCashier(Activity.RESULT_OK)
        idleUntil { paid.code != null }
        assertEquals(0 to "支付流程完成", paid.answer)
        assertEquals(0, server.order(next.orderBean!!.orderId).getInt("c_b_status"))
    }

    @Test
    fun huaweiInitAndCashierFailuresAnswer() {
        val run = ChannelRun("2")
        // A failed initialize can be retried on the same proxy: clearing the flag lets the second
        // call succeed.
        JosAppsClient.testFailed = true
        assertEquals(-1 to "初始化失败", run.initialize().answer)
        JosAppsClient.testFailed = false
        run.initialize()
        run.verify(run.huaweiSignIn().text)
        // With Iap failing, a canceled cashier yields the general payment failure text, not the
        // cancel text seen in the first Huawei test.
        Iap.testFailed = true
        val failed = run.charge()
        run.huaweiCashier(Activity.RESULT_CANCELED)
        assertEquals(-1 to "支付失败", failed.answer)
    }

    @Test
    fun huaweiTwoMissedPurchasesOpenOneCashier() {
        val run = ChannelRun("2")
        run.initialize()
        run.verify(run.huaweiSignIn().text)
        Iap.testPaid = true
        // Two cashiers paid while the server cannot be told: both purchases stay owned and unconsumed.
        val missed = List(2) { run.order().apply { orderBean!!.callbackUrl = server.baseUrl() + "/v1/od/missing" } }
        val lost = mutableListOf<String>()
        // Plain callbacks that only collect texts, since both charges are in flight at once.
        missed.forEach { run.proxy.charge(run.game, it, object : IImplCallback {
            override fun onResult(code: Int, result: String) { lost += result }
        }) }
        // Both cashiers were started before either answered; they are fed back with RESULT_OK in
        // start order.
        List(2) { shadowOf(run.game).nextStartedActivityForResult }
            .forEach { run.proxy.onActivityResult(run.game, 9999, Activity.RESULT_OK, it.intent) }
        idleUntil { lost.size == 2 }

        // One new charge settles both missed purchases before its own cashier opens.
        val paid = run.charge()
        idleUntil { shadowOf(run.game).peekNextStartedActivityForResult() != null }
        run.huaweiCashier(Activity.RESULT_OK)
        idleUntil { paid.code != null }
        assertEquals(0 to "支付流程完成", paid.answer)
        missed.forEach { assertEquals(0, server.order(it.orderBean!!.orderId).getInt("c_b_status")) }
        // No further activity start is queued, so the two missed purchases opened no cashier of
        // their own.
        assertNull(shadowOf(run.game).peekNextStartedActivityForResult())
    }

    @Test
    fun vivoLoginChargeNeedsSignAndExit() {
        // Channel "3" is vivo; its login text carries authToken.
        val run = ChannelRun("3")
        assertEquals(1, run.initialize().code)
        assertTrue(JSONObject(run.login().text).has("authToken"))
        val info = run.order()
        // With vivo's testPaid still false, the first charge answers -1.
        assertEquals(-1 to "支付失败", run.charge(info).answer)
        // An order whose channel part lacks vivo's sign never reaches the vivo cashier.
        val ext = JSONObject(info.orderBean!!.channelExtRsp).apply { remove("sign") }
        info.orderBean!!.channelExtRsp = ext.toString()
        assertEquals(-1 to "解析支付参数异常", run.charge(info).answer)
        VivoUnionSDK.testPaid = true
        // charge() places a fresh order, so its channelExtRsp carries the sign again.
        assertEquals(0 to "支付流程完成", run.charge().answer)
        assertTrue(run.proxy.hasExitView(run.game))
        // vivo's exit answers at once through call, without the core ExitDialog.
        assertEquals(0 to "退出游戏", run.call { run.proxy.openExitView(run.game, it) }.answer)
    }

    @Test
    fun douyinAuthorizeDialogReportsAndCoreCharge() {
        val run = ChannelRun("4")
        assertEquals(1, run.initialize().code)
        // A Result registered as the float-logout callback; channel 4 answers real-name logouts
        // and the game's logout through it, as the end of the test shows.
        val floatLogout = ChannelRun.Result()
        run.proxy.registerFloatLogoutCallback(run.game, floatLogout)
        val login = run.call { run.proxy.login(run.game, it) }
        // Channel "4" shows DouYinLoginDialog; clicking its qs_dysq_login view answers login and
        // dismisses the dialog.
        val dialog = ShadowDialog.getLatestDialog() as DouYinLoginDialog
        dialog.qs_dysq_login.performClick()
        assertEquals(0, login.code)
        assertFalse(dialog.isShowing)
        // The part of auth_code before its first dot is what the login report carries, as
        // "login:<code>".
        val authCode = JSONObject(login.text).getString("auth_code").substringBefore(".")
        // The active-report count is taken before verify so an increase of exactly one can be
        // checked.
        val active = DataLinkReportService.activeReports
        // The login answer carries this show-url only while it is set; the finally block clears it
        // so a failing verify does not leave it set on the shared server.
        server.setShowUrlAfterLogin(server.baseUrl() + "/page/realname")
        try {
            run.verify(login.text)
        } finally {
            server.setShowUrlAfterLogin("")
        }
        // A new account: the server's is_active brings the active report, and every check the login report.
        assertEquals(active + 1, DataLinkReportService.activeReports)
        assertEquals("login:$authCode", GBCommonSDK.lastReport)
        // The real-name page from the login answer; its switch-user request logs the player out.
        val realName = ShadowDialog.getLatestDialog().findViewById<android.webkit.WebView>(CoreSteps.id(run.game, "qs_core_webview"))
        assertEquals(server.baseUrl() + "/page/realname", shadowOf(realName).lastLoadedUrl)
        // Invokes the page's JavascriptSwitchUser through YuanJS by reflection, as page script
        // would; idling then lets the proxy answer the float-logout callback.
        shadowOf(realName).getJavascriptInterface("YuanJS").let { it.javaClass.getMethod("JavascriptSwitchUser").invoke(it) }
        CoreSteps.idle()
        assertEquals(0 to "实名强制登出", floatLogout.answer)

        run.coreChargeUnpaid()
        // The last report is still the login one, so the unpaid charge sent no pay report.
        assertEquals("login:$authCode", GBCommonSDK.lastReport)
        val info = run.order()
        val paid = run.charge(info)
        val web = run.corePayPage(info).findViewById<android.webkit.WebView>(CoreSteps.id(run.game, "qs_core_webview"))
        val page = shadowOf(web).getJavascriptInterface("YuanJS")
        // payNotify with "0" from the pay page answers the charge with 0 and reports
        // "pay:<cpOrderId>:600", 600 being the order amount.
        page.javaClass.getMethod("payNotify", String::class.java).invoke(page, "0")
        CoreSteps.idle()
        assertEquals(0 to "支付流程完成", paid.answer)
        assertEquals("pay:${info.cpOrderId}:600", GBCommonSDK.lastReport)

        // Logout answers through the float-logout callback the game registered.
        val logout = run.call { run.proxy.logout(run.game, it) }
        assertEquals(0 to "用户游戏内切换", floatLogout.answer)
        // logout's own callback is never called; its code stays null.
        assertNull(logout.code)
    }

    @Test
    fun oppoLoginTokenChargeAndExit() {
        // Channel "5" is Oppo; its login text holds both token and ssoid.
        val run = ChannelRun("5")
        assertEquals(1, run.initialize().code)
        val user = JSONObject(run.login().text)
        assertTrue(user.has("token") && user.has("ssoid"))
        assertEquals(-1 to "支付失败", run.charge().answer)
        GameCenterSDK.testPaid = true
        assertEquals(0 to "支付流程完成", run.charge().answer)
        // Logout and exit both answer at once, inside call's looper run.
        assertEquals(0 to "账号退出成功", run.call { run.proxy.logout(run.game, it) }.answer)
        assertEquals(0 to "退出游戏", run.call { run.proxy.openExitView(run.game, it) }.answer)
    }

    @Test
    fun jodoGuidePageFirstThenLoginAndCharge() {
        val run = ChannelRun("6")
        // Channel "6" refuses initialize until initWelcomeActivity has shown its guide page; the
        // same initialize then succeeds with 1.
        assertEquals(-1 to "sdk隐私页面展示失败", run.initialize().answer)
        assertEquals(0 to "引导页展示成功", run.call { run.proxy.initWelcomeActivity(run.game, it) }.answer)
        assertEquals(1 to "sdk初始化成功", run.initialize().answer)
        assertTrue(JSONObject(run.login().text).has("sessionToken"))
        assertEquals(-1 to "支付失败", run.charge().answer)
        SupereraSDKPaymentManager.testPaid = true
        // The paid text differs per channel, so each test asserts its own.
        assertEquals(0 to "支付成功", run.charge().answer)
        assertEquals(0 to "账号退出成功", run.call { run.proxy.logout(run.game, it) }.answer)
    }

    @Test
    fun bilibiliConfigLoginChargeAndExit() {
        val run = ChannelRun("7")
        // Channel "7" is Bilibili; it answers logout and exit at once.
        assertEquals(1 to "SDK初始化成功", run.initialize().answer)
        assertTrue(JSONObject(run.login().text).has("access_token"))
        assertEquals(-1 to "支付失败", run.charge().answer)
        GSCPubCommon.testPaid = true
        assertEquals(0 to "支付完成", run.charge().answer)
        assertEquals(0 to "登出成功", run.call { run.proxy.logout(run.game, it) }.answer)
        assertEquals(0 to "退出游戏", run.call { run.proxy.openExitView(run.game, it) }.answer)
    }

    @Test
    fun ksgameOrderCarriesChannelAndCharge() {
        // Channel "8" is Kuaishou; its login text has game_id.
        val run = ChannelRun("8")
        assertEquals(1, run.initialize().code)
        assertTrue(JSONObject(run.login().text).has("game_id"))
        val info = run.order()
        // ChannelRun.order asks the proxy's createOrder for channel 8; the server's recorded
        // create body carries that part as channel_ext, whose channel_id starts with "ks".
        val ext = JSONObject(server.lastBody("/v1/od/create").getString("channel_ext"))
        assertTrue(ext.getString("channel_id").startsWith("ks"))
        assertEquals(-1 to "支付失败", run.charge(info).answer)
        KwaiSdk.testPaid = true
        assertEquals(0 to "支付流程完成", run.charge().answer)
        // Only the logout text is checked here.
        assertEquals("用户登出成功", run.call { run.proxy.logout(run.game, it) }.text)
    }

    /** A channel that hands the player to the SDK's own core: guest login, server check, pay page closed, logout, exit. */
    private fun coreChannelRun(id: String) {
        // Channels "9" and "10" log in through the core's guest login instead of a channel page,
        // so loginAsGuest opens LoginActivity and taps guest.
        val run = ChannelRun(id)
        assertEquals(1, run.initialize().code)
        val login = run.loginAsGuest()
        assertEquals(0, login.code)
        run.verify(login.text)
        run.coreChargeUnpaid()
        val logout = run.call { run.proxy.logout(run.game, it) }
        // Core logout answers only after server work, hence the wait.
        idleUntil { logout.code != null }
        assertEquals(0, logout.code)
        run.coreExit()
    }

    @Test
    fun taptapRunsTheCore() = coreChannelRun("9")

    @Test
    fun douyinShouQuanLoginThroughItsManager() = coreChannelRun("10")

    @Test
    fun cloudDouyinInitLoginAndMiniGameOrder() {
        // Channel "11" is the cloud Douyin channel, ordering through the mini-game endpoint.
        val run = ChannelRun("11")
        assertEquals(1 to "初始化成功", run.initialize().answer)
        // initialize stores a non-empty cdy_uuid in the cdy_info preferences and passes the same
        // value to SdkDrive's params.
        val uuid = run.game.getSharedPreferences("cdy_info", 0).getString("cdy_uuid", "")!!
        assertTrue(uuid.isNotEmpty())
        assertEquals(uuid, SdkDrive.getParams("cdy_uuid"))
        val floatLogout = ChannelRun.Result()
        run.proxy.registerFloatLogoutCallback(run.game, floatLogout)
        assertTrue(JSONObject(run.login().text).getBoolean("is_auth"))
        val info = run.order()
        // ChannelRun.order sends channel 11 to createminiGameOrder, whose request body carries
        // platform "android".
        assertEquals("android", server.lastBody("/v1/od/wxMiniGameCreate").getString("platform"))
        assertEquals(-1 to "支付失败", run.charge(info).answer)
        TT.testPaid = true
        assertEquals(0 to "支付流程完成", run.charge().answer)
        // The logout answer goes to the float-logout callback, not logout's own.
        run.call { run.proxy.logout(run.game, it) }
        assertEquals(0 to "用户游戏内切换", floatLogout.answer)
    }

    @Test
    fun cloudDouyinInitAndLoginFailuresAnswer() {
        val run = ChannelRun("11")
        // With TT failing, initialize answers -1 and a later login answers -1 too.
        TT.testFailed = true
        assertEquals(-1 to "初始化失败", run.initialize().answer)
        assertEquals(-1 to "登录失败", run.call { run.proxy.login(run.game, it) }.answer)
    }

    @Test
    fun douyinMiniGameStartFailureFailsInit() {
        val run = ChannelRun("12")
        // MinigameSDK failing to start is enough to fail channel 12's initialize.
        MinigameSDK.testStartFailed = true
        assertEquals(-1 to "初始化失败", run.initialize().answer)
    }

    @Test
    fun douyinMiniGameLoginPayAndCoreExit() {
        val run = ChannelRun("12")
        assertEquals(1 to "初始化成功", run.initialize().answer)
        // Channel "12" logs in through MinigameSDK; its login text has code.
        assertTrue(JSONObject(run.login().text).has("code"))
        assertEquals(-1, run.charge().code)
        MinigameSDK.testPaid = true
        assertEquals(0, run.charge().code)
        assertEquals(0, run.call { run.proxy.logout(run.game, it) }.code)
        // Channel 12 has no exit of its own and uses the core ExitDialog.
        run.coreExit()
    }
}
