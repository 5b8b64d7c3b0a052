/*
 * Shows saved login sessions so a user can log in again by token instead of typing credentials. On
 * creation it inflates a landscape or portrait layout and wires the buttons. It reduces the stored
 * recent-login string to one name to mark, then loads sessions from UserSessionStore into one
 * shared list whose first entry fills the account field. Tapping the field opens a dropdown of
 * every session when there are at least two; picking a row changes currentAccount, and deleting
 * one reloads the list from the store. The login button sends currentAccount's token to the
 * activity's view model, and onLoginResult either closes the activity or routes to a credential
 * page.
 */
package cn.elrero.gamesdk.core.impl.login.yuan.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.core.entity.Session
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import cn.elrero.gamesdk.core.impl.login.yuan.widget.TipToast
import cn.elrero.gamesdk.core.utils.UserSessionStore
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.yyxx.support.ResUtils

class SwitchAccountFragment : BaseLoginFragment(){

    /**
     * Assigned only when the host is a LoginActivity. Login, close, other-login and result
     * handling all read it, so in any other host those paths throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootActivity: LoginActivity
    private lateinit var layoutInflater: LayoutInflater
    private lateinit var rlAccountList: RelativeLayout
    private lateinit var svAccountList: ScrollView
    private lateinit var llAccountList: LinearLayout
    private lateinit var eetAccount: EventEditText
    /**
     * Session the login button uses. refreshAccountView sets it to the first loaded session and a
     * row tap replaces it; while it is null, login does nothing.
     */
    private var currentAccount: Session? = null
    /**
     * The single list instance every method reaches through getAccountList; refreshAccountView
     * appends to it and the delete listener clears it.
     */
    private val accountListLazy: MutableList<Session> by lazy { createAccountList() }
    /**
     * Result of analyzeStringValues; sessions whose userName equals it get the green tip, both in
     * the field and in dropdown rows.
     */
    private var lastLoginName: String = ""

