/*
 * Holds process-wide SDK session state: the init response bean, the player's open id and game
 * token, the raw channel login response and the screen orientation. Both the companion's instance
 * field and getInstance() read the same holder object, so every caller shares one instance.
 * resetLoginInfo clears the three login strings, and toJsonString serialises only the id and
 * token.
 */
package cn.elrero.gamesdk.base.entity

import cn.elrero.gamesdk.base.entity.bean.InitBean
import org.json.JSONException
import org.json.JSONObject

/**
 * @desc SDK管理类,接收SDK层参数
 */
class SdkBackgroundInfo private constructor() {
    //游戏初始化信息
    @JvmField
    var initBean: InitBean? = null

    //唯一ID
    @JvmField
    var openId = ""

    //Token
    @JvmField
    var gameToken = ""

    //渠道返回登录信息
    @JvmField
    var channelLoginResp = ""

    //旋转方向 true水平 false垂直
    @JvmField
    var isLandscape = true

    companion object {
        @JvmField
        val instance: SdkBackgroundInfo = SdkBackgroundInfoHolder.instance

        @JvmStatic
        fun getInstance(): SdkBackgroundInfo {
            return SdkBackgroundInfoHolder.instance
        }
    }

    /**
     * The JVM initialises this holder object once, so both accessors return the same object.
     */
    private object SdkBackgroundInfoHolder {
        val instance = SdkBackgroundInfo()
    }

    /**
     * 重置用户信息
     */
    fun resetLoginInfo() {
        // initBean and isLandscape are left as they were; only login data is cleared.
        openId = ""
        gameToken = ""
        channelLoginResp = ""
    }

    /**
     * 获取登录信息并得到Json字符串
     */
    @Throws(JSONException::class)
    fun toJsonString(): String {
        // Empty values are still written, so after a reset the result is
        // {"open_id":"","game_token":""}.
        val jsonObject = JSONObject()
        jsonObject.put("open_id", openId)
        jsonObject.put("game_token", gameToken)
        return jsonObject.toString()
    }
}
