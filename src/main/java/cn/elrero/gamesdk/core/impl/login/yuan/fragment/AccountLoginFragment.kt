/*
 * Shows an account-and-password login form inside a LoginActivity, inflating a landscape or
 * portrait layout depending on SdkBackgroundInfo. initViews wires every control, then loads recent
 * sessions from UserSessionStore to prefill the first saved account and build a dropdown of saved
 * accounts. Tapping the account field toggles that dropdown, tapping a row fills both fields, and
 * a touch outside the form collapses it. Login needs the agreement checkbox and non-empty fields,
 * then calls the activity's viewModel.login and finishes the activity on code 0. Each button uses
 * a nested listener that disables its view for the given delay after a click.
 */
package cn.elrero.gamesdk.core.impl.login.yuan.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.core.entity.Session
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import cn.elrero.gamesdk.core.impl.login.yuan.widget.TipToast
import cn.elrero.gamesdk.core.utils.UserSessionStore
import cn.elrero.gamesdk.core.widget.InputEventEditText
import cn.elrero.gamesdk.core.widget.dialog.AgreePrivacyTipDialog
import cn.elrero.gamesdk.core.widget.dialog.FullScreenWbviewDialog
import cn.elrero.gamesdk.core.widget.dialog.PrivacyDialog
import cn.yyxx.support.ResUtils

import org.json.JSONObject

class AccountLoginFragment : BaseLoginFragment() {

    /**
     * Assigned only when the host activity is a LoginActivity; attemptLogin and the register and
     * back listeners read it, so any other host makes those paths throw an uninitialized-property
     * error.
     */
    private lateinit var rootActivity       : LoginActivity
    private lateinit var reg_account_edit   : InputEventEditText                  // 账号输入框控件（层叠在一起的）
    private lateinit var reg_pwd_edit       : InputEventEditText                  // 密码编辑框
    /**
     * Tracks which transformation the password field shows; it starts false to match the password
     * input type set in initViews.
     */
    private var          passwordVisible    = false                   // 是否可见
    private lateinit var layoutInflater     : LayoutInflater
    /**
     * Outer container of the saved-account dropdown; its visibility alone decides whether the list
     * is open, and initViews starts it as GONE.
     */
    private lateinit var rlAccountList      : RelativeLayout
    /**
     * Nullable and read with safe calls in attemptLogin, so if it were never found the agreement
     * check would be skipped rather than crash.
     */
    private          var agreeCheckBox      : CheckBox? = null        // 协议勾选框
    /**
     * Set only by loadAccountsAndFill to the first recent session; clicking a dropdown row fills
     * the fields but does not update it.
     */
    private          var accountItem        : Session? = null      // 当前选中的账号
    /**
     * Its height is replaced by refreshAccountList according to how many accounts exist.
     */
    private lateinit var svAccountList      : ScrollView
    /**
     * Holds one inflated row per saved account; refreshAccountList clears it before re-adding.
     */
    private lateinit var llAccountList      : LinearLayout
    /**
     * Filled by loadAccountsAndFill; it drives the dropdown rows and the guard in hideAccountList.
     */
    private val accountList by lazy {
        mutableListOf<Session>()
    }

