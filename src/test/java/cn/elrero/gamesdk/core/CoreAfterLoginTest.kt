/*
 * Tests what the SDK does after a player logs in, driving QSCoreSdk through CoreSteps against the
 * test server. AppLog and GameReportHelper keep parallel lists: events holds call names, and args
 * holds those calls' arguments at the same index. Checks read the latest entries of these lists
 * and the requests the server has received. Dialogs are read through ShadowDialog and the floating
 * window through WindowManagerGlobal. Tests that change the server's init or notice settings
 * restore them in finally blocks, so later tests start from the defaults.
 */
package cn.elrero.gamesdk.core

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.TextView
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import cn.elrero.gamesdk.SdkTestSupport.server
import cn.elrero.gamesdk.core.CoreSteps.Result
import cn.elrero.gamesdk.core.CoreSteps.core
import cn.elrero.gamesdk.core.CoreSteps.id
import cn.elrero.gamesdk.core.CoreSteps.loginAsGuest
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.yuan.FullPortraitScreenWebviewActivity
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.elrero.gamesdk.core.widget.dialog.NetWorkErrorTipDialog
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.game.GameReportHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** What follows a login (analytics, notice, floating center), logout's analytics, and the exit dialog. */
@RunWith(RobolectricTestRunner::class)
class CoreAfterLoginTest {
    /**
     * Set in setUp. The floating-center test replaces it, because that test needs a game that has
     * read a changed init config.
     */
    private lateinit var game: Activity

    @Before
    fun setUp() {
        game = CoreSteps.startGame()
    }

    /**
     * True once the server has received a /v1/report/channel request whose body names the given
     * event. These reports arrive asynchronously, so callers wait on this with idleUntil.
     */
    private fun reported(event: String) = server.requests().any {
        it.path() == "/v1/report/channel" && it.body().optString("event") == event
    }

    @Test
    fun analyticsChannelFromConfigGetsRegisterLoginAndLogout() {
        core.onResume(game)
        // QS_ANALYTICS_ID=1 picks the jrtt section of qs_analytics.json.
        assertEquals("100001", (AppLog.args[AppLog.events.lastIndexOf("init")][0] as InitConfig).appId)
        // Set up once, at the first resume; later pauses and resumes reach AppLog's own hooks.
        val inits = AppLog.events.count { it == "init" }
        // The init count is taken before a pause and resume pair, so the second resume can be
        // shown to add no further init.
        core.onPause(game)
        core.onResume(game)
        assertEquals(inits, AppLog.events.count { it == "init" })
        // The last two pause or resume calls must be onPause then onResume, in that order, which
        // shows both were passed on.
        assertEquals(listOf("onPause", "onResume"), AppLog.events.filter { it == "onPause" || it == "onResume" }.takeLast(2))
        loginAsGuest(game)
        val openId = SdkLoginInfo.instance.openId
        // A guest login counts as a new account (is_reg is 1), so onEventRegister comes just
        // before onEventLogin.
        assertEquals("onEventRegister", GameReportHelper.events[GameReportHelper.events.size - 2])
        assertEquals("onEventLogin", GameReportHelper.events.last())
        assertEquals(openId, GameReportHelper.args.last()[0])
        assertEquals(openId, AppLog.args.last()[0])
        idleUntil { reported("register") && reported("login") }
        val out = Result()
        core.logout(game, out)
        idleUntil { out.code != null }
        // After logout the last AppLog call is setUserUniqueID with an empty string, replacing the
        // openId it received at login.
        assertEquals(listOf("setUserUniqueID", ""), listOf(AppLog.events.last(), AppLog.args.last()[0]))
    }

    @Test
    fun noticeAfterLoginHoldsResultUntilClosed() {
        // The server is made to return a notice URL with the login. The finally block clears it,
        // so other logins show no notice.
        server.setShowUrlAfterLogin(server.baseUrl() + "/page/notice")
        try {
            val result = loginAsGuestWithNotice()
            val notice = ShadowDialog.getLatestDialog()
            notice.findViewById<View>(id(game, "rl_close")).performClick()
            // The helper asserted that code was still null, so the login result reaches the game
            // only when the notice closes, with code 0.
            assertEquals(0, result.code)
            assertFalse(notice.isShowing)
        } finally {
            server.setShowUrlAfterLogin("")
            SdkLoginInfo.instance.reset()
        }
    }

    @Test
    fun noticeAskingToSwitchAccountSendsNoResult() {
        server.setShowUrlAfterLogin(server.baseUrl() + "/page/notice")
        try {
            val result = loginAsGuestWithNotice()
            val notice = ShadowDialog.getLatestDialog()
            val page = notice.findViewById<WebView>(id(game, "qs_core_webview"))
            (shadowOf(page).getJavascriptInterface("YuanJS") as SdkJsImpl).JavascriptSwitchUser()
            CoreSteps.idle()
            assertFalse(notice.isShowing)
            // The notice closes without sending any result, leaving the game waiting on the
            // switched account's login.
            assertNull(result.code)
        } finally {
            server.setShowUrlAfterLogin("")
            SdkLoginInfo.instance.reset()
        }
    }

