/*
 * Holds the signed-in user's account data in one process-wide instance that the companion creates
 * lazily, and the private constructor allows no other copies. parseJson merges a login response
 * into the fields, reset clears most of them, and toJsonString exports a small subset. Because
 * every caller shares the same mutable object, each reader sees whatever was last parsed or reset.
 */
package cn.elrero.gamesdk.core.entity

import android.text.TextUtils
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.encryption.Base64Utils
import org.json.JSONObject

/**
 * 登录信息类
 */
class SdkLoginInfo private constructor() {
    //用户openid
    @JvmField
    var openId: String = ""

    //用户名
    @JvmField
    var userName: String = ""

    //用户密码
    @JvmField
    var userPass: String = ""

    //登陆口令token
    @JvmField
    var loginToken: String = ""

    //游戏登陆口令token
    @JvmField
    var gameToken: String = ""

    //用户id
    @JvmField
    var userId: String = ""

    //拉取后的首个窗口地址
    @JvmField
    var showUrlAfterLogin: String = ""

    //用户中心接口地址
    @JvmField
    var floatUrlUserCenter: String = ""

    //是否注册（1 注册，其他情况均为登陆）
    @JvmField
    var isReg: Int = 0

    //当前是否为首次登陆
    @JvmField
    var firstLogin: Boolean = true

    // 当前是否为游戏登出状态
    @JvmField
    var logout: Int =1;

    //是否为虚拟号
    @JvmField
    var virtualRecord = false;

    @JvmField
    var extraFlag = false;

    /**
     * Filled only by parseJson from "re_role_name". reset does not clear it.
     */
    @JvmField
    var reRoleName: String = "";

    // 登出后置为 true，登录页据此跳过自动登录
    @JvmField
    var loginFlag: Boolean = false

    /**
     * 重置数据
     */
    fun reset() {
        // firstLogin, extraFlag, reRoleName and loginFlag are left as they were, so a reset keeps
        // those flags across sessions.
        openId = ""
        userName = ""
        userPass = ""
        loginToken = ""
        gameToken = ""
        showUrlAfterLogin = ""
        floatUrlUserCenter = ""
        userId = ""
        isReg = 0
        logout = 1;
        virtualRecord = false
    }

    /**
     * 登录信息转换为Json数据
     */
    fun toJsonString(): String {
        // Only the open id, game token, registration flag and user id are exported. Names,
        // password, tokens and URLs are not included.
        val json = JSONObject()
        json.put("open_id", openId)
        json.put("game_token", gameToken)
        json.put("is_reg", isReg)
        json.put("user_id", userId)
        return json.toString()
    }

    override fun toString(): String {
        return "SdkLoginInfo(openId='$openId', userName='$userName', userPass='$userPass', loginToken='$loginToken', gameToken='$gameToken',   showUrlAfterLogin='$showUrlAfterLogin', floatUrlUserCenter='$floatUrlUserCenter',  isReg=$isReg, firstLogin=$firstLogin, logout=$logout, virtualRecord=$virtualRecord , userId=$userId)"
    }


    /**
     * 解析返回的数据
     */
    fun parseJson(json: String) {
        // An empty string changes nothing. Otherwise each key that is absent keeps its earlier
        // value, so parsing merges onto the existing state rather than replacing it.
        if (!TextUtils.isEmpty(json)) {
            val jsonObject = JSONObject(json)
            if (JsonUtils.hasJsonKey(jsonObject, "openid")) {
                openId = jsonObject.getString("openid")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "uname")) {
                userName = jsonObject.getString("uname")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "upass")) {
                userPass = jsonObject.getString("upass")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "login_token")) {
                loginToken = jsonObject.getString("login_token")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "game_token")) {
                gameToken = jsonObject.getString("game_token")
            }

            // Unlike the other fields, uid is always overwritten. optString gives an empty string
            // when the key is absent, which clears any earlier id.
            userId = jsonObject.optString("uid")

            if (JsonUtils.hasJsonKey(jsonObject, "show_url_after_login")) {
                // URL fields arrive Base64-encoded and are decoded to text here. An empty encoded
                // value keeps the previous URL.
                val encoded = jsonObject.getString("show_url_after_login")
                if (!TextUtils.isEmpty(encoded)) {
                    showUrlAfterLogin = String(Base64Utils.decode(encoded))
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "float_url_user_center")) {
                val encoded = jsonObject.getString("float_url_user_center")
                if (!TextUtils.isEmpty(encoded)) {
                    floatUrlUserCenter = String(Base64Utils.decode(encoded))
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_reg")) {
                isReg = jsonObject.getInt("is_reg")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "re_role_name")) {
                reRoleName = jsonObject.optString("re_role_name")
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED mode means concurrent first accesses still create exactly one instance.
         */
        val instance: SdkLoginInfo by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            //线程安全，确保只有一个实例
            SdkLoginInfo()
        }
    }
}