    private fun createAccountList(): MutableList<Session> {
        return mutableListOf<Session>()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (activity is LoginActivity) {
            rootActivity = activity as LoginActivity
        }
        layoutInflater = inflater

        // 根据orientation加载对应的布局
        val rootView = if (SdkBackgroundInfo.getInstance().isLandscape) {
            inflater.inflate(ResUtils.getResId(activity, "qs_core_switch_account_fragment", "layout"), container, false)
        } else {
            inflater.inflate(ResUtils.getResId(activity, "qs_core_switch_account_portrait_fragment", "layout"), container, false)
        }
        initViews(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置外部点击监听器
        view.post {
            setupOutsideTouch(view)
        }
    }

    private fun setCurrentAccount(session: Session) {
        currentAccount = session
    }

    private fun toggleAccountList() {
        // With fewer than two sessions there is nothing to switch to, which matches
        // refreshAccountView hiding the arrow in that case.
        if (getAccountList().size < 2) {
            return
        }
        // The current visibility decides the direction, and the arrow icon is swapped with it so
        // the icon shows whether the list is open.
        if (this.rlAccountList.visibility == View.GONE) {
            this.eetAccount.rightImageView?.setImageResource(ResUtils.getResId(activity, "qs_core_arrow_select", "mipmap"))
            this.rlAccountList.visibility = View.VISIBLE
        } else {
            this.eetAccount.rightImageView?.setImageResource(ResUtils.getResId(activity, "qs_core_arrow_normal", "mipmap"))
            this.rlAccountList.visibility = View.GONE
        }
    }

    private fun login() {
        currentAccount?.let { account ->
            val accountName: String? = account.userName
            val accountToken: String = account.loginToken
            // Each check rejects a session that cannot be used for token login and keeps the user
            // on this page with an error toast; only loginType 1 also needs a userName.
            if (TextUtils.isEmpty(accountToken)) {
                TipToast(
                    activity, TipToast.styleError,
                    "登录信息已过期请重新登录"
                ).show()
                return
            }
            if (account.loginType == 1 && TextUtils.isEmpty(accountName)) {
                TipToast(
                    activity, TipToast.styleError,
                    "登录信息已过期请重新登录"
                ).show()
                return
            }
            // The result arrives through the callback; onLoginResult uses the code and this
            // session's loginType to pick what happens next.
            rootActivity.viewModel.loginByToken(activity, accountToken, account.loginType) { code, tips ->
                onLoginResult(account, code, tips)
            }
        }
    }

    private fun getAccountList(): MutableList<Session> {
        return accountListLazy
    }

    private fun collapseAccountList() {
        // Does nothing when the list is empty or already hidden; item taps, outside taps and
        // hideAccountList all call it.
        if (getAccountList().isNotEmpty()) {
            if (this.rlAccountList.visibility == View.VISIBLE) {
                this.eetAccount.rightImageView?.setImageResource(ResUtils.getResId(activity, "qs_core_arrow_normal", "mipmap"))
                this.rlAccountList.visibility = View.GONE
            }
        }
    }

    private fun populateAccountList() {
        // Every row is rebuilt from the current list, so repeated calls never stack old rows.
        llAccountList.removeAllViews()
        // Items take the input field's height only when it is a fixed positive height. Zero or
        // negative, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), gives each item 100 px
        // instead.
        val itemHeight = if (eetAccount.layoutParams != null) {
            if (eetAccount.layoutParams.height > 0) eetAccount.layoutParams.height else 100
        } else {
            100
        }
        for (i in 0 until getAccountList().size) {
            val account = getAccountList()[i]
            // Inflated without a parent, so the row gets its size only from the MATCH_PARENT by
            // itemHeight params set below.
            val itemView = layoutInflater.inflate(
                ResUtils.getResId(activity, "qs_core_switch_account_list_item", "layout"),
                null
            )
            val accountName = itemView.findViewById<TextView>(ResUtils.getResId(activity, "tv_account_name", "id"))
            val accountLoginTime =
                itemView.findViewById<TextView>(ResUtils.getResId(activity, "tv_account_login_time", "id"))
            accountLoginTime.text = "上次登录：${account.loginTime}"

            // 设置删除按钮
            val ivDeleteAccount = itemView.findViewById<ImageView>(ResUtils.getResId(activity, "iv_delete_account", "id"))
            // Each delete icon carries its own row's session, so a tap removes exactly that entry
            // by openId.
            ivDeleteAccount.setOnClickListener(DeleteAccountClickListener(ivDeleteAccount, 1000, account, this))

            // 设置居中
            accountName.gravity = Gravity.CENTER_VERTICAL
            accountName.setPadding(0, 0, 0, 0)

            // Phone logins (type 3) show phoneNum and types 1, 2 and 4 show userName; any other
            // type keeps the item layout's own text. The same mapping is repeated in the row
            // listener and refreshAccountView.
            when (account.loginType) {
                1 -> {
                    accountName.text = account.userName
                }
                2 -> {
                    accountName.text = account.userName
                }
                3 -> {
                    accountName.text = account.phoneNum
                }
                4 -> {
                    accountName.text = account.userName
                }
            }


            if (account.userName == lastLoginName) {
                val tvGreenTip = itemView.findViewById<TextView>(ResUtils.getResId(activity, "tv_green_tip", "id"))
                tvGreenTip.visibility = View.VISIBLE
            }

            itemView.setOnClickListener(
                AccountItemClickListener(
                    itemView,
                    1000,
                    this,
                    account
                )
            )
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
            )
            itemView.layoutParams = params
            // Appending at childCount keeps rows in list order.
            llAccountList.addView(itemView, llAccountList.childCount)
        }
    }

