/*
 * Runs the phone-number login screen: it inflates a landscape or portrait layout, then wires every
 * control to a flow for requesting an SMS code, logging in with phone and code, guest login,
 * switching to account login, one-key login, or viewing the agreement pages. onCreateView must run
 * first, because it sets loginActivity and calls initViews, which fills the lateinit view fields
 * the click handlers read. The SMS, code-login and guest flows all first check agreeCheckBox and
 * show a tip dialog instead of proceeding when it is unchecked. A countdown job owned by the
 * fragment relabels the get-code button and is cancelled on view destruction or successful login.
 */
package cn.elrero.gamesdk.core.impl.login.yuan.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.EventData
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.msa.MsaDeviceIdsHandler
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.elrero.gamesdk.base.widget.loading.LoadingDialogUtils
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.entity.Session
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.ext.isPhoneNumber
import cn.elrero.gamesdk.core.ext.launchCountDown
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.onekeylogin.OneKeyLoginManager
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import cn.elrero.gamesdk.core.impl.login.yuan.widget.TipToast
import cn.elrero.gamesdk.core.network.LoginRequests
import cn.elrero.gamesdk.core.utils.ResourceHelper
import cn.elrero.gamesdk.core.utils.UserSessionStore
import cn.elrero.gamesdk.core.widget.dialog.AgreePrivacyTipDialog
import cn.elrero.gamesdk.core.widget.dialog.PrivacyDialog
import cn.elrero.gamesdk.core.widget.dialog.SingleClickDialog
import cn.yyxx.support.ResUtils

import kotlinx.coroutines.Job

import org.json.JSONObject

class PhoneLoginFragment : BaseLoginFragment() {

    /**
     * Assigned only when the host activity is a LoginActivity; the guest, close, account-switch
     * and login flows all go through it.
     */
    private lateinit var loginActivity: LoginActivity
    private lateinit var phoneEditText: EditText
    private lateinit var codeEditText: EditText
    private lateinit var getCodeButton: Button
    /**
     * Nullable: when the layout has no such view, the agreement check in the three login flows is
     * skipped, because let on null runs nothing.
     */
    private var agreeCheckBox: CheckBox? = null
    /**
     * Most recent stored session, read once in initViews to prefill the phone field.
     */
    private var userInfo: Session? = null

    /**
     * At most one countdown runs at a time; startCountdown cancels the previous job before
     * starting a new one.
     */
    private var countDownJob: Job? = null // 倒计时任务
    /**
     * Number of consecutive logo taps, each within clickIntervalMs of the one before.
     */
    private var clickCount = 0
    private var lastClickTime: Long = 0
    /**
     * Window in milliseconds; a gap of exactly 2000 already resets the tap count, since the
     * comparison is strict.
     */
    private val clickIntervalMs = 2000

    /**
     * Picks the layout from the isLandscape flag; both layouts must hold the same view ids,
     * because initViews looks them up by name.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (activity is LoginActivity) {
            loginActivity = activity as LoginActivity
        }
        val view: View
        if (SdkBackgroundInfo.getInstance().isLandscape) {
            view = inflater.inflate(
                ResUtils.getResId(activity, "qs_core_phone_login_fragment", "layout"),
                container,
                false
            )
        } else {
            view = inflater.inflate(
                ResUtils.getResId(activity, "qs_core_phone_login_portrait_fragment", "layout"),
                container,
                false
            )
        }
        initViews(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so later ticks no longer write to getCodeButton once its view is
        // gone.
        countDownJob?.cancel()
    }

    /**
     * Order of checks: agreement first, then phone format, then the network request; a failure at
     * any step shows a message and stops.
     */
    private fun requestSmsCode() {
        agreeCheckBox?.let {
            if (!it.isChecked) {
                val tipDialog = AgreePrivacyTipDialog(activity, ResUtils.getResId(context, "qs_core_half_black_dialog", "style"))
                // Confirming marks the agreement as accepted and calls requestSmsCode again, so
                // the user does not need to tap a second time.
                tipDialog.btnConfirm.setOnClickListener { agreePrivacyAndRequestSms(tipDialog, it) }
                tipDialog.show()
                return
            }
        }
        val phoneNum = phoneEditText.text.toString()
        // 验证手机号是否有效
        if (phoneNum.length == 11 && phoneNum.isPhoneNumber()) {
            LoadingDialogUtils.getInstance().show(activity)
            // The same "1" argument is also passed to loginByPhone in submitRegistration.
            LoginRequests.getInstance().sendSmsCode(activity, phoneNum, "1", object : IRequestCallback {
                override fun onResponse(responseEntity: ResultInfo) {
                    LoadingDialogUtils.getInstance().hide()
                    // Only code 0 starts the 60-second countdown; any other code just shows the
                    // server message, and the button stays usable.
                    if (responseEntity.code == 0) {
                        TipToast(activity, TipToast.styleGreen, responseEntity.msg).show()
                        startCountdown()
                    } else {
                        TipToast(activity, TipToast.styleError, responseEntity.msg).show()
                    }
                }
            })
        } else {
            TipToast(activity, TipToast.styleError, "请输入正确的手机号").show()
        }
    }

