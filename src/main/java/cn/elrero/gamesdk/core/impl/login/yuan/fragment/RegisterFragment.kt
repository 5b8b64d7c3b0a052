/*
 * Builds the account-and-password registration screen of the login flow, picking a landscape or
 * portrait layout and wiring its inputs, buttons and agreement links. Each button uses a small
 * listener class that disables its view, does one action, then posts a runnable that re-enables
 * the view after the given delay (1000 ms in every case here), so quick repeat taps are ignored.
 * Registration goes through register(), which first checks the privacy checkbox; the consent
 * dialog's confirm stores consent in MMKV and calls register() again. Valid input goes to the
 * parent LoginActivity's viewModel, and a result code of 0 finishes that activity.
 */
package cn.elrero.gamesdk.core.impl.login.yuan.fragment

import android.os.Bundle
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.core.impl.login.BaseLoginActivity
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import cn.elrero.gamesdk.core.impl.login.yuan.widget.TipToast
import cn.elrero.gamesdk.core.widget.InputEventEditText
import cn.elrero.gamesdk.core.widget.dialog.AgreePrivacyTipDialog
import cn.elrero.gamesdk.core.widget.dialog.PrivacyDialog
import cn.yyxx.support.ResUtils

/**
 * Fragment for handling user account registration.
 *
 * This fragment provides UI for username/password input, registration,
 * and navigation to other login fragments (e.g., phone registration, account login).
 * Also handles privacy agreement display and input validation.
 */
class RegisterFragment : BaseLoginFragment() {

    /**
     * When this is null, register() skips the consent check altogether rather than blocking.
     */
    private var agreeCheckBox: CheckBox? = null // Checkbox to agree to privacy policy

    /**
     * Assigned only when the host activity is a LoginActivity; under any other host, the first
     * read (register, close, switch buttons) throws UninitializedPropertyAccessException.
     */
    private lateinit var rootActivity: LoginActivity // Reference to the parent LoginActivity

    /**
     * Starts false to match the password input type and closed-eye icon set in initViews; only
     * togglePasswordVisibility changes it.
     */
    private var passwordVisible = false // Tracks current visibility state of password field

    /**
     * Both edit fields are set in initViews, so clearInputs and the listeners must not run before
     * onCreateView has returned.
     */
    private lateinit var accountEdit: InputEventEditText // EditText for entering username/account
    private lateinit var pwdEdit: InputEventEditText     // EditText for entering password