    /**
     * Re-enables the row after AccountItemClickListener's delay; each EnableRunnable below does
     * the same for its own listener.
     */
    private class AccountItemEnableRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isClickable = true
        }
    }

    /**
     * Row tap: the row is disabled, the dropdown closes, the tapped session becomes the one login
     * uses, and the field shows its name, green tip and last login time. The row is clickable
     * again after delayMillis (1000 ms as wired), so a second tap within that time is dropped.
     */
    class AccountItemClickListener(
        private val view: View,
        private val delayMillis: Long,
        private val fragment: SwitchAccountFragment,
        private val session: Session
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            view.isClickable = false
            fragment.collapseAccountList()
            fragment.setCurrentAccount(session)
            when (session.loginType) {
                1 -> {
                    fragment.eetAccount.getAccountName()?.setText(session.userName)
                }
                2 -> {
                    fragment.eetAccount.getAccountName()?.setText(session.userName)
                }
                3 -> {
                    fragment.eetAccount.getAccountName()?.setText(session.phoneNum)
                }
                4 -> {
                    fragment.eetAccount.getAccountName()?.setText(session.userName)
                }
            }

            if (session.userName == fragment.lastLoginName) {
                fragment.eetAccount.showGreenTip()
            } else {
                fragment.eetAccount.hideGreenTip()
            }
            fragment.eetAccount.getAccountLoginTime()?.text = "上次登录：${session.loginTime}"

            view.postDelayed(AccountItemEnableRunnable(view), delayMillis)
        }
    }

    private class DeleteAccountEnableRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isClickable = true
        }
    }

    /**
     * Removes the session from the store first, then refreshAccountView rebuilds the dropdown, the
     * preselected session and the arrow from what the store still holds.
     */
    class DeleteAccountClickListener(
        private val view: View,
        private val delayMillis: Long,
        private val session: Session,
        private val fragment: SwitchAccountFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            view.isClickable = false
            // 删除账号

            UserSessionStore.removeSession(session.openId)

            // Clearing is needed because refreshAccountView appends; without it every remaining
            // session would be listed twice.
            fragment.getAccountList().clear()
            fragment.refreshAccountView()
            view.postDelayed(DeleteAccountEnableRunnable(view), delayMillis)
        }
    }

    private class LoginEnableRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isClickable = true
        }
    }

    /**
     * The lockout keeps a double tap within the delay from calling login twice.
     */
    class LoginClickListener(
        private val view: View,
        private val delayMillis: Long,
        private val fragment: SwitchAccountFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            view.isClickable = false
            fragment.login()
            view.postDelayed(LoginEnableRunnable(view), delayMillis)
        }
    }

    private class CloseEnableRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isClickable = true
        }
    }

    /**
     * Ends the login flow by finishing the host LoginActivity, not by leaving this fragment.
     */
    class CloseClickListener(
        private val view: View,
        private val delayMillis: Long,
        private val fragment: SwitchAccountFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            view.isClickable = false
            fragment.rootActivity.finish()
            view.postDelayed(CloseEnableRunnable(view), delayMillis)
        }
    }

    private class OtherLoginEnableRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isClickable = true
        }
    }

    /**
     * Opens the phone SMS login page, the same page a failed type 3 login is routed to.
     */
    class OtherLoginClickListener(
        private val view: View,
        private val delayMillis: Long,
        private val fragment: SwitchAccountFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            view.isClickable = false
            fragment.rootActivity.switchFragmentByTag(BaseLoginActivity.PAGE_PHONE_SMS_LOGIN)
            view.postDelayed(OtherLoginEnableRunnable(view), delayMillis)
        }
    }

    /**
     * Lets code outside the fragment close the dropdown, with the same checks as
     * collapseAccountList.
     */
    public fun hideAccountList() {
        collapseAccountList()
    }

    private fun setupOutsideTouch(view: View) {
        // 获取根视图来监听触摸事件
        val rootView = view.parent
        // The listener goes on the parent so touches around the fragment's own view are seen.
        if (rootView == null || rootView !is ViewGroup) return
        
        rootView.setOnTouchListener { _, event ->
            handleOutsideTouch(view, rootView, event)
        }
    }

    private fun handleOutsideTouch(
        mainView: View,
        rootView: View,
        event: android.view.MotionEvent
    ): Boolean {
        // Only a touch-down while the dropdown is open is examined; every other event returns
        // false and passes on.
        if (event.action == android.view.MotionEvent.ACTION_DOWN) {
            if (this.rlAccountList.visibility == View.VISIBLE) {
                // 判断触摸点是否在主视图内
                val location = Rect()
                mainView.getGlobalVisibleRect(location)
                // Example: with the view's visible rect at (100,200)-(900,800), a tap at (50,300)
                // is outside, so the list collapses and the touch is consumed by returning true.
                if (!location.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    collapseAccountList()
                    return true
                }
            }
        }
        return false
    }

    private fun initViews(view: View) {
        // 关闭按钮
        val closeButton = view.findViewById<RelativeLayout>(ResUtils.getResId(activity, "close_btn", "id"))
        closeButton.setOnClickListener(CloseClickListener(closeButton, 1000, this))
        // 其他登录
        val tvOtherLoginType = view.findViewById<Button>(ResUtils.getResId(activity, "tv_other_login_type", "id"))
        tvOtherLoginType.setOnClickListener(
            OtherLoginClickListener(tvOtherLoginType, 1000, this)
        )
        // Taps on the account field only toggle the dropdown; its name, tip and time are filled by
        // refreshAccountView and by row taps.
        eetAccount = view.findViewById<EventEditText>(ResUtils.getResId(activity, "eet_account", "id"))
        eetAccount.setOnClickListener { v: View ->
            onAccountFieldClick(v)
        }
        // 登录
        val btnLogin = view.findViewById<Button>(ResUtils.getResId(activity, "btn_login", "id"))
        btnLogin.setOnClickListener(LoginClickListener(btnLogin, 1000, this))
        // 账号列表
        rlAccountList = view.findViewById<RelativeLayout>(ResUtils.getResId(activity, "rl_account_list", "id"))
        // Starts closed; toggleAccountList opens it.
        rlAccountList.visibility = View.GONE

        this.svAccountList = view.findViewById<ScrollView>(ResUtils.getResId(activity, "sv_account_list", "id"))
        this.llAccountList = view.findViewById<LinearLayout>(ResUtils.getResId(activity, "ll_account_list", "id"))
        // Must be set before refreshAccountView below, which compares each session's userName with
        // it for the green tip.
        this.lastLoginName =
            this.analyzeStringValues(MMKVUtils.getInstance().userKV.decodeString("latest10logins", "").toString())

        // Runs last because it needs eetAccount, rlAccountList, llAccountList and lastLoginName
        // already assigned.
        this.refreshAccountView()
    }

    private fun onAccountFieldClick(v: View) {
        toggleAccountList()
    }

    private fun refreshAccountView() {
        // Appends, so a reload must empty the list first; the call from initViews starts with the
        // empty lazy list.
        getAccountList().addAll(UserSessionStore.getRecentSessions())
        if (getAccountList().isEmpty()) {
            this@SwitchAccountFragment.eetAccount.getRightImageView()
                .setVisibility(View.GONE)
            return
        }
        // The store's first session is preselected, so login works without opening the dropdown.
        currentAccount = getAccountList()[0]
        when (currentAccount?.loginType) {
            1 -> {
                this@SwitchAccountFragment.eetAccount.getAccountName()?.text =
                    currentAccount?.userName
            }
            2 -> {
                this@SwitchAccountFragment.eetAccount.getAccountName()?.text =
                    currentAccount?.userName
            }
            3 -> {
                this@SwitchAccountFragment.eetAccount.getAccountName()?.text =
                    currentAccount?.phoneNum
            }
            4 -> {
                this@SwitchAccountFragment.eetAccount.getAccountName()?.text =
                    currentAccount?.userName
            }
        }
        this@SwitchAccountFragment.eetAccount.getAccountLoginTime()
            ?.setText("上次登录：${currentAccount?.loginTime}")
        if (currentAccount?.userName == lastLoginName) {
            this@SwitchAccountFragment.eetAccount.showGreenTip()
        } else {
            this@SwitchAccountFragment.eetAccount.hideGreenTip()
        }

        // Rows are built only for two or more sessions; with one, the arrow and list stay hidden,
        // matching toggleAccountList's size check.
        if (getAccountList().size > 1) {
            populateAccountList()
            this@SwitchAccountFragment.eetAccount.getRightImageView()
                ?.setVisibility(View.VISIBLE);
        } else {
            this@SwitchAccountFragment.eetAccount.getRightImageView()
                ?.setVisibility(View.GONE);
            this@SwitchAccountFragment.rlAccountList.visibility = View.GONE;
        }
    }

    private fun onLoginResult(account: Session, code:Int, tips: String) {
        // Code 0 is success: the tip is shown and the activity is finished unless it is already
        // finishing.
        if(code == 0){
            rootActivity.showLoginSuccessTips(tips, account.loginType)
            if (!activity.isFinishing) {
                activity.finish()
            }
        }else{
            // On failure a phone session (type 3) goes to SMS login and every other type goes to
            // account login.
            if(account.loginType == 3){
                rootActivity.switchFragmentByTag(BaseLoginActivity.PAGE_PHONE_SMS_LOGIN)
            }else{
                rootActivity.switchFragmentByTag(BaseLoginActivity.PAGE_ACCOUNT_LOGIN)
            }
        }
    }


    private fun analyzeStringValues(recentLogins: String): String {

        // 将字符串按逗号分割，并过滤掉空白字符串
        val valuesList = recentLogins.split(',').filter { it.isNotBlank() }

        Logger.d("analyzeStringValues原始字符串: $recentLogins")
        Logger.d("analyzeStringValues值总数: ${valuesList.size}")
        // More than nine means at least ten. Example: ten entries where "a" appears four times and
        // six other names once each return "a"; nine entries always return an empty string.
        if(valuesList.size > 9){
            val mostFrequent =
                IterableGrouping<String, String>( valuesList).eachCount().maxByOrNull { it.value }
            Logger.d("analyzeStringValues出现次数最多的值: ${mostFrequent?.key ?: "无"} (出现${mostFrequent?.value ?: 0}次)")
            return "${mostFrequent?.key}"
        }else{
            Logger.d("analyzeStringValues值数量未超过10个")
            return ""
        }
    }

    /**
     * 将Iterable转换为Grouping的辅助类
     */
    class IterableGrouping<T, K>(private val source: Iterable<T>) : Grouping<T, K> {

        /**
         * Each element is its own key, so identical strings are counted together; the cast relies
         * on T and K being the same type, as in the use above.
         */
        override fun keyOf(element: T): K = element as K

        /**
         * Returns a new iterator on each call, so every fold reads the whole source.
         */
        override fun sourceIterator(): Iterator<T> = source.iterator()
    }
}
