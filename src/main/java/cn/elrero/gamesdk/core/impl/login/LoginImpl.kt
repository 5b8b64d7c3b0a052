/*
 * Runs the account, phone, guest, one-tap phone and token login flows, plus registration, through
 * one shared pattern. Each flow shows the loading dialog, sends its request through LoginRequests,
 * and hides the dialog as soon as the answer arrives. On success, the shared SdkLoginInfo instance
 * is filled from the response. recordLogin then stores a session and updates the recent-login
 * list, the per-call callback gets 0 and the user name, and implCallback gets 0 and the login info
 * as JSON. On failure, a toast is shown and the callback gets -1 with the server message or a
 * default text.
 */
package cn.elrero.gamesdk.core.impl.login

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.base.widget.loading.LoadingDialogUtils
import cn.elrero.gamesdk.core.entity.Session
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.yuan.widget.TipToast
import cn.elrero.gamesdk.core.network.LoginRequests
import cn.elrero.gamesdk.core.utils.UserSessionStore
import org.json.JSONObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * 用户登录
 */
class LoginImpl(private val implCallback: (Int, String) -> Unit) {
    /**
     * 用户注册
     */
    fun register(activity: Activity, uname: String, upass: String, callback: (Int, String) -> Unit) {
        // The dialog is hidden first thing in onResponse, so it is cleared on both the success and
        // failure paths.
        LoadingDialogUtils.getInstance().show(activity)
        LoginRequests.getInstance().registerAccount(activity, uname, upass, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                LoadingDialogUtils.getInstance().hide()
                // Success needs code 0 and non-empty data; a code of 0 with empty data is treated
                // as a failure. On success, the same credentials are logged in at once, so a
                // successful register is answered only through login's callbacks.
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    login(activity, uname, upass, 1, callback);
                } else {
                    // TextUtils.isEmpty also covers a null message, so the caller always receives
                    // non-empty text.
                    val msg = if (TextUtils.isEmpty(resultInfo.msg)) "注册失败" else resultInfo.msg
                    TipToast(activity,TipToast.styleError, msg).show()
                    callback(-1, msg)
                }
            }
        })
    }

    /**
     * 用户登录
     */
    fun login(activity: Activity, uname: String, upass: String, isReg: Int? = null, callback: (Int, String) -> Unit) {
        // For a plain login, isReg is null, so the registration flag stays whatever parseJson read
        // from the response.
        LoadingDialogUtils.getInstance().show(activity)
        LoginRequests.getInstance().loginAccount(activity, uname, upass, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                LoadingDialogUtils.getInstance().hide()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    val sdkLoginInfo = SdkLoginInfo.instance
                    sdkLoginInfo.parseJson(resultInfo.data)
                    // After a register, the login answer's is_reg would otherwise hide the new account.
                    isReg?.let { sdkLoginInfo.isReg = it }
                    // Type 1 stores the user name and password exactly as the caller typed them,
                    // not the parsed user name.
                    recordLogin(1, uname, upass, "")
                    callback(0, sdkLoginInfo.userName)
                    // implCallback hears only about successes here; a failed login reaches only
                    // the per-call callback.
                    implCallback.invoke(0, sdkLoginInfo.toJsonString())
                } else {
                    val msg = if (TextUtils.isEmpty(resultInfo.msg)) "登录失败" else resultInfo.msg
                    TipToast(activity,TipToast.styleError, msg).show()
                    callback(-1, msg)
                }
            }
        })
    }

    /**
     * 手机号登陆
     */
    fun loginByPhone(activity: Activity, phoneNum: String, captcha: String, type: String, callback: (Int, String) -> Unit) {
        LoadingDialogUtils.getInstance().show(activity)
        // The phone flow goes through the registerByPhone request, with type passed on unchanged.
        LoginRequests.getInstance().registerByPhone(activity, phoneNum, captcha, type, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                LoadingDialogUtils.getInstance().hide()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    val sdkLoginInfo = SdkLoginInfo.instance
                    sdkLoginInfo.parseJson(resultInfo.data)
                    // Type 3 records the parsed user name and the phone number, with no password.
                    recordLogin(3, sdkLoginInfo.userName, "", phoneNum)
                    callback(0, sdkLoginInfo.userName)
                    implCallback.invoke(0, sdkLoginInfo.toJsonString())
                } else {
                    val msg = if (TextUtils.isEmpty(resultInfo.msg)) "登录失败" else resultInfo.msg
                    TipToast(activity,TipToast.styleError, msg).show()
                    callback(-1, msg)
                }
            }
        })
    }

    /**
     * 游客登录
     */
    fun loginAsGuest(activity: Activity, callback: (Int, String) -> Unit) {
        LoadingDialogUtils.getInstance().show(activity)
        LoginRequests.getInstance().guestLogin(activity, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                LoadingDialogUtils.getInstance().hide()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    val sdkLoginInfo = SdkLoginInfo.instance
                    sdkLoginInfo.parseJson(resultInfo.data)
                    // Type 2 records only the parsed user name, so any stored password or phone
                    // number for this openId is kept.
                    recordLogin(2, sdkLoginInfo.userName, "", "")
                    callback(0, sdkLoginInfo.userName)
                    implCallback.invoke(0, sdkLoginInfo.toJsonString())
                } else {
                    val msg = if (TextUtils.isEmpty(resultInfo.msg)) "登录失败" else resultInfo.msg
                    TipToast(activity,TipToast.styleError, msg).show()
                    callback(-1, msg)
                }
            }
        })
    }

    /**
     * 本机号码登录，返回的 uname 同时记录为手机号
     */
    fun loginByPhoneAuth(activity: Activity, data: JSONObject, callback: (Int, String) -> Unit) {
        LoadingDialogUtils.getInstance().show(activity)
        LoginRequests.getInstance().phoneAuthLogin(activity, data, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                LoadingDialogUtils.getInstance().hide()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    val sdkLoginInfo = SdkLoginInfo.instance
                    sdkLoginInfo.parseJson(resultInfo.data)
                    // optString returns an empty string when uname is missing, and then
                    // recordLogin leaves the stored name and phone number unchanged. The callback
                    // still gets the parsed userName.
                    val uname = JSONObject(resultInfo.data).optString("uname")
                    recordLogin(4, uname, "", uname)
                    callback(0, sdkLoginInfo.userName)
                    implCallback.invoke(0, sdkLoginInfo.toJsonString())
                } else {
                    val msg = if (TextUtils.isEmpty(resultInfo.msg)) "登录失败" else resultInfo.msg
                    TipToast(activity,TipToast.styleError, msg).show()
                    callback(-1, msg)
                }
            }
        })
    }

    /**
     * 自动登录
     */
    fun loginByToken(activity: Activity, loginToken: String, loginType: Int, callback: (Int, String) -> Unit) {
        LoadingDialogUtils.getInstance().show(activity)
        LoginRequests.getInstance().autoLogin(activity, loginToken, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                LoadingDialogUtils.getInstance().hide()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    val sdkLoginInfo = SdkLoginInfo.instance
                    sdkLoginInfo.parseJson(resultInfo.data)
                    // The caller supplies loginType, so a session restored by token can keep the
                    // type of the login that first created it.
                    recordLogin(loginType, sdkLoginInfo.userName, "", "")
                    callback(0, sdkLoginInfo.userName)
                    implCallback.invoke(0, sdkLoginInfo.toJsonString())
                } else {
                    val msg = if (TextUtils.isEmpty(resultInfo.msg)) "登录失败" else resultInfo.msg
                    TipToast(activity,TipToast.styleError, msg).show()
                    callback(-1, msg)
                    // Unlike the other flows, a failed auto-login also reports -1 to implCallback.
                    implCallback.invoke(-1, msg)
                }
            }
        })
    }

    /**
     * Reads openId and loginToken from SdkLoginInfo, so it must run after parseJson has filled
     * that instance.
     */
    private fun recordLogin(loginType: Int, userName: String, userPwd: String, phoneNum: String) {
        val store = UserSessionStore;
        val sdkLoginInfo = SdkLoginInfo.instance;

        // Sessions are keyed by openId: an existing one is updated in place, so fields not
        // supplied this time keep their old values.
        val session = store.findSessionByOpenId(sdkLoginInfo.openId) ?: Session();

        session.openId = sdkLoginInfo.openId;

        // Empty arguments never overwrite stored values; for example, a guest login keeps a phone
        // number saved by an earlier phone login.
        if (!TextUtils.isEmpty(userName)) {
            session.userName = userName;
        }
        if (!TextUtils.isEmpty(userPwd)) {
            session.userPwd = userPwd;
        }
        if (!TextUtils.isEmpty(phoneNum)) {
            session.phoneNum = phoneNum;
        }
        session.loginToken = sdkLoginInfo.loginToken;
        session.loginType = loginType;
        // java.time needs API 26. On older devices loginTime is not set here, so the session keeps
        // its previous value or the Session default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            session.loginTime = LocalDateTime.now().format(formatter)
        }
        store.saveSession(session);
        // The recent-login list is one comma-joined string of user names, stored under this key in
        // userKV.
        val latest10logins = MMKVUtils.getInstance().userKV.decodeString("latest10logins", "").toString();
        val newestLoginsStr = mergeLoginHistory(latest10logins, userName);
        MMKVUtils.getInstance().userKV.encode("latest10logins", newestLoginsStr)
    }

    /**
     * Splits the stored string, drops empty entries, appends the new name and trims the list to
     * ten. For example, "a,b" plus "c" gives "a,b,c". Duplicates are not removed, so "a,b" plus
     * "a" gives "a,b,a".
     */
    fun mergeLoginHistory(current: String, newValue: String): String {
        val items = current.split(',').filter { !it.isEmpty() }.toMutableList()

        items.add(newValue)

        // Only the oldest entry is dropped. This keeps the list at ten only if the stored string
        // never held more than ten entries; for example, ten names plus an eleventh leaves names
        // two through eleven.
        if (items.size > 10) {
            items.removeFirst()
        }

        return items.joinToString(",")
    }
}
