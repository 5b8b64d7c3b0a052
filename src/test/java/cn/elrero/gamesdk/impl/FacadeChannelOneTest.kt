/*
 * Runs the public QSGameSdk facade on channel 1 against the test server: a full game flow from
 * welcome page to exit, sharing set up by init config, and an update page that blocks login. The
 * facade is a singleton kept across tests, so notInitialized clears its doSdkInit and
 * clickLoginTime fields by reflection before and after each test. Server init keys are set before
 * initialize and cleared after it, so later tests see the defaults. Answers are read after
 * idleUntil because the facade replies once server work is done.
 */
package cn.elrero.gamesdk.impl

import android.app.Activity
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import cn.elrero.gamesdk.Result
import cn.elrero.gamesdk.SdkTestSupport
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import cn.elrero.gamesdk.SdkTestSupport.server
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.WelcomeActivity
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.ShareInfo
import cn.elrero.gamesdk.base.widget.dialog.ForceUpdateDialog
import cn.elrero.gamesdk.base.widget.dialog.HeartBeatDialog
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import java.time.Duration
import cn.elrero.gamesdk.core.CoreSteps
import cn.elrero.gamesdk.core.impl.charge.ChargeDialog
import cn.elrero.gamesdk.core.widget.dialog.ExitDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A game on the shared config's channel 1, through QSGameSdk from the welcome page to exit. */
@RunWith(RobolectricTestRunner::class)
class FacadeChannelOneTest {
    /**
     * Read on every use so it always goes to the current singleton.
     */
    private val sdk get() = QSGameSdk.instance

    /** The sandbox keeps QSGameSdk between test classes, and its initialize runs once: back to a fresh facade. */
    @Before
    @After
    fun notInitialized() {
        // Without clearing doSdkInit, the facade's initialize would not run again in a later test.
        QSGameSdk::class.java.getDeclaredField("doSdkInit").apply { isAccessible = true }.setBoolean(sdk, false)
        pastLoginInterval()
    }

    /** The facade drops a login within 1.5 s of the last one. */
    private fun pastLoginInterval() {
        // A zero clickLoginTime puts the last login far in the past, so the next login or logout
        // passes the interval check.
        QSGameSdk::class.java.getDeclaredField("clickLoginTime").apply { isAccessible = true }.setLong(sdk, 0L)
    }

    @Test
    fun gameFromWelcomeToExit() {
        // Resets endpoint paths so the host is added only once for this start.
        onceInitializedEndpoints(SdkTestSupport.start())
        // The welcome page reads the device ids (ending initialize's wait) and closes.
        assertTrue(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get().isFinishing)
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The server asks for a heartbeat every second and, on it, shows a page that ends the game.
        server.setInit("online_report_interval", 1)
        server.setHeartbeat(server.baseUrl() + "/page/heartbeat", "", 10)
        val init = Result()
        sdk.initialize(game, false, init)
        idleUntil { init.code != null }
        // The facade's initialize answers 0 on success, unlike the channel proxy's 1.
        assertEquals(0 to "初始化成功", init.code to init.text)
        server.setInit("online_report_interval", 0)
        val authExit = Result()
        // The heartbeat page's forced exit answers this callback later.
        sdk.registerAuthExitCallback(game, authExit)

        newPlayer()
        val login = Result()
        sdk.login(game, login)
        guestOnLoginPage(game)
        idleUntil { login.code != null }
        assertEquals(0, login.code)
        // The login answer's open_id becomes the facade's currentOpenId.
        val openId = JSONObject(login.text).getString("open_id")
        assertEquals(openId, sdk.currentOpenId)

        val role = QSRoleInfo().apply {
            this.openId = openId; roleId = "r1"; roleName = "Hero"; roleLevel = "10"; serverNo = "1"; serverName = "S1"
        }
        val created = Result()
        sdk.roleCreate(game, role, created)
        idleUntil { created.code != null }
        val launched = Result()
        sdk.roleLauncher(game, role, launched)
        idleUntil { launched.code != null }
        assertEquals(0, launched.code)
        val upgraded = Result()
        sdk.roleUpgrade(game, role, upgraded)
        idleUntil { upgraded.code != null }
        assertEquals(listOf(0, 0), listOf(created.code, upgraded.code))
        // The last three role reports carry types "1", "2" and "3", in create, launch, upgrade
        // order.
        assertEquals(listOf("1", "2", "3"), server.requests().filter { it.path() == "/v1/role/report" }.takeLast(3).map { it.body().getString("type") })
        // The game enters the role again without logging out: the heartbeat is restarted, not doubled.
        val again = Result()
        sdk.roleLauncher(game, role, again)
        idleUntil { again.code != null }
        // One interval later the heartbeat page shows on the game; closing it exits the game.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ShadowDialog.getLatestDialog() is HeartBeatDialog }
        val beat = ShadowDialog.getLatestDialog()
        // The dialog's context wraps the game Activity, so it shows on the game.
        assertEquals(game, (beat.context as ContextWrapper).baseContext)
        val beatPage = beat.findViewById<WebView>(CoreSteps.id(game, "qs_core_webview"))
        // Calls closeView on the page's YuanJS interface by reflection, as page script would.
        shadowOf(beatPage).getJavascriptInterface("YuanJS").let { it.javaClass.getMethod("closeView").invoke(it) }
        idleUntil { authExit.code != null }
        assertEquals(0 to "强制退出游戏", authExit.code to authExit.text)

        val charge = Result()
        sdk.charge(game, QSChargeInfo().apply {
            this.openId = openId; roleId = "r1"; roleName = "Hero"; roleLevel = "10"; serverNo = "1"; serverName = "S1"
            productId = "gem60"; productName = "60 gems"; amount = 600; cpOrderId = "cp" + System.nanoTime()
        }, charge)
        // The pay dialog shows only after the server order is created, so the test waits until it
        // is the latest and showing.
        idleUntil { ShadowDialog.getLatestDialog() is ChargeDialog && ShadowDialog.getLatestDialog().isShowing }
        val payPage = ShadowDialog.getLatestDialog()
        // The newest server order id is the one just created; its openid must be the player's.
        val orderId = server.orderIds().last()
        assertEquals(openId, server.order(orderId).getString("openid"))
        val web = payPage.findViewById<WebView>(CoreSteps.id(game, "qs_core_webview"))
        assertEquals(server.baseUrl() + "/page/pay?order_id=" + orderId, shadowOf(web).lastLoadedUrl)
        payPage.findViewById<View>(CoreSteps.id(game, "rl_close")).performClick()
        // Closing the pay page answers -1 at once, with no idle needed.
        assertEquals(-1 to "支付失败", charge.code to charge.text)

        // Logout is refused within 1.5 s of the last login call.
        pastLoginInterval()
        val logout = Result()
        sdk.logout(game, logout)
        idleUntil { logout.code != null }
        assertEquals(0, logout.code)
        // Logout clears currentOpenId to an empty string.
        assertEquals("", sdk.currentOpenId)
        // No heartbeat goes out after logout.
        val beats = { server.requests().count { it.path() == "/v1/role/online" } }
        val beforeIdle = beats()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Thread.sleep(500)
        assertEquals(beforeIdle, beats())

        // Channel 1 offers the core ExitDialog, whose exit button answers 0.
        assertEquals(true, sdk.hasExitView(game))
        val exit = Result()
        sdk.openExitView(game, exit)
        (ShadowDialog.getLatestDialog() as ExitDialog).btnExit.performClick()
        assertEquals(0 to "退出游戏", exit.code to exit.text)
    }

