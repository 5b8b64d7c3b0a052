/*
 * Handles the login verify reply. On success it stores openid and game_token in SdkBackgroundInfo
 * and hands channel_login_resp to QSGameSdkImpl.onLoginVerify. It then returns code 0 with
 * SdkBackgroundInfo serialized as JSON. Any other reply returns -1 with the server message.
 */
package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.text.TextUtils

import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.widget.loading.LoadingDialogUtils

import org.json.JSONObject

/**
 * 请求登陆信息接口回调
 */
class LoginVerifyCallback(
    private val impl: QSGameSdkImpl,
    private val activity: Activity,
    private val callback: (Int, String) -> Unit
) : IRequestCallback {

    override fun onResponse(resultInfo: ResultInfo) {
        LoadingDialogUtils.getInstance().hide()
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            val jsonObject = JSONObject(resultInfo.data)
            // getString throws JSONException if a key is missing, so a reply without a later key
            // can leave openId already set while no callback is made.
            SdkBackgroundInfo.getInstance().openId = jsonObject.getString("openid")
            SdkBackgroundInfo.getInstance().gameToken = jsonObject.getString("game_token")
            val channelLoginResp = jsonObject.getString("channel_login_resp")
            impl.onLoginVerify(activity, channelLoginResp)
            callback.invoke(0, SdkBackgroundInfo.getInstance().toJsonString())
        } else {
            callback.invoke(-1, resultInfo.msg)
        }
    }
}
