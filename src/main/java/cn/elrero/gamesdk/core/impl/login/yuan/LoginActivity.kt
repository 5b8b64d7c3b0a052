/*
 * Runs the SDK login screen: it pins the font scale to 1.0, then either shows a login page
 * straight away or first tries automatic login with the stored session. Login pages are fragments
 * created on first use and shown by tag, and back presses walk the base class's tagStack. During
 * automatic login, a dialog shows a two-step countdown. When it finishes, the autoLoginClicked and
 * autoLoginCancelled flags, set by the dialog's callbacks, decide whether to log in with the
 * session token or open the phone page. When there is no session, a one-key phone-auth login is
 * tried while the default page is shown.
 */
package cn.elrero.gamesdk.core.impl.login.yuan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.widget.loading.LoadingDialogUtils
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.ext.launchCountDown
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.onekeylogin.OneKeyLoginManager
import cn.elrero.gamesdk.core.impl.login.yuan.fragment.AccountLoginFragment
import cn.elrero.gamesdk.core.impl.login.yuan.fragment.PhoneLoginFragment
import cn.elrero.gamesdk.core.impl.login.yuan.fragment.RegisterFragment
import cn.elrero.gamesdk.core.impl.login.yuan.fragment.SwitchAccountFragment
import cn.elrero.gamesdk.core.impl.login.yuan.widget.AutoLoginDialog
import cn.yyxx.support.ResUtils
import kotlinx.coroutines.Job
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class LoginActivity : BaseLoginActivity() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(
                Intent(activity, LoginActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /**
     * Each page fragment stays null until switchFragmentByTag first shows its tag, and is then
     * reused for the rest of the activity's life. chooseFragment holds the phone SMS page.
     */
    private var quickFragment: SwitchAccountFragment? = null
    private var accountFragment: AccountLoginFragment? = null
    private var chooseFragment: PhoneLoginFragment? = null
    private var registerFragment: RegisterFragment? = null

    /** 自动登录 Dialog */
    private var autoLoginDialog: AutoLoginDialog? = null

    /** 用户在自动登录阶段是否点了切换账号 */
    private val autoLoginClicked = AtomicBoolean(false)

    /** 自动登录 Dialog 是否被取消 */
    private val autoLoginCancelled = AtomicBoolean(false)

    /** 自动登录本次会话的倒计时 Job（点切换 / 点返回时取消） */
    private var countdownJob: Job? = null

    /**
     * With zero or one tag on the stack, back falls through to the default behaviour. Otherwise
     * the current page's state is reset, its tag is popped and the previous page is shown. For
     * example, the stack [SWITCH_ACCOUNT, ACCOUNT_LOGIN] calls accountFragment.onFragmentReady,
     * pops, and shows the switch-account page.
     */
    override fun onBackPressed() {
        if (tagStack.isEmpty() || tagStack.size <= 1) {
            // 只有一个或零个页面
            super.onBackPressed()
            return
        }
        val currentTag = tagStack.last()
        when (currentTag) {
            PAGE_ACCOUNT_LOGIN -> accountFragment?.onFragmentReady()
            PAGE_REGISTER -> registerFragment?.clearInputs()
            PAGE_SWITCH_ACCOUNT -> quickFragment?.hideAccountList()
            else -> {}
        }
        // 出栈并切换到上一层
        tagStack.removeLast()
        // The size check above leaves at least one tag after removeLast, so last() cannot throw
        // here.
        val prevTag = tagStack.last()
        switchFragmentByTag(prevTag)
    }

    fun showLoginSuccessTips(msg: String, type: Int) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        val view = View.inflate(this, ResUtils.getResId(this, "qs_core_login_tips_dialog", "layout"), null)
        val ivType = view.findViewById<ImageView>(ResUtils.getResId(this, "iv_type", "id"))
        // Type 1 maps to the account icon, 2 to guest, and 3 or 4 to mobile. Any other value falls
        // back to the account icon.
        val iconRes = when (type) {
            1 -> ResUtils.getResId(this, "account_img", "drawable")
            2 -> ResUtils.getResId(this, "guest_img", "drawable")
            3, 4 -> ResUtils.getResId(this, "mobile_img", "drawable")
            else -> ResUtils.getResId(this, "account_img", "drawable")
        }
        ivType.setBackgroundResource(iconRes)
        val tvAccount = view.findViewById<TextView>(ResUtils.getResId(this, "tv_account", "id"))
        tvAccount.text = msg
        toast.view = view
        // The custom view replaces the default toast layout, and the toast is pinned to the top of
        // the screen.
        toast.setGravity(Gravity.TOP, 0, 0)
        toast.show()
    }

    /**
     * Each known tag lazily creates its fragment once and hands the same instance to
     * switchFragment on later calls. Unknown tags are ignored.
     */
    override fun switchFragmentByTag(tag: String) {
        when (tag) {
            PAGE_SWITCH_ACCOUNT -> {
                if (quickFragment == null) quickFragment = SwitchAccountFragment()
                switchFragment(quickFragment!!, tag)
            }
            PAGE_ACCOUNT_LOGIN -> {
                if (accountFragment == null) accountFragment = AccountLoginFragment()
                switchFragment(accountFragment!!, tag)
            }
            PAGE_PHONE_SMS_LOGIN -> {
                if (chooseFragment == null) chooseFragment = PhoneLoginFragment()
                switchFragment(chooseFragment!!, tag)
            }
            PAGE_REGISTER -> {
                if (registerFragment == null) registerFragment = RegisterFragment()
                switchFragment(registerFragment!!, tag)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置字体大小为标准
        resetFontScale()

        // An already set loginFlag skips automatic login entirely.
        if (SdkLoginInfo.instance.loginFlag) {
            switchToDefaultFragment()
            return
        }
        showAutoLogin()
    }

    /**
     * 重置系统字体缩放为 1.0
     */
    private fun resetFontScale() {
        val resources = this.resources
        val configuration = resources.configuration
        // Returning early avoids a configuration update when the scale is already normal.
        if (configuration.fontScale == 1.0f) return
        configuration.fontScale = 1.0f
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * 自动登录流程：显示"账号...正在登录中..."的 Dialog，倒计时结束后执行登录。
     */
    private fun showAutoLogin() {
        val session = latestSession
        // Without a stored session there is nothing to auto-login with. The one-key attempt then
        // runs in the background while the default page is shown underneath.
        if (session == null || SdkLoginInfo.instance.loginFlag) {
            tryOneKeyLogin()
            switchToDefaultFragment()
            return
        }

        // Any earlier dialog is dismissed so that only one auto-login dialog is ever referenced.
        autoLoginDialog?.dismiss()
        tv_kefu.visibility = View.GONE

        // The cancel callback marks the dialog as cancelled and stops the countdown before
        // clearing the dialog reference.
        val dialog = AutoLoginDialog(this, ResUtils.getResId(this, "AutoLoginDialogStyle", "style")) { dialog ->
            autoLoginCancelled.compareAndSet(false, true)
            countdownJob?.cancel()
            dialog.dismiss()
            autoLoginDialog = null
        }
        autoLoginDialog = dialog
        dialog.show()

        autoLoginDialog?.let { d ->
            val switchButton = d.getSwitchButton()!!
            // A one-second debounce ignores repeated taps. The tap records the switch request,
            // stops the countdown and closes the dialog.
            switchButton.setOnClickListener(DebouncedClickListener(switchButton, 1000L) {
                autoLoginClicked.compareAndSet(false, true)
                countdownJob?.cancel()
                d.dismiss()
                autoLoginDialog = null
            })
            d.getTipsView()!!.text = "账号${session.userName}正在登录中..."

            // With total = 2, onFinish picks one of three outcomes. If switch was not tapped, it
            // logs in. If switch was tapped and the dialog was cancelled, it still logs in. If
            // only switch was tapped, it shows the service link and the phone page.
            countdownJob = launchCountDown(
                total = 2,
                onTick = { },
                onFinish = {
                    if (autoLoginClicked.get()) {
                        // 点过切换账号：Dialog 也被取消时仍执行登录，否则显示客服并进入选择页
                        if (autoLoginCancelled.get()) {
                            performLogin()
                        } else {
                            tv_kefu.visibility = View.VISIBLE
                            switchFragmentByTag(PAGE_PHONE_SMS_LOGIN)
                        }
                        return@launchCountDown
                    }
                    performLogin()
                }
            )
        }
    }

    /**
     * 执行自动登录
     */
    private fun performLogin() {
        // This relies on latestSession being non-null, which showAutoLogin checked before starting
        // the countdown. Only code 0 with a non-empty json counts as success and finishes the
        // activity. Anything else falls back to the phone page.
        val token = latestSession!!.loginToken
        viewModel.loginByToken(this, token, latestSession!!.loginType) { code, json ->
            autoLoginDialog?.dismiss()
            if (code == 0 && !TextUtils.isEmpty(json)) {
                if (!isFinishing) finish()
            } else {
                switchFragmentByTag(PAGE_PHONE_SMS_LOGIN)
            }
        }
    }

    /**
     * 启动本页面的过程中尝试一键登录
     */
    private fun tryOneKeyLogin() {
        val manager = OneKeyLoginManager
        // One-key login needs prefetch and login enabled, the auth helper present, and the backend
        // flag on. initBean is asserted non-null, so this throws if background info was never
        // loaded.
        if (!manager.isPrefetchEnabled() || !manager.isLoginEnabled() || manager.isAuthHelperMissing()) return
        if (!SdkBackgroundInfo.getInstance().initBean!!.isShowUPhoneAuthLogin) return

        // The loading dialog dismisses itself, so no failure path below has to close it.
        LoadingDialogUtils.getInstance().showAutoDiss(this)
        manager.requestLoginToken(this, object : ICallback {
            override fun onResult(code: Int, result: String) {
                // A successful token is wrapped under ali_login_token for the phone-auth login.
                // Non-zero codes are ignored, leaving the default page visible.
                if (code == 0) {
                    JSONObject()
                        .put("ali_login_token", result)
                        .let { viewModel.loginByPhoneAuth(this@LoginActivity, it) { loginCode, _ ->
                            if (loginCode == 0) {
                                // A failed phone-auth login leaves the activity open on the page
                                // already shown.
                                finish()
                            }
                        } }
                }
            }
        })
    }

    private fun switchToDefaultFragment() {
        val session = latestSession
        // Login type 4, or no session, opens the phone choose page. Any other type opens the quick
        // switch-account page.
        if (session != null && session.loginType != 4) {
            switchFragmentByTag(PAGE_SWITCH_ACCOUNT)
        } else {
            switchFragmentByTag(PAGE_PHONE_SMS_LOGIN)
        }
    }

    /**
     * Clicks are debounced by making the view unclickable, running the action, and posting a
     * runnable that restores clickability after delayMs.
     */
    private class DebouncedClickListener(
        private val view: View,
        private val delayMs: Long,
        private val onClickAction: () -> Unit,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            view.isClickable = false
            onClickAction.invoke()
            view.postDelayed(ReenableClickRunnable(view), delayMs)
        }
    }

    private class ReenableClickRunnable(private val view: View) : Runnable {
        override fun run() {
            // This runs on the view's message queue once the delay passes, making the button
            // tappable again.
            view.isClickable = true
        }
    }
}