    @Test
    fun shareConfigFromInitSendsSharesThroughShareBridge() {
        onceInitializedEndpoints(SdkTestSupport.start())
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // share_config in init carries a WeChat app id; it is removed after init so later tests
        // don't get it.
        server.setInit("share_config", "{\"wechat_app_id\":\"wx1\"}")
        val init = Result()
        sdk.initialize(game, false, init)
        idleUntil { init.code != null }
        server.setInit("share_config", null)
        val info = ShareInfo("Hero", "Join me", server.baseUrl() + "/page/invite", null, ShareInfo.SHARE_URL_TO_WECHAT)
        val missing = Result()
        sdk.shareToSdk(game, info, missing)
        // With no WeChat activity installed, sharing answers -1.
        assertEquals(-1, missing.code)
        // With WeChat installed the share goes to it.
        val wechat = ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity")
        // Registers an ACTION_SEND text/plain activity under com.tencent.mm so the share can
        // resolve to it.
        shadowOf(game.packageManager).addActivityIfNotPresent(wechat)
        shadowOf(game.packageManager).addIntentFilterForActivity(wechat, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val shared = Result()
        sdk.shareToSdk(game, info, shared)
        assertEquals(0, shared.code)
        val sent = shadowOf(game).nextStartedActivity
        assertEquals("com.tencent.mm", sent.`package`)
        // The sent text is the description, a newline, then the action url.
        assertEquals("Join me\n" + info.actionUrl, sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun updatePageAfterInitHoldsLoginUntilClosed() {
        onceInitializedEndpoints(SdkTestSupport.start())
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // show_url_after_init makes init open the update page after answering.
        server.setInit("show_url_after_init", server.baseUrl() + "/page/update")
        val init = Result()
        sdk.initialize(game, false, init)
        idleUntil { init.code != null }
        server.setInit("show_url_after_init", null)
        assertEquals(0, init.code)
        // initialize still answers 0, and the update page shows as a ForceUpdateDialog.
        val update = ShadowDialog.getLatestDialog() as ForceUpdateDialog
        assertTrue(update.isShowing)
        // While the update page shows, login is refused without a word.
        sdk.login(game, Result())
        // No activity start was queued, so the login call did nothing while the page showed.
        assertEquals(null, shadowOf(game).nextStartedActivity)
        val page = update.findViewById<WebView>(CoreSteps.id(game, "qs_core_webview"))
        shadowOf(page).getJavascriptInterface("YuanJS").let { it.javaClass.getMethod("closeView").invoke(it) }
        idleUntil { !update.isShowing }
        // Cleared so the interval check cannot drop the second login after the first login call.
        pastLoginInterval()
        sdk.login(game, Result())
        assertEquals(LoginActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }
}
