/*
 * Drives each way into the login page the way a player would: account, register, phone with an SMS
 * code, guest, auto login, the remembered-account list, and one-key login. Every test calls
 * QSCoreSdk.login through openLogin, taps the tagged fragment pages, and waits on the callback's
 * code. It then checks the login result JSON, the requests the test server received, the toast
 * tips and the session UserSessionStore keeps. loginType tells the ways apart in the saved
 * session: 1 account, 2 guest, 3 phone, 4 one-key. Account and phone names come from
 * System.nanoTime, so each run uses names the shared server has not seen before.
 */
package cn.elrero.gamesdk.core

import android.app.Activity
import android.telephony.TelephonyManager
import android.widget.TextView
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import cn.elrero.gamesdk.SdkTestSupport.server
import cn.elrero.gamesdk.core.CoreSteps.Result
import cn.elrero.gamesdk.core.CoreSteps.agree
import cn.elrero.gamesdk.core.CoreSteps.core
import cn.elrero.gamesdk.core.CoreSteps.lastTip
import cn.elrero.gamesdk.core.CoreSteps.openLogin
import cn.elrero.gamesdk.core.CoreSteps.page
import cn.elrero.gamesdk.core.CoreSteps.tap
import cn.elrero.gamesdk.core.CoreSteps.type
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import cn.elrero.gamesdk.core.entity.Session
import cn.elrero.gamesdk.core.network.LoginRequests
import cn.elrero.gamesdk.core.utils.UserSessionStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The login page's ways in, each from QSCoreSdk.login as the channel adapter calls it. */
@RunWith(RobolectricTestRunner::class)
class CoreLoginTest {
    private lateinit var game: Activity

    @Before
    fun setUp() {
        game = CoreSteps.startGame()
    }

    /**
     * Counts the requests the server received at /v1/user/<path>, for example
     * sent("account_login"). Tests compare the count before and after a tap to see whether a
     * request went out.
     */
    private fun sent(path: String) = server.requests().count { it.path() == "/v1/user/$path" }

    private fun newAccount(name: String, pass: String) {
        // Registers the account straight through LoginRequests, with no UI, and fails unless the
        // server answers code 0.
        assertEquals(0, CoreSteps.request { LoginRequests.getInstance().registerAccount(game, name, pass, it) }.code)
    }

    @Test
    fun accountLoginReachesGameAndIsRemembered() {
        // The last six digits of nanoTime make the name, for example 4567123456 % 1000000 =
        // 123456, giving "acc123456".
        val name = "acc" + System.nanoTime() % 1000000
        newAccount(name, "pw1234")
        val result = Result()
        val login = openLogin(game, result)
        tap(page(login, "ChooseFragment"), "rl_account_login")
        val account = page(login, "AccountFragment")
        type(account, "reg_account_edit", name)
        type(account, "reg_pwd_edit", "pw1234")
        agree(account)
        tap(account, "reg_compete_btn")
        idleUntil { result.code != null }
        assertEquals(0, result.code)
        // The result text is JSON whose open_id and game_token must match what SdkLoginInfo now
        // holds.
        val json = JSONObject(result.text)
        assertEquals(SdkLoginInfo.instance.openId, json.getString("open_id"))
        assertEquals(SdkLoginInfo.instance.gameToken, json.getString("game_token"))
        assertTrue(login.isFinishing)
        // The login is remembered: the latest session has the typed name and loginType 1.
        val session = UserSessionStore.getLatestSession()!!
        assertEquals(name, session.userName)
        assertEquals(1, session.loginType)
    }

    @Test
    fun accountLoginMistakesStayOnPage() {
        val name = "acc" + System.nanoTime() % 1000000
        newAccount(name, "right1")
        val result = Result()
        val login = openLogin(game, result)
        tap(page(login, "ChooseFragment"), "rl_account_login")
        val account = page(login, "AccountFragment")
        // The agreement box is ticked and a password typed, but the account field is empty, so the
        // first tap fails the page's own check.
        agree(account)
        type(account, "reg_pwd_edit", "right1")
        val before = sent("account_login")
        tap(account, "reg_compete_btn")
        assertEquals("请输入正确的账号或密码", lastTip(login))
        // That check sends nothing: the account_login count has not changed.
        assertEquals(before, sent("account_login"))
        type(account, "reg_account_edit", name)
        type(account, "reg_pwd_edit", "wrong1")
        tap(account, "reg_compete_btn")
        // With a wrong password exactly one request goes out, and the tip then shows the server's
        // answer.
        idleUntil { sent("account_login") == before + 1 && lastTip(login) == "密码错误" }
        CoreSteps.idle()
        // After either mistake the game gets no result and the login page stays open.
        assertNull(result.code)
        assertFalse(login.isFinishing)
    }