    /**
     * Runs a guest login up to the point where the notice is shown. It checks that the notice's
     * WebView loaded the configured URL and that no result has been delivered yet.
     */
    private fun loginAsGuestWithNotice(): Result {
        val result = Result()
        val login = CoreSteps.openLogin(game, result)
        CoreSteps.tap(CoreSteps.page(login, "ChooseFragment"), "rl_guest_login")
        idleUntil { SdkLoginInfo.instance.openId.isNotEmpty() }
        // Waits until openId is set, then runs the main looper again so the notice dialog posted
        // after the login appears.
        CoreSteps.idle()
        val page = ShadowDialog.getLatestDialog().findViewById<WebView>(id(game, "qs_core_webview"))
        assertEquals(server.baseUrl() + "/page/notice", shadowOf(page).lastLoadedUrl)
        assertNull(result.code)
        return result
    }

    @Test
    fun floatingCenterShownAfterLoginOpensUserCenter() {
        // startGame runs again below because the float flag is read from the init data passed to
        // installConfig.
        server.setInit("is_sdk_float_on", 1)
        try {
            game = CoreSteps.startGame()
            // A snapshot of the windows taken before login lets the float be found as the only new
            // TextView window. single() fails the test if login adds none or more than one.
            val before = WindowManagerGlobal.getInstance().windowViews.toList()
            loginAsGuest(game)
            val float = WindowManagerGlobal.getInstance().windowViews.filterIsInstance<TextView>().single { it !in before }
            val now = SystemClock.uptimeMillis()
            // A down and an up at the same point (5, 5), 50 ms apart, form a tap on the float.
            float.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            float.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
            CoreSteps.idle()
            val center = ShadowDialog.getLatestDialog()
            assertTrue(center.isShowing)
            val page = center.findViewById<WebView>(id(game, "qs_core_webview"))
            assertTrue(shadowOf(page).lastLoadedUrl.startsWith(SdkLoginInfo.instance.floatUrlUserCenter))
            // The float leaves with the game's activity.
            core.onPause(game)
            CoreSteps.idle()
            assertFalse(float in WindowManagerGlobal.getInstance().windowViews)
        } finally {
            server.setInit("is_sdk_float_on", 0)
        }
    }

    @Test
    fun fullUserCenterPageFailsOnlyForItsOwnHostAndLeavesNoTimeoutBehind() {
        val url = server.baseUrl() + "/page/notice"
        val json = JSONObject().put("data", url).put("title", "t").toString()
        val intent = Intent(game, FullPortraitScreenWebviewActivity::class.java).putExtra("json", json)
        val full = Robolectric.buildActivity(FullPortraitScreenWebviewActivity::class.java, intent).setup().get()
        CoreSteps.hostLookupFailed(full.webView, false)
        assertEquals(url, shadowOf(full.webView).lastLoadedUrl)
        CoreSteps.hostLookupFailed(full.webView, true)
        assertEquals("file:///android_asset/static_page/index.html", shadowOf(full.webView).lastLoadedUrl)
        // The page asks for a reload, then the player closes it: no timeout of an earlier load acts afterwards.
        (shadowOf(full.webView).getJavascriptInterface("YuanJS") as SdkJsImpl).networkRefresh()
        CoreSteps.idle()
        full.findViewById<View>(id(full, "iv_close_view")).performClick()
        // Moves the looper clock 11 seconds, so that any delayed task left by an earlier load runs
        // now. The URL is still the notice page, so none of those tasks replaced it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(url, shadowOf(full.webView).lastLoadedUrl)
    }

    @Test
    fun networkErrorDialogTakesRequestedSize() {
        // The window attributes carry exactly the width and height passed to the constructor.
        val attrs = NetWorkErrorTipDialog(game, 600, 300).window!!.attributes
        assertEquals(600 to 300, attrs.width to attrs.height)
    }

    @Test
    fun exitDialogAnswersExitOrStay() {
        val exit = Result()
        // The exit button answers 0 with its label. The cancel button answers -1 with its label
        // and also dismisses the dialog.
        core.openExitView(game, exit)
        ShadowDialog.getLatestDialog().findViewById<View>(id(game, "qs_core_btn_exit")).performClick()
        assertEquals(0 to "退出游戏", exit.code to exit.text)
        val stay = Result()
        core.openExitView(game, stay)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(id(game, "qs_core_btn_cancel")).performClick()
        assertEquals(-1 to "继续游戏", stay.code to stay.text)
        assertFalse(dialog.isShowing)
    }
}