    private fun startGuestLogin() {
        agreeCheckBox?.let {
            if (!it.isChecked) {
                val tipDialog = AgreePrivacyTipDialog(activity, ResUtils.getResId(context, "qs_core_half_black_dialog", "style"))
                tipDialog.btnConfirm.setOnClickListener { agreePrivacyForGuest(tipDialog, it) }
                tipDialog.show()
                return
            }
        }
        // Only a result with code 0 and an empty userPass shows the success tips and closes the
        // activity; in every other case the screen stays open.
        loginActivity.viewModel.loginAsGuest(activity) { code, result ->
            // 游客登录结果
            if (code == 0) {
                if (SdkLoginInfo.instance.userPass == "") {
                    loginActivity.showLoginSuccessTips(result, 2)
                    // The isFinishing check avoids calling finish twice if the activity is already
                    // closing.
                    if (!activity.isFinishing) {
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * Loads agreementUrl into the dialog; the confirm button dismisses it and stays unclickable
     * for one second to absorb repeated taps.
     */
    private fun showUserAgreement() {
        val dialog: PrivacyDialog = PrivacyDialog(
            activity,
            LoginManager.instance.config.agreementUrl,
            ResUtils.getResId(context, "qs_core_half_black_dialog", "style")
        )
        val btnConfirm = dialog.btnConfirm
        btnConfirm.setOnClickListener {
            btnConfirm.isClickable = false
            dialog.dismiss()
            btnConfirm.postDelayed({
                btnConfirm.isClickable = true
            }, 1000)
        }
        dialog.show()
    }

    /**
     * Same dialog pattern as showUserAgreement, but it loads registerUrl.
     */
    private fun showPrivacyPolicy() {
        val dialog: PrivacyDialog = PrivacyDialog(
            activity,
            LoginManager.instance.config.registerUrl,
            ResUtils.getResId(context, "qs_core_half_black_dialog", "style")
        )
        val btnConfirm = dialog.btnConfirm
        btnConfirm.setOnClickListener {
            btnConfirm.isClickable = false
            dialog.dismiss()
            btnConfirm.postDelayed({
                btnConfirm.isClickable = true
            }, 1000)
        }
        dialog.show()
    }

    // 启动获取验证码按钮的倒计时
    private fun startCountdown() {
        // Cancelling first keeps two jobs from writing competing second counts into the same
        // button.
        countDownJob?.cancel()
        // Counts down from 60; each tick relabels the button, and finishing restores the original
        // label.
        countDownJob = launchCountDown(
            total = 60,
            onTick = { remaining -> onCountdownTick(remaining) },
            onFinish = { resetGetCodeButton() }
        )
    }

    private fun initViews(view: View) {
        // 记录登录界面展示事件
        val eventData = EventData()
        eventData.eventGroup = "login"
        eventData.eventName = "login_ui_launched"
        // Records the login_ui_launched event each time the view is built.
        QSGameSdk.instance.recordEvent(activity, eventData)

        agreeCheckBox = view.findViewById<CheckBox>(
            ResUtils.getResId(
                activity,
                "cb_register",
                "id"
            )
        )
        // Restores a previously saved agreement; this flag can only set the box to checked, never
        // clear it.
        if (MMKVUtils.getInstance().agreementKV.getBoolean("user_select_privacy", false)) {
            agreeCheckBox?.setChecked(true)
        }

        // 初始化视图
        userInfo = UserSessionStore.getLatestSession()
        // 用户手机号
        this.phoneEditText = view.findViewById<EditText>(
            ResUtils.getResId(
                activity,
                "et_user_phone",
                "id"
            )
        )
        // Prefills the phone only when the latest session has a non-empty number; with no session,
        // userInfo is null and the field stays blank.
        if (!TextUtils.isEmpty(userInfo?.phoneNum)) {
            this.phoneEditText.setText(userInfo?.phoneNum)
        }
        // 手机验证码
        this.codeEditText = view.findViewById<EditText>(
            ResUtils.getResId(
                activity,
                "et_user_code",
                "id"
            )
        )
        // 获取验证码
        getCodeButton = view.findViewById<Button>(
            ResUtils.getResId(activity, "btn_get_code", "id")
        )
        // Disables the button for one second to drop double taps; while a countdown runs, every
        // tick sets it unclickable again.
        getCodeButton.setOnClickListener {
            getCodeButton.isClickable = false
            requestSmsCode()
            getCodeButton.postDelayed({
                getCodeButton.isClickable = true
            }, 1000)
        }
        // 登录按钮
        val loginButton = view.findViewById<Button>(
            ResUtils.getResId(activity, "btn_reg_compete", "id")
        )
        loginButton.setOnClickListener {
            loginButton.isClickable = false
            // The fields are read at tap time, so edits made after a failed attempt are used on
            // the next tap.
            val phoneNum = phoneEditText.getText().toString()
            val smsCode = codeEditText.getText().toString()
            submitRegistration(phoneNum, smsCode)
            loginButton.postDelayed({
                loginButton.isClickable = true
            }, 1000)
        }

        //用户协议
        val userAgreementText = view.findViewById<TextView>(
            ResUtils.getResId(activity, "tv_service_tip", "id")
        )
        userAgreementText.setOnClickListener {
            userAgreementText.isClickable = false
            showUserAgreement()
            userAgreementText.postDelayed({
                userAgreementText.isClickable = true
            }, 1000)
        }
        //隐私政策
        val privacyPolicyText = view.findViewById<TextView>(
            ResUtils.getResId(activity, "tv_privacy_tip", "id")
        )
        privacyPolicyText.setOnClickListener {
            privacyPolicyText.isClickable = false
            showPrivacyPolicy()
            privacyPolicyText.postDelayed({
                privacyPolicyText.isClickable = true
            }, 1000)
        }
        val logoImageView = view.findViewById<ImageView>(
            ResUtils.getResId(activity, "iv_title_logo", "id")
        )
        // A click listener always receives its view, so the non-null assertion holds.
        logoImageView.setOnClickListener { v: View? ->
            onLogoClicked(
                v!!
            )
        }
        val initBean: InitBean? = SdkBackgroundInfo.getInstance().initBean
        // Only isVisitorOn equal to 0 shows the single account-login link; any other value,
        // including a null initBean, shows the guest and account layouts instead.
        if (initBean?.isVisitorOn == 0) {
            val tvSingleAccountLogin = view.findViewById<TextView>(
                ResUtils.getResId(activity, "tv_single_account_login", "id")
            )
            tvSingleAccountLogin.visibility = View.VISIBLE
            tvSingleAccountLogin.setOnClickListener {
                tvSingleAccountLogin.isClickable = false
                switchToAccountFragment()
                tvSingleAccountLogin.postDelayed({
                    tvSingleAccountLogin.isClickable = true
                }, 1000)
            }
        } else {
            // 游客按钮
            val layoutGuestLogin = view.findViewById<RelativeLayout>(
                ResUtils.getResId(activity, "rl_guest_login", "id")
            )
            layoutGuestLogin.setVisibility(View.VISIBLE)
            layoutGuestLogin.setOnClickListener {
                layoutGuestLogin.setClickable(false)
                startGuestLogin()
                layoutGuestLogin.postDelayed({
                    layoutGuestLogin.setClickable(true)
                }, 1000)
            }
            // 账号登录按钮
            val layoutAccountLogin = view.findViewById<RelativeLayout>(
                ResUtils.getResId(activity, "rl_account_login", "id")
            )
            layoutAccountLogin.setVisibility(View.VISIBLE)
            layoutAccountLogin.setOnClickListener {
                layoutAccountLogin.setClickable(false)
                switchToAccountFragment()
                layoutAccountLogin.postDelayed({
                    layoutAccountLogin.setClickable(true)
                }, 1000)
            }
        }

        val closeBtn = view.findViewById<RelativeLayout>(
            ResUtils.getResId(activity, "close_btn", "id")
        )
        closeBtn.setOnClickListener {
            closeBtn.setClickable(false)
            // 切换到游戏快速登录界面
            val latestSession = UserSessionStore.getLatestSession()
            // With a stored session, closing goes back to the switch-account page; without one, it
            // closes the whole activity.
            if (latestSession != null) {
                loginActivity.switchFragmentByTag(BaseLoginActivity.PAGE_SWITCH_ACCOUNT)
            } else {
                activity.finish()
            }
            closeBtn.postDelayed({
                closeBtn.setClickable(true)
            }, 1000)
        }

        // 一键登录
        if (SdkBackgroundInfo.getInstance().initBean!!.isShowUPhoneAuthLogin && OneKeyLoginManager.isLoginEnabled()) {
            val tvOnekeyLogin = view.findViewById<TextView>(
                ResUtils.getResId(activity, "tv_onekey_login", "id")
            )
            tvOnekeyLogin.visibility = View.VISIBLE
            tvOnekeyLogin.setOnClickListener {
                tvOnekeyLogin.isClickable = false
                // The loading dialog uses the auto-dismiss variant, and no code path here hides
                // it.
                LoadingDialogUtils.getInstance().showAutoDiss(activity)
                // 唤起一键登录
                OneKeyLoginManager
                    .requestLoginToken(activity, object : ICallback {
                        override fun onResult(code: Int, result: String) {
                            when (code) {
                                0 -> {
                                    // The token from the one-key flow is sent as the
                                    // ali_login_token field; the activity closes only when that
                                    // login returns 0.
                                    loginActivity.viewModel.loginByPhoneAuth(
                                        activity,
                                        JSONObject().put("ali_login_token", result)
                                    ) { innerCode, _ ->
                                        if (innerCode == 0) {
                                            activity.finish()
                                        }
                                    }

                                }

                                // These three codes share the SIM and cellular tip; any other
                                // non-zero code gets no message here.
                                600005, 600008, 600012 -> {
                                    TipToast(
                                        activity,
                                        TipToast.styleError,
                                        "获取手机号失败,请确认已安装SIM卡并已打开蜂窝网络"
                                    ).show()
                                }
                            }
                        }
                    })
                tvOnekeyLogin.postDelayed({
                    tvOnekeyLogin.isClickable = true
                }, 1000)
            }
            val viewSelfLeftLine = view.findViewById<View?>(
                ResUtils.getResId(activity, "view_self_left_line", "id")
            )
            // The divider is shown only together with the one-key entry.
            viewSelfLeftLine.visibility = View.VISIBLE
        }
    }

    /**
     * Example: remaining 42 gives the label "42s", and the button is made unclickable again on
     * every tick.
     */
    private fun onCountdownTick(remaining: Int) {
        getCodeButton.text = "${remaining}s"
        getCodeButton.setClickable(false)
    }

    private fun resetGetCodeButton() {
        // Skipped when the fragment is detached, since the string lookup needs a context.
        context?.run {
            getCodeButton.setText(getString(ResourceHelper.getStringId(this, "qs_core_get")))
            getCodeButton.setClickable(true)
        }
    }

    /**
     * Saves the agreement flag to the store so later screens start with the box checked, then
     * retries the SMS request.
     */
    private fun agreePrivacyAndRequestSms(tipDialog: AgreePrivacyTipDialog, view: View) {
        agreeCheckBox?.setChecked(true)
        MMKVUtils.getInstance().agreementKV.encode("user_select_privacy", true)
        tipDialog.dismiss()
        requestSmsCode()
    }

    /**
     * Records the agreement and dismisses the dialog only; the user taps guest login again to go
     * on.
     */
    private fun agreePrivacyForGuest(tipDialog: AgreePrivacyTipDialog, view: View) {
        agreeCheckBox?.setChecked(true)
        MMKVUtils.getInstance().agreementKV.encode("user_select_privacy", true)
        tipDialog.dismiss()
    }

    /**
     * Records the agreement and dismisses the dialog only; the login tap has to be repeated.
     */
    private fun agreePrivacyForAuth(tipDialog: AgreePrivacyTipDialog, view: View) {
        agreeCheckBox?.setChecked(true)
        MMKVUtils.getInstance().agreementKV.encode("user_select_privacy", true)
        tipDialog.dismiss()
    }

    /**
     * Stops the countdown before closing, and only for code 0 on an activity that is not already
     * finishing.
     */
    private fun finishOnLoginSuccess(code: Int, result: String) {
        if (code == 0 && !activity.isFinishing) {
            countDownJob?.cancel()
            activity.finish()
        }
    }

    private fun onLogoClicked(clickView: View) {
        showDeviceInfoOnFivePress(activity)
    }

    private fun switchToAccountFragment() {
        loginActivity.switchFragmentByTag(BaseLoginActivity.PAGE_ACCOUNT_LOGIN)
    }

    /**
     * Checks run in order: agreement, then phone length and format, then a non-empty code; only
     * after all three does it call loginByPhone.
     */
    private fun submitRegistration(phoneNum: String, smsCode: String) {
        agreeCheckBox?.let {
            if (!it.isChecked) {
                val tipDialog = AgreePrivacyTipDialog(activity, ResUtils.getResId(context, "qs_core_half_black_dialog", "style"))
                tipDialog.btnConfirm.setOnClickListener { agreePrivacyForAuth(tipDialog, it) }
                tipDialog.show()
                return
            }
        }
        if (phoneNum.length == 11 && phoneNum.isPhoneNumber()) {
            if (TextUtils.isEmpty(smsCode)) {
                TipToast(activity, TipToast.styleError, "验证码不能为空").show()
                return
            }
            loginActivity.viewModel.loginByPhone(activity, phoneNum, smsCode, "1") { code, result ->
                finishOnLoginSuccess(code, result)
            }
        } else {
            TipToast(activity, TipToast.styleError, "请输入正确的手机号").show()
        }
    }

    // 点击5次显示设备信息
    private fun showDeviceInfoOnFivePress(activity: Activity) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < clickIntervalMs) {
            clickCount++
        } else {
            clickCount = 1
        }
        lastClickTime = currentTime

        // 检查是否达到5次点击
        if (clickCount == 5) {
            // Resetting to 0 means a sixth quick tap counts as 1 instead of reaching 6 and never
            // matching 5 again.
            clickCount = 0
            val deviceId = MsaDeviceIdsHandler.getOaid()
            val packTime = ParamsUtils.getQSPackTime(activity)
            // Combines the OAID, the fixed sdk_version text and the package time into one
            // multi-line string, used both for display and for copying.
            val deviceInfo = "  device_id:$deviceId \n  sdk_version:3.1.2 \n  pack_time:$packTime"

            val singleClickDialog = SingleClickDialog(activity, deviceInfo)
            singleClickDialog.btnConfirm.setOnClickListener {
                copyDeviceInfo(
                    deviceInfo,
                    activity,
                    singleClickDialog,
                    it
                )
            }
            singleClickDialog.show()
        }
    }

    // 复制设备信息并关闭对话框
    private fun copyDeviceInfo(
        deviceInfo: String,
        activity: Activity,
        singleClickDialog: SingleClickDialog, view: View
    ) {
        // Copies the same text the dialog shows, under the clip label "text", and then closes the
        // dialog.
        val clipData = ClipData.newPlainText("text", deviceInfo)
        val clipboard =
            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(clipData)
        singleClickDialog.dismiss()
    }
}