    /**
     * Kept inflater is reused by refreshAccountList to inflate each account row.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (activity is LoginActivity) {
            rootActivity = activity as LoginActivity
        }
        layoutInflater = inflater

        // 根据屏幕方向加载不同的布局文件
        val view =
            if (SdkBackgroundInfo.instance.isLandscape) {
                // Every resource here is looked up through ResUtils.getResId by name and type
                // string rather than through generated R constants.
                inflater.inflate(
                    ResUtils.getResId(
                        activity,
                        "qs_core_account_login_fragment",
                        "layout"
                    ), container, false)
            }else{
                inflater.inflate(
                    ResUtils.getResId(
                        activity,
                        "qs_core_account_login_portrait_fragment",
                        "layout"
                    ), container, false)
            }
        // initViews runs before the view is returned, so all lateinit views are set before the
        // touch listener posted in onViewCreated can read rlAccountList.
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posted so it runs after the view is attached, when view.parent is available.
        view?.post {
            // 找到父布局并设置触摸事件
            val parentLayout = view.parent
            if (parentLayout != null && parentLayout is ViewGroup) {
                // This replaces any touch listener already on the parent container.
                parentLayout.setOnTouchListener { v, event ->
                    // 点击账号列表以外的区域时收起列表
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        if (rlAccountList.visibility == View.VISIBLE) {
                            val outRect = Rect()
                            // The rectangle is the whole fragment root, not the dropdown, so only
                            // touches outside the entire form collapse the list; touches on the
                            // form reach its children as usual.
                            view.getGlobalVisibleRect(outRect)
                            if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                                hideAccountList()
                                // Consuming the down event means an outside tap only closes the
                                // list and does nothing else.
                                return@setOnTouchListener true
                            }
                        }
                    }
                    // Returning false leaves every other touch to normal handling.
                    false
                }
            }
        }
    }

    fun onFragmentReady() {
    }

    /**
     * 账号选中状态切换列表 显示或消失
     */
    private fun toggleAccountList() {
        // The arrow icon is swapped together with visibility so that it always matches the list
        // state: the select arrow when open, the normal arrow when closed.
        if (rlAccountList.visibility == View.GONE) {
            reg_account_edit.rightImageView.setBackgroundResource(
                ResUtils.getResId(
                    activity,
                    "qs_core_arrow_select",
                    "mipmap"
                )
            )
            rlAccountList.visibility = View.VISIBLE
        }else {
            reg_account_edit.rightImageView.setBackgroundResource(
                ResUtils.getResId(
                    activity,
                    "qs_core_arrow_normal",
                    "mipmap"
                )
            )
            rlAccountList.visibility = View.GONE
        }
    }

    /**
     * 有历史账号且列表展开时收起账号列表
     */
    private fun hideAccountList() {
        // With no saved accounts the list is never shown and the arrow is hidden, so nothing needs
        // collapsing.
        if (accountList.size > 0) {
            if (rlAccountList.visibility == View.VISIBLE) {
                reg_account_edit.rightImageView.setBackgroundResource(
                    ResUtils.getResId(
                        activity,
                        "qs_core_arrow_normal",
                        "mipmap"
                    )
                )
                rlAccountList.visibility = View.GONE
            }
        }
    }

    /**
     * 显示忘记密码窗口
     */
    private fun showForgotPasswordDialog() {
        val jsonObject = JSONObject()
        // The dialog receives a JSON string, not a plain URL: {"data": forgetPwdUrl,
        // "title": "忘记密码"}.
        val pageJson = jsonObject.put("data", LoginManager.instance.config.forgetPwdUrl)
            .put("title", "忘记密码").toString()

        // The dialog gets the JSON text built above plus the half-black dialog style.
        val dialog = FullScreenWbviewDialog(
            context, pageJson, ResUtils.getResId(
                activity, "qs_core_half_black_dialog",
                "style"
            )
        )
        dialog.show()
    }

    /**
     * 显示用户协议窗口
     */
    private fun showUserAgreement() {
        // Opens agreementUrl in a PrivacyDialog whose confirm button only dismisses it, with the
        // same one-second click lock as the other buttons.
        val dialog = PrivacyDialog(
            activity, LoginManager.instance.config.agreementUrl, ResUtils.getResId(
                context, "qs_core_half_black_dialog",
                "style"
            )
        )
        val btnConfirm = dialog.btnConfirm
        val listener = UserAgreementDialogClickListener(btnConfirm, 1000, dialog)
        btnConfirm.setOnClickListener(listener)
        dialog.show()
    }

