/*
 * Collects string constants that name SDK operations: application and activity lifecycle
 * callbacks, initialization, agreement and permission prompts, login and logout, payment, role
 * reporting, sharing and exit views. Code that matches on these names sees only the string value,
 * never the constant's name.
 */
package cn.elrero.gamesdk.base.entity

/**
 * Every member is a const val, so the compiler copies each string into the code that uses it, and
 * a changed value only reaches callers once they are rebuilt.
 */
object Method {
    const val ATTACH_BASE_CONTEXT = "attachBaseContext"
    const val INIT_APPLICATION = "initApplication"

    const val ON_CREATE = "onCreate"

    const val INITIALIZE = "initialize"
    const val INSTALL_CONFIG = "installConfig"

    /**
     * The value does not follow the constant's name, so matching by value must use "shareSdkInit".
     */
    const val INITIALIZE_SHARE_SDK = "shareSdkInit"


    const val ON_START = "onStart"

    const val ON_RESTART = "onRestart"

    const val ON_RESUME = "onResume"

    const val ON_PAUSE = "onPause"

    const val ON_STOP = "onStop"

    const val ON_DESTROY = "onDestroy"

    const val REQUEST_AGREEMENT = "requestAgreement"
    const val CALL_AGREEMENT_DIALOG = "callAgreementDialog"

    const val LOGIN = "login"

    const val LOGOUT = "logout"

    const val REGISTER = "register"

    const val CHARGE = "charge"

    const val CREATE_ORDER = "createOrder"

    const val ROLE_LAUNCHER = "roleLauncher"

    const val ROLE_CREATE = "roleCreate"

    const val ROLE_UPGRADE = "roleUpgrade"

    const val INIT_WELCOME_ACTIVITY = "initWelcomeActivity"

    const val REQUEST_PERMISSION = "requestPermission"

    const val ON_EVENT_CHECK = "onEventCheck"

    const val IS_SUPPORT_SHARE = "isSupportShare"

    const val SHARE_TO_SDK = "shareToSdk"

    const val ON_ACTIVITY_RESULT = "onActivityResult"

    const val ON_NEW_INTENT = "onNewIntent"

    const val GET_CURRENT_OPEN_ID = "getCurrentOpenId"

    const val REFUND = "refund"

    const val OPEN_EXIT_VIEW = "openExitView"
    const val HAS_EXIT_VIEW = "hasExitView"

    const val ON_BILLING_FINISH = "onBillingFinish"

    const val ON_LOGIN_VERIFY = "onLoginVerify"

    const val REGISTER_AUTH_EXIT_CALLBACK = "registerAuthExitCallback"
    const val REGISTER_FLOAT_LOGOUT_CALLBACK = "registerFloatLogoutCallback"
}