    /** From the choice page to the register page, filled in and sent. */
    private fun register(login: LoginActivity, name: String, pass: String) {
        // Each tap runs the looper, so every page is visible before page() checks it.
        tap(page(login, "ChooseFragment"), "rl_account_login")
        tap(page(login, "AccountFragment"), "btn_register")
        val register = page(login, "RegisterFragment")
        type(register, "reg_account_edit", name)
        type(register, "reg_pwd_edit", pass)
        agree(register)
        tap(register, "reg_compete_btn")
    }

    @Test
    fun registerLogsTheNewAccountIn() {
        val name = "reg" + System.nanoTime() % 1000000
        val result = Result()
        val login = openLogin(game, result)
        register(login, name, "pw5678")
        idleUntil { result.code != null }
        assertEquals(0, result.code)
        // is_reg is 1 for a fresh account, and the server's last account_login carried the new
        // name, so a register is followed by a login with it.
        assertEquals(1, JSONObject(result.text).getInt("is_reg"))
        assertEquals(name, server.lastBody("/v1/user/account_login").getString("uname"))
        assertTrue(login.isFinishing)
    }

    @Test
    fun registerTakenNameShowsServerMessage() {
        val name = "reg" + System.nanoTime() % 1000000
        // The name is registered in advance, so the register page gets the server's duplicate-name
        // message.
        newAccount(name, "pw5678")
        val result = Result()
        val login = openLogin(game, result)
        register(login, name, "other1")
        idleUntil { lastTip(login) == "账号已存在" }
        assertNull(result.code)
        assertFalse(login.isFinishing)
    }

    @Test
    fun phoneAndSmsCodeLogin() {
        // "139" and an eight-digit number in [10000000, 99999998] make eleven digits. For example,
        // a remainder of 5 gives "13910000005".
        val phone = "139" + (10000000 + System.nanoTime() % 89999999)
        val result = Result()
        val login = openLogin(game, result)
        val choose = page(login, "ChooseFragment")
        type(choose, "et_user_phone", phone)
        tap(choose, "btn_get_code")
        // The test server records the code it would send by SMS, and the test types that code back
        // in.
        idleUntil { server.lastSmsCode(phone) != null }
        type(choose, "et_user_code", server.lastSmsCode(phone)!!)
        tap(choose, "btn_reg_compete")
        idleUntil { result.code != null }
        assertEquals(0, result.code)
        assertEquals(phone, server.lastBody("/v1/user/phone_login").getString("mobile"))
        assertEquals(phone, UserSessionStore.getLatestSession()!!.phoneNum)
        assertEquals(3, UserSessionStore.getLatestSession()!!.loginType)
        assertTrue(login.isFinishing)
    }

    @Test
    fun wrongPhoneNumberSendsNoCode() {
        val login = openLogin(game, Result())
        val choose = page(login, "ChooseFragment")
        // This number fails the page's own check, so not a single request reaches the server.
        type(choose, "et_user_phone", "2380013800")
        val before = server.requests().size
        tap(choose, "btn_get_code")
        assertEquals("请输入正确的手机号", lastTip(login))
        assertEquals(before, server.requests().size)
    }

    @Test
    fun guestLoginReachesGameAndClosesLoginPage() {
        val result = Result()
        val login = openLogin(game, result)
        tap(page(login, "ChooseFragment"), "rl_guest_login")
        idleUntil { result.code != null }
        assertEquals(0, result.code)
        assertTrue(login.isFinishing)
        assertEquals(1, JSONObject(result.text).getInt("is_reg"))
        assertEquals(SdkLoginInfo.instance.openId, JSONObject(result.text).getString("open_id"))
        assertEquals(2, UserSessionStore.getLatestSession()!!.loginType)
    }