    /**
     * 加载本地所有账号密码并自动填入当前账号
     */
    private fun loadAccountsAndFill() {
        // Sessions are appended to the list rather than replacing its contents; the first entry
        // becomes the prefilled account.
        accountList.addAll(UserSessionStore.getRecentSessions())
        // With no saved accounts the dropdown arrow is hidden, so the field cannot open an empty
        // list, and no rows are built.
        if (accountList.isEmpty()) {
            reg_account_edit.rightImageView.visibility = View.GONE
            return
        }
        // 填充到账号界面
        accountItem = accountList[0]
        // Both fields are filled from the first session, so a returning user can log in with one
        // tap.
        reg_account_edit.editText.setText(accountItem!!.userName)
        reg_pwd_edit.editText.setText(accountItem!!.userPwd)

        /* 添加项到列表 */
        refreshAccountList()
    }

    /**
     * 清空并刷新账号列表
     */
    private fun refreshAccountList() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        llAccountList.removeAllViews()
        // Rows take the account field's own layout height so that they line up with it.
        val itemHeight  = reg_account_edit.layoutParams.height
        // Up to four accounts give a list tall enough for all rows; from five on, one row fewer is
        // shown and the rest scroll. With itemHeight 40, three accounts give 120 and six accounts
        // give 5 × 40 = 200. An empty list gives height 0.
        val scrollHeight    = if (accountList.size > 0)
            (
                (if(accountList.size < 5) accountList.size else accountList.size - 1)
                        * itemHeight)
        else 0