    /**
     * Inflates the correct register layout based on screen orientation.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reads the host once into a local so the type check can smart-cast it for the assignment
        // below.
        val activity = activity
        if (activity is LoginActivity) {
            rootActivity = activity
        }
        // Landscape and portrait layouts must both define the same view ids, since initViews looks
        // them up by name in either case.
        val view: View = if (SdkBackgroundInfo.getInstance().isLandscape) {
            inflater.inflate(ResUtils.getResId(getActivity(), "qs_core_register_fragment", "layout"), container, false)
        } else{
            inflater.inflate(ResUtils.getResId(getActivity(), "qs_core_register_portrait_fragment", "layout"), container, false)
        }
        // Runs before the view is returned, so the lateinit fields are set by the time any
        // listener can fire.
        initViews(view)
        return view
    }

    /**
     * Initializes UI components, including input fields and buttons.
     */
    private fun initViews(view: View) {
        val closeBtn = view.findViewById<RelativeLayout>(ResUtils.getResId(getActivity(), "close_btn", "id"))
        closeBtn.setOnClickListener(CloseClickListener(closeBtn, 1000L, this))

        // One variable is reused for both edit widgets; its type, InputEventEditText, carries over
        // to the second lookup.
        var edit = view.findViewById<InputEventEditText>(ResUtils.getResId(getActivity(), "reg_account_edit", "id"))
        edit.editText.hint = "请输入账号"
        edit.leftImageView.setBackgroundResource(
            ResUtils.getResId(getActivity(), "qs_core_account_user", "mipmap")
        )
        edit.leftImageView.visibility = View.VISIBLE
        edit.rightImageView.setBackgroundResource(
            ResUtils.getResId(getActivity(), "qc_core_account_delete", "mipmap")
        )
        edit.rightImageView.visibility = View.VISIBLE
        // The clear listener is attached to the whole compound widget, not to its right icon; a
        // tap on it empties only the account text.
        edit.setOnClickListener(ClearAccountClickListener(edit, 1000L, this))
        accountEdit = edit

        // After this assignment the variable is not changed again, so the lambda below captures
        // the password widget, the same object as pwdEdit.
        edit = view.findViewById(ResUtils.getResId(getActivity(), "reg_pwd_edit", "id"))
        pwdEdit = edit

        // The field starts masked; later toggles change only the transformation method and leave
        // this input type as it is.
        edit.editText.inputType =
            (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        edit.editText.hint = this.getString(ResUtils.getResId(getActivity(), "qs_core_input_pwd_hint", "string"))
        edit.leftImageView.setBackgroundResource(
            ResUtils.getResId(getActivity(), "qs_core_lock", "mipmap")
        )
        edit.leftImageView.visibility = View.VISIBLE
        edit.rightImageView.setBackgroundResource(
            ResUtils.getResId(getActivity(), "qs_core_close_eye", "mipmap")
        )
        // The eye icon is the only control that switches visibility.
        edit.rightImageView.setOnClickListener{ v -> togglePasswordVisibility(edit,v) }
        edit.rightImageView.visibility = View.VISIBLE

        val compete = view.findViewById<Button>(ResUtils.getResId(getActivity(), "reg_compete_btn", "id"))
        compete.setOnClickListener(RegisterClickListener(compete, 1000L, this))

        val phoneRegisterButton = view.findViewById<Button>(ResUtils.getResId(getActivity(), "btn_phone_register", "id"))
        phoneRegisterButton.setOnClickListener(PhoneRegisterClickListener(phoneRegisterButton, 1000L, this))

        val loginButton = view.findViewById<Button>(ResUtils.getResId(getActivity(), "btn_account_login", "id"))
        loginButton.setOnClickListener(AccountLoginClickListener(loginButton, 1000L, this))

        // The lookup may return null if the layout has no cb_register view; every later use goes
        // through a null check.
        agreeCheckBox = view.findViewById(ResUtils.getResId(getActivity(), "cb_register", "id"))

        // A stored true pre-checks the box. A missing key reads as false, and the box is never
        // unchecked here.
        val agreementKV = MMKVUtils.getInstance().agreementKV
        val flag: Boolean = agreementKV.getBoolean("user_select_privacy", false)
        if (flag) {
            agreeCheckBox?.setChecked(true)
        }

        // The service and privacy links each open their own dialog through a delayed-reset
        // listener.
        val serviceTipView = view.findViewById<TextView>(ResUtils.getResId(getActivity(), "tv_service_tip", "id"))
        serviceTipView.setOnClickListener(ServiceTipClickListener(serviceTipView, 1000L, this))

        val privacyTipView = view.findViewById<TextView>(ResUtils.getResId(getActivity(), "tv_privacy_tip", "id"))
        privacyTipView.setOnClickListener(PrivacyTipClickListener(privacyTipView, 1000L, this))

    }

    /**
     * Clears input fields for username and password.
     */
    fun clearInputs() {
        // Public, so code outside this fragment can reset the form; this only works once the views
        // exist.
        accountEdit.editText.setText("")
        pwdEdit.editText.setText("")
    }

    /**
     * Toggles the visibility of the password text field.
     */
    private fun togglePasswordVisibility(edit: InputEventEditText, v: View) {
        // Example: from the hidden state, one tap shows plain text with the open-eye icon and a
        // second tap masks it again with the closed-eye icon.
        if (passwordVisible) {
            passwordVisible = false
            pwdEdit.editText.transformationMethod = PasswordTransformationMethod.getInstance()
            edit.rightImageView.setBackgroundResource(
                ResUtils.getResId(getActivity(), "qs_core_close_eye", "mipmap")
            )
        } else {
            passwordVisible = true
            pwdEdit.editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            edit.rightImageView.setBackgroundResource(
                ResUtils.getResId(getActivity(), "qs_core_open_eye", "mipmap")
            )
        }
        // Puts the cursor after the last character after the switch, e.g. at position 6 for a
        // six-character password.
        pwdEdit.editText.setSelection(pwdEdit.editText.text.length)
    }


    /**
     * Validates input and calls registration logic in ViewModel.
     */
    private fun register() {
        // Gate: an unchecked box stops registration here and asks for consent instead.
        if (agreeCheckBox != null && !agreeCheckBox!!.isChecked) {
            // The dialog style is looked up by name from the resources at run time.
            val dialog = AgreePrivacyTipDialog(requireActivity(), ResUtils.getResId(getContext(), "qs_core_half_black_dialog", "style"))
            // After confirming, register() runs again. By then the box is checked, so it gets past
            // this gate.
            dialog.btnConfirm.setOnClickListener{ v -> confirmPrivacyAgreement(dialog, v) }
            dialog.show()
            return
        }
        // The text is not trimmed, so an input of only spaces counts as non-empty and is sent as
        // it is.
        val account = accountEdit.editText.text.toString()
        val pwd = pwdEdit.editText.text.toString()
        // Either field being empty shows an error toast, and nothing is sent.
        if (account.isEmpty() || pwd.isEmpty()) {
            TipToast(getActivity(), TipToast.styleError, "请输入正确的账号或密码").show()
            return
        }
        // The view model reports back through this callback; onLoginResult decides whether to
        // close the screen.
        this.rootActivity.viewModel.register(
            requireActivity(),
            account,
            pwd,
            { code: Int, data: String -> this.onLoginResult(code, data) })
    }


    /**
     * Confirms privacy agreement, persists choice, and continues login.
     */
    private fun confirmPrivacyAgreement(dialog: AgreePrivacyTipDialog, v: View) {
        // A null checkbox does not block the rest of the steps. The choice is still stored and
        // register() still runs.
        if (agreeCheckBox != null) {
            agreeCheckBox!!.setChecked(true)
        }
        // The choice is stored whether or not the checkbox exists, so the next initViews starts
        // with the box checked.
        MMKVUtils.getInstance().agreementKV
            .encode("user_select_privacy", true)
        // The dialog is dismissed before register() runs again, so it does not stay on screen
        // while registration goes on.
        dialog.dismiss()
        register()
    }

    /**
     * Handles the login/registration result from the ViewModel.
     */
    private fun onLoginResult(code: Int, data: String) {
        // Only code 0 closes the host, and the data string is ignored. The isFinishing check
        // avoids a second finish call, and requireActivity throws if the fragment is already
        // detached.
        if (code == 0 && !requireActivity().isFinishing) {
            requireActivity().finish()
        }
    }

    /**
     * Clears account input when clear button is clicked.
     */
    class ClearAccountClickListener(
        private val view: View,
        private val delay: Long,
        private val fragment: RegisterFragment
    ) : View.OnClickListener {

        /**
         * Disables the view first, acts, then schedules the re-enable; a tap inside the delay
         * window is ignored because the view is not clickable.
         */
        override fun onClick(v: View?) {
            view.isClickable = false
            fragment.accountEdit.editText.setText("")
            view.postDelayed(ClearAccountClickResetRunnable(view), delay)
        }

        /**
         * Posted through the view's own handler, so it runs on the UI thread after the delay.
         */
        class ClearAccountClickResetRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    /**
     * Shows service agreement tip dialog.
     */
    class ServiceTipClickListener(
        private val view: View,
        private val delay: Long,
        private val fragment: RegisterFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            view.isClickable = false
            // Nested classes can call the outer fragment's private methods, which this listener
            // relies on.
            fragment.showServiceAgreementDialog()
            view.postDelayed(ServiceTipClickResetRunnable(view), delay)
        }

        class ServiceTipClickResetRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    /**
     * Shows privacy agreement tip dialog.
     */
    class PrivacyTipClickListener(
        private val view: View,
        private val delay: Long,
        private val fragment: RegisterFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            view.isClickable = false
            fragment.showPrivacyAgreementDialog()
            view.postDelayed(PrivacyTipClickResetRunnable(view), delay)
        }

        class PrivacyTipClickResetRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    /**
     * Switches to AccountFragment for account login.
     */
    class AccountLoginClickListener(
        private val view: View,
        private val delay: Long,
        private val fragment: RegisterFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            view.isClickable = false
            // Navigation is done by tag through the host activity, which owns the fragment
            // switching.
            fragment.rootActivity.switchFragmentByTag(BaseLoginActivity.PAGE_ACCOUNT_LOGIN)
            view.postDelayed(AccountLoginClickResetRunnable(view), delay)
        }

        class AccountLoginClickResetRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    /**
     * Switches to ChooseFragment for phone registration.
     */
    class PhoneRegisterClickListener(
        private val view: View,
        private val delay: Long,
        private val fragment: RegisterFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            view.isClickable = false
            // The phone-register button opens the page tagged PAGE_PHONE_SMS_LOGIN.
            fragment.rootActivity.switchFragmentByTag(BaseLoginActivity.PAGE_PHONE_SMS_LOGIN)
            view.postDelayed(PhoneRegisterClickResetRunnable(view), delay)
        }

        class PhoneRegisterClickResetRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    /**
     * Calls registration logic via ViewModel.
     */
    class RegisterClickListener(
        private val view: View,
        private val delay: Long,
        private val fragment: RegisterFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            view.isClickable = false
            fragment.register()
            view.postDelayed(RegisterClickResetRunnable(view), delay)
        }

        class RegisterClickResetRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    /**
     * Closes the fragment and returns to the previous screen.
     */
    class CloseClickListener(
        private val view: View,
        private val delay: Long,
        private val fragment: RegisterFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            view.isClickable = false
            // Closing is handed to the host's back handling rather than removing this fragment
            // directly.
            fragment.rootActivity.onBackPressed()
            view.postDelayed(CloseClickResetRunnable(view), delay)
        }

        class CloseClickResetRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    /**
     * Dismisses the privacy agreement dialog.
     */
    class PrivacyDialogDismissClickListener(
        private val view: View,
        private val delay: Long,
        private val dialog: PrivacyDialog
    ) : View.OnClickListener {

        /**
         * Used only by showPrivacyAgreementDialog; it closes the given dialog and re-enables its
         * button after the delay.
         */
        override fun onClick(v: View?) {
            view.isClickable = false
            dialog.dismiss()
            view.postDelayed(PrivacyDialogDismissClickResetRunnable(view), delay)
        }

        class PrivacyDialogDismissClickResetRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    /**
     * Shows the service agreement dialog.
     */
    private fun showServiceAgreementDialog() {
        // Both agreement dialogs are built with the same agreementUrl from the LoginManager
        // config.
        val dialog = PrivacyDialog(
            requireActivity(),
            LoginManager.instance.config.agreementUrl,
            ResUtils.getResId(
                getContext(),
                "qs_core_half_black_dialog",
                "style"
            )
        )
        val button = dialog.btnConfirm
        // Same disable, act, re-enable pattern as the listener classes, written inline as a
        // lambda.
        button.setOnClickListener { view ->
            button.setClickable(false)
            dialog.dismiss()
            // Re-enables the button after 1000 ms, even though the dialog has already been
            // dismissed.
            button.postDelayed(Runnable { button.setClickable(true) }, 1000L)
        }

        dialog.show()
    }


    /**
     * Shows the privacy agreement dialog.
     */
    private fun showPrivacyAgreementDialog() {
        // Apart from using the listener class for the confirm button, this builds the dialog the
        // same way as showServiceAgreementDialog.
        val dialog = PrivacyDialog(
            requireActivity(),
            LoginManager.instance.config.agreementUrl,
            ResUtils.getResId(
                getContext(),
                "qs_core_half_black_dialog",
                "style"
            )
        )
        val button = dialog.btnConfirm
        button.setOnClickListener(PrivacyDialogDismissClickListener(button, 1000L, dialog))
        dialog.show()
    }

}