    @Test
    fun autoLoginWithRememberedSession() {
        // A guest login leaves a remembered session. Resetting SdkLoginInfo then ends the
        // in-memory login while the stored session stays.
        CoreSteps.loginAsGuest(game)
        val token = UserSessionStore.getLatestSession()!!.loginToken
        SdkLoginInfo.instance.reset()
        val result = Result()
        val login = openLogin(game, result)
        val tips = ShadowDialog.getLatestDialog().findViewById<TextView>(CoreSteps.id(login, "tv_tips"))
        // The countdown dialog names the remembered user.
        assertEquals("账号${UserSessionStore.getLatestSession()!!.userName}正在登录中...", tips.text.toString())
        // The dialog counts down two seconds before it logs in with the remembered token.
        idleUntil { result.code != null }
        assertEquals(0, result.code)
        // The auto-login request sends the token saved with the guest session.
        assertEquals(token, server.lastBody("/v1/user/auto_login").getString("login_token"))
        assertTrue(login.isFinishing)
    }

    @Test
    fun logoutThenSwitchAccountFromRememberedList() {
        CoreSteps.loginAsGuest(game)
        val out = Result()
        val before = sent("loginout")
        core.logout(game, out)
        idleUntil { out.code != null }
        assertEquals(0, out.code)
        assertEquals("", SdkLoginInfo.instance.openId)
        // Logout clears openId and sends exactly one loginout request.
        assertEquals(before + 1, sent("loginout"))
        // After a logout the login page skips auto login and offers the remembered accounts.
        val result = Result()
        val login = openLogin(game, result)
        // QuickFragment lists the remembered accounts. Its login button logs in as the latest one.
        tap(page(login, "QuickFragment"), "btn_login")
        idleUntil { result.code != null }
        assertEquals(0, result.code)
        assertEquals(UserSessionStore.getLatestSession()!!.openId, SdkLoginInfo.instance.openId)
        assertTrue(login.isFinishing)
    }

    @Test
    fun switchAccountWithExpiredTokenFallsBackToAccountPage() {
        val name = "acc" + System.nanoTime() % 1000000
        newAccount(name, "pw1234")
        // A remembered account whose token the server no longer knows.
        UserSessionStore.saveSession(Session().apply { openId = "stale"; userName = name; loginType = 1; loginToken = "expired" })
        // loginFlag is set so the page opens on QuickFragment, as it does after a logout, instead
        // of logging in by itself.
        SdkLoginInfo.instance.loginFlag = true
        val result = Result()
        val login = openLogin(game, result)
        tap(page(login, "QuickFragment"), "btn_login")
        idleUntil { result.code != null }
        assertEquals(-1, result.code)
        assertEquals("登录已失效，请重新登录", result.text)
        // page() throws unless AccountFragment is now the visible page, so this line is the check
        // that the page fell back.
        page(login, "AccountFragment")
    }

    @Test
    fun oneKeyLoginWithSimNumber() {
        val phone = "137" + (10000000 + System.nanoTime() % 89999999)
        // The shadowed TelephonyManager reports a ready SIM that holds the generated number.
        val sim = shadowOf(game.application.getSystemService(TelephonyManager::class.java))
        sim.setSimState(TelephonyManager.SIM_STATE_READY)
        sim.setLine1Number(phone)
        // One-key login needs phone_auth_config in the init data, so startGame runs again below to
        // read it. The finally block removes the config.
        server.setInit("phone_auth_config", JSONObject().put("type", "ali").put("secret", "key"))
        try {
            game = CoreSteps.startGame()
            // With a number to vouch for, the login page logs in by itself.
            val result = Result()
            val login = openLogin(game, result)
            idleUntil { result.code != null }
            assertEquals(0, result.code)
            // The one-key login request carries the SIM's number under ali_login_token.
            assertEquals(phone, server.lastBody("/v1/user/phoneAuthLogin").getString("ali_login_token"))
            assertEquals(4, UserSessionStore.getLatestSession()!!.loginType)
            assertTrue(login.isFinishing)
            // Without a number the one-key button tells the player what is missing.
            sim.setLine1Number("")
            SdkLoginInfo.instance.loginFlag = true
            val again = openLogin(game, Result())
            // The line number is now empty, so the one-key button shows a tip and starts no login.
            tap(page(again, "ChooseFragment"), "tv_onekey_login")
            assertEquals("获取手机号失败,请确认已安装SIM卡并已打开蜂窝网络", lastTip(again))
        } finally {
            server.setInit("phone_auth_config", null)
        }
    }
}