        // 添加历史账号项
        accountList.forEachIndexed { index, history ->
            val itemView = layoutInflater.inflate(
                ResUtils.getResId(
                    activity,
                    "qs_core_login_account_list_item",
                    "layout"
                ), null
            )

            val textView    : TextView = itemView.findViewById(
                ResUtils.getResId(
                    activity,
                    "tv_account_name",
                    "id"
                )
            )

            // 按登录类型展示账号或手机号
            textView.text = when (history.loginType) {
                // Login types 1 and 2 show the user name, type 3 shows the phone number, and any
                // other type falls back to the user name.
                1 -> {
                    history.userName
                }
                2 -> {
                    history.userName
                }
                3 -> {
                    history.phoneNum
                }
                else -> {
                    // 未知账号类型
                    history.userName
                }
            }

            // 设置项垂直居中 左侧留出间距
            textView.gravity = Gravity.CENTER_VERTICAL
            // Padding is in raw pixels, not dp.
            textView.setPadding(15, 0, 0, 0)

            // Each row gets its own listener carrying its Session, so a click fills that account's
            // name and password.
            itemView.setOnClickListener(AccountItemClickListener(
                itemView, 1000, this@AccountLoginFragment, history))
            // 设置项大小
            val itemLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                itemHeight
            )
            itemView.layoutParams = itemLayoutParams
            // Appending at childCount keeps rows in the same order as accountList.
            llAccountList.addView(itemView, llAccountList.childCount)
        }
        // Fresh params carry only the width and the computed height, so the scroll view's height
        // follows the account count.
        val parentLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, // 父布局宽度
            scrollHeight                                     // 按账号数量计算的高度
        )
        svAccountList.layoutParams = parentLayoutParams
    }

    /**
     * 显示隐私政策窗口
     */
    private fun showPrivacyPolicy() {
        // Same dialog flow as showUserAgreement but loads registerUrl.
        val dialog = PrivacyDialog(
            activity, LoginManager.instance.config.registerUrl, ResUtils.getResId(
                context, "qs_core_half_black_dialog",
                "style"
            )
        )
        val btnConfirm = dialog.btnConfirm
        val listener = PrivacyPolicyDialogClickListener(btnConfirm, 1000, dialog)
        btnConfirm.setOnClickListener(listener)
        dialog.show()
    }

    /**
     * Called from the login button; it returns early in two cases (agreement not checked, empty
     * field) before any network call.
     */
    private fun attemptLogin() {
        // 检查是否勾选了服务协议
        if (agreeCheckBox?.isChecked == false) {
            // 请先勾选协议
            val dialog = AgreePrivacyTipDialog(
                activity, ResUtils.getResId(
                    context, "qs_core_half_black_dialog",
                    "style"
                )
            )
            // Confirming ticks the box, saves consent under user_select_privacy, closes the tip
            // and calls attemptLogin again; the second call passes the agreement check because the
            // box is now checked.
            dialog.btnConfirm.setOnClickListener{
                agreeCheckBox?.isChecked = true
                MMKVUtils.instance.agreementKV.encode("user_select_privacy", true)
                dialog.dismiss()
                attemptLogin()
            }
            dialog.show()
            return
        }
        // Fields are read as typed, without trimming, so only truly empty text is rejected below.
        val username    = reg_account_edit.editText.text.toString()
        val password    = reg_pwd_edit.editText.text.toString()

        /* 当参数为空时提示错误 */
        if (username.isEmpty() || password.isEmpty()) {
            // Error toast for a missing account or password; nothing else changes.
            TipToast(
                activity,
                TipToast.styleError,
                "请输入正确的账号或密码"
            ).show()
            return
        }

        // The result arrives in a callback; only code 0 is handled here, so any other code leaves
        // the form open with no action from this fragment.
        rootActivity.viewModel.login(
            activity,
            username,
            password){ code, result ->
            if ( code == 0) {
                // Shows the success tip with the result and type 1, then finishes the activity
                // unless it is already finishing.
                rootActivity.showLoginSuccessTips(result , 1)
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Converts dp to pixels using the display density and truncates the result, e.g. 17 dp at
     * density 2.75 is 46.75, which becomes 46.
     */
    fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * 初始化 UI 控件
     */
    private fun initViews(view: View) {
        // 设置关闭按钮事件
        val closeButton = view.findViewById<RelativeLayout>(
            ResUtils.getResId(activity, "close_btn", "id")
        )
        // Clicks on close go to the activity's onBackPressed, and the button is locked for one
        // second.
        closeButton.setOnClickListener(BackButtonClickListener(
            closeButton, 1000, this@AccountLoginFragment))

        // 初始化账号输入框
        val accountEdit : InputEventEditText = view.findViewById(
            ResUtils.getResId(
                activity,
                "reg_account_edit",
                "id"
            )
        )
        accountEdit.editText.hint = "请输入账号"

        accountEdit.leftImageView.setBackgroundResource(
            ResUtils.getResId(
                activity,
                "qs_core_account_user",
                "mipmap"
            )
        )
        accountEdit.leftImageView.visibility = View.VISIBLE

        // 展示箭头点击列表
        accountEdit.rightImageView.layoutParams.width = dpToPx(17f, activity)
        accountEdit.rightImageView.layoutParams.height = dpToPx(11f, activity)
        val iconArrow = ResUtils.getResId(activity, "qs_core_arrow_normal", "mipmap")
        accountEdit.rightImageView.setBackgroundResource(
            iconArrow
        )
        accountEdit.rightImageView.visibility   = View.VISIBLE
        // The listener is on the whole composite account field, not only on the arrow, so tapping
        // it opens or closes the dropdown.
        accountEdit.setOnClickListener {
            toggleAccountList()
        }

        // 清空账号输入
        accountEdit.clearImageView.setOnClickListener {
            accountEdit.editText.setText("")
        }
        // Stored only after its setup; the TextWatcher below reads the field, which is set by then
        // because the watcher is added afterwards.
        reg_account_edit = accountEdit

        reg_account_edit.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 输入为空时隐藏清除按钮
                val inputText = s?.toString() // 将 CharSequence 转换为 String
                if (inputText != null) {
                    // Whitespace-only input counts as blank, so the clear button stays hidden for
                    // it too.
                    if (inputText.isBlank()) {
                        reg_account_edit.clearImageView.visibility = View.GONE
                    } else {
                        reg_account_edit.clearImageView.visibility = View.VISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // 初始化密码输入框
        reg_pwd_edit = view.findViewById(
            ResUtils.getResId(
                activity,
                "reg_pwd_edit",
                "id"
            )
        )
        // 设置文本类型 当前是文本密码（129）
        reg_pwd_edit.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // The hint comes from a string resource, unlike the hard-coded account hint.
        reg_pwd_edit.editText.hint = getString(ResUtils.getResId(activity, "qs_core_input_pwd_hint_2", "string"))
        reg_pwd_edit.leftImageView.setBackgroundResource(
            ResUtils.getResId(
                activity,
                "qs_core_lock",
                "mipmap"
            )
        )
        reg_pwd_edit.leftImageView.visibility = View.VISIBLE

        reg_pwd_edit.rightImageView.setBackgroundResource(
            ResUtils.getResId(
                activity,
                "qs_core_close_eye",
                "mipmap"
            )
        )

        reg_pwd_edit.rightImageView.visibility = View.VISIBLE
        // Toggles between masked and plain text, swapping the eye icon to match passwordVisible.
        reg_pwd_edit.rightImageView.setOnClickListener {
            if (passwordVisible) {
                // 切换为隐藏密码
                passwordVisible = false
                reg_pwd_edit.editText.transformationMethod = PasswordTransformationMethod.getInstance()
                reg_pwd_edit.rightImageView.setBackgroundResource(
                    ResUtils.getResId(activity,"qs_core_close_eye", "mipmap")
                )
            } else {
                // 切换为显示密码
                passwordVisible = true
                // This transformation shows the characters as plain text.
                reg_pwd_edit.editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                reg_pwd_edit.rightImageView.setBackgroundResource(
                    ResUtils.getResId(activity, "qs_core_open_eye", "mipmap")
                )
            }
            // 移动光标到字符串末尾
            reg_pwd_edit.editText.setSelection(reg_pwd_edit.editText.text.length)
        }

        /* 协议勾选框 */
        val registerCheckBox : CheckBox = view.findViewById(
            ResUtils.getResId(
                activity,
                "cb_register",
                "id"
            )
        )
        /* 保存协议勾选框 */
        agreeCheckBox = registerCheckBox

        /* 协议文本 */
        val tvServiceTip : TextView = view.findViewById(
            ResUtils.getResId(
                activity,
                "tv_service_tip",
                "id"
            )
        )

        /* 隐私文本 */
        val tvPrivacyTip : TextView = view.findViewById(
            ResUtils.getResId(
                activity,
                "tv_privacy_tip",
                "id"
            )
        )

        // Agreement and privacy texts open their dialogs through listeners that lock the text for
        // one second.
        tvServiceTip.setOnClickListener(
            ServiceTipClickListener(tvServiceTip, 1000, this@AccountLoginFragment))
        tvPrivacyTip.setOnClickListener(
            PrivacyTipClickListener(
        tvPrivacyTip, 1000, this@AccountLoginFragment))

        // accountRegOn == 1 shows register and forget-password buttons side by side. Any other
        // value shows only the single forgot-password text.
        if (LoginManager.instance.config.accountRegOn == 1) {
            // 开启注册时显示注册按钮和忘记密码按钮
            val btnRegister : Button = view.findViewById(
                ResUtils.getResId(
                    activity,
                    "btn_register",
                    "id"
                )
            )
            btnRegister.visibility = View.VISIBLE
            // Both buttons appear only when registration is on; the forgot-password button opens
            // the same dialog as the single text used otherwise.
            btnRegister.setOnClickListener(RegisterSwitchClickListener(
                btnRegister, 1000, this@AccountLoginFragment))

            val btnForgetPwd : Button = view.findViewById(
                ResUtils.getResId(
                    activity,
                    "btn_fofget_pwd",
                    "id"
                )
            )
            btnForgetPwd.visibility = View.VISIBLE
            btnForgetPwd.setOnClickListener(ForgotPasswordClickListener(
                btnForgetPwd, 1000, this@AccountLoginFragment))
        }else {
            // With registration off, forgot password is reachable only through this text view.
            val singleBtnForgetPwd : TextView = view.findViewById(
                ResUtils.getResId(
                    activity,
                    "tv_single_fofget_pwd",
                    "id"
                )
            )
            singleBtnForgetPwd.visibility = View.VISIBLE
            singleBtnForgetPwd.setOnClickListener(SingleForgotPasswordClickListener(
                singleBtnForgetPwd, 1000, this@AccountLoginFragment))
        }

        /* 注册切换布局 重要按钮 */
        val btnRegister : Button = view.findViewById(
            ResUtils.getResId(
                activity,
                "btn_register",
                "id"
            )
        )

        // 判定需不需要展示注册按钮
        btnRegister.visibility = if (LoginManager.instance.config.accountRegOn == 1)
            View.VISIBLE else View.GONE

        // This replaces the RegisterSwitchClickListener set inside the accountRegOn block. Both
        // switch to RegisterFragment.
        btnRegister.setOnClickListener(RegisterButtonClickListener(
            btnRegister, 1000, this@AccountLoginFragment))

        // 登录确认按钮 重要
        val regCompeteButton : Button = view.findViewById(
            ResUtils.getResId(
                activity,
                "reg_compete_btn",
                "id"
            )
        )

        // The main login button; its listener calls attemptLogin and locks the button for one
        // second.
        regCompeteButton.setOnClickListener(CompeteButtonClickListener(
            regCompeteButton, 1000, this@AccountLoginFragment))

        svAccountList = view.findViewById(
            ResUtils.getResId(
                activity,
                "sv_account_list",
                "id"
            )
        )

        // 账号下统一的列表容器
        llAccountList = view.findViewById(
            ResUtils.getResId(
                activity,
                "ll_account_list",
                "id"
            )
        )

        // 整个账号下拉列表容器，默认收起
        rlAccountList = view.findViewById(
            ResUtils.getResId(
                activity,
                "rl_account_list",
                "id"
            )
        )
        // The dropdown starts closed, which matches the normal arrow icon set above.
        rlAccountList.visibility = View.GONE

        // Must stay last: it uses both input fields and the list containers found above, and its
        // setText calls fire the TextWatcher, which updates the clear button.
        loadAccountsAndFill()
    }

    /**
     * Kotlin nested classes can reach the fragment's private members, so these listeners call
     * private methods through the passed fragment.
     */
    class ForgotPasswordClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val fragment: AccountLoginFragment          // 当前账号登录页的引用
    ) : View.OnClickListener {
        /* 忘记密码按钮触发事件监听器 */

        class ForgotPasswordClickEnableRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            // Disabling before the action and re-enabling after delayMillis blocks repeated taps;
            // every listener in this file follows this pattern.
            view.isClickable = false
            fragment.showForgotPasswordDialog()
            // The re-enable runs on the view's message queue after the delay, whatever the dialog
            // does meanwhile.
            view.postDelayed(ForgotPasswordClickEnableRunnable(view), delayMillis)
        }
    }

    class SingleForgotPasswordClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val fragment: AccountLoginFragment          // 当前账号登录页的引用
    ) : View.OnClickListener {
        /* 构建忘记密码按钮触发事件监听器 */

        class SingleForgotPasswordClickEnableRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            view.isClickable = false
            fragment.showForgotPasswordDialog()
            // Same behaviour as ForgotPasswordClickListener, bound to the single text used when
            // registration is off.
            view.postDelayed(SingleForgotPasswordClickEnableRunnable(view), delayMillis)
        }
    }

    class ServiceTipClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val fragment: AccountLoginFragment          // 当前账号登录页的引用
    ) : View.OnClickListener {
        /* 构建用户协议点击触发事件监听器 */

        class ServiceTipClickEnableRunnable(private val view: View): Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            view.isClickable = false
            // Locks the agreement text while the dialog opens; the dialog has its own confirm
            // listener.
            fragment.showUserAgreement()
            view.postDelayed(ServiceTipClickEnableRunnable(view), delayMillis)
        }
    }

    class PrivacyTipClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val fragment: AccountLoginFragment          // 当前账号登录页的引用
    ) : View.OnClickListener {
        /* 构建用户隐私点击触发事件监听器 */

        class PrivacyTipClickEnableRunnable(private val view: View): Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            view.isClickable = false
            // Opens the privacy dialog, loaded from registerUrl, with the same click lock.
            fragment.showPrivacyPolicy()
            view.postDelayed(PrivacyTipClickEnableRunnable(view), delayMillis)
        }
    }

    class RegisterButtonClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val fragment: AccountLoginFragment          // 当前用户登录页的引用
    ) : View.OnClickListener {
        /* 构建注册按钮点击触发事件具体监听器 */

        class RegisterButtonClickEnableRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            // 禁止重复点击
            view.isClickable = false

            // 切换到注册页
            fragment.rootActivity.switchFragmentByTag(BaseLoginActivity.PAGE_REGISTER)
            view.postDelayed(RegisterButtonClickEnableRunnable(view), delayMillis)
        }
    }

    class CompeteButtonClickListener(
        private val view: View,                               // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val fragment: AccountLoginFragment          // 当前用户登录页的引用
    ) : View.OnClickListener {
        /* 构建登录确认按钮点击触发事件具体监听器 */

        class CompeteButtonClickEnableRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            // 禁止重复点击
            view.isClickable = false

            // 执行登录请求
            fragment.attemptLogin()
            view.postDelayed(CompeteButtonClickEnableRunnable(view), delayMillis)
        }
    }

    class RegisterSwitchClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val fragment: AccountLoginFragment          // 当前用户登录页的引用
    ) : View.OnClickListener {
        /* 构建注册跳转按钮点击触发事件具体监听器 */

        class RegisterSwitchClickEnableRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            // 禁止重复点击
            view.isClickable = false

            // 切换到注册页
            fragment.rootActivity.switchFragmentByTag(BaseLoginActivity.PAGE_REGISTER)
            view.postDelayed(RegisterSwitchClickEnableRunnable(view), delayMillis)
        }
    }

    class BackButtonClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val fragment: AccountLoginFragment          // 当前用户登录页的引用
    ) : View.OnClickListener {
        /* 构建返回按钮点击触发事件具体监听器 */

        class BackButtonClickEnableRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            // 禁止重复点击
            view.isClickable = false

            // 执行返回操作
            fragment.rootActivity.onBackPressed()
            view.postDelayed(BackButtonClickEnableRunnable(view), delayMillis)
        }
    }

    class AccountItemClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val fragment: AccountLoginFragment,          // 当前用户登录页的引用
        private val account: Session            // 触发事件的账号项
    ) : View.OnClickListener {
        /* 构建账号输入框的下拉列表 账号项点击触发事件具体监听器 */

        class AccountItemClickEnableRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            // 禁止重复点击
            view.isClickable = false

            // 执行账号填充到账号项
            fragment.hideAccountList()
            fragment.reg_account_edit.editText.setText(account.userName)
            fragment.reg_pwd_edit.editText.setText(account.userPwd)

            view.postDelayed(AccountItemClickEnableRunnable(view), delayMillis)
        }
    }

    class UserAgreementDialogClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val dialog: PrivacyDialog                   // 触发事件发生的窗口
    ) : View.OnClickListener {
        /* 构建用户协议对话框 确认按钮点击触发事件具体监听器 */

        class UserAgreementDialogClickEnableRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            // 禁止重复点击
            view.isClickable = false

            // 执行隐藏对话框请求
            dialog.dismiss()
            view.postDelayed(UserAgreementDialogClickEnableRunnable(view), delayMillis)
        }
    }

    class PrivacyPolicyDialogClickListener(
        private val view: View,                             // 触发事件的控件
        private val delayMillis: Long,                      // 禁用事件持续的毫秒数
        private val dialog: PrivacyDialog                   // 触发事件发生的窗口
    ) : View.OnClickListener {
        /* 构建隐私协议对话框 确认按钮点击触发事件具体监听器 */

        class PrivacyPolicyDialogClickEnableRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

        override fun onClick(v: View) {
            // 禁止重复点击
            view.isClickable = false

            // 执行隐藏对话框请求
            dialog.dismiss()
            view.postDelayed(PrivacyPolicyDialogClickEnableRunnable(view), delayMillis)
        }
    }
}
