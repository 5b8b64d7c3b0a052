/*
 * Sends user, purchase and lifecycle calls to the TapTap SDK, using clientId and clientToken from
 * the "taptapsdk" section of the analytics asset JSON. initSdk(activity) initializes TapTapSdk
 * with those credentials even if they stayed empty, then registers the shared TapInitListener;
 * onActivityDestroy removes that listener and clears the current user. register and login both
 * bind the open ID through TapTapEvent.setUserId and differ only in the user_login flag, while
 * init clears the user. Role reporting, pause, resume and setRoleName have empty bodies.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.impl.analytics.ActivityCallback
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsProvider
import cn.elrero.gamesdk.core.impl.analytics.RoleReporter
import cn.elrero.gamesdk.core.utils.AssetJsonReader
import cn.yyxx.support.JsonUtils
import com.taptap.sdk.core.TapTapEvent
import com.taptap.sdk.core.TapTapPurchasedEvent
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.initializer.api.TapInitCallback
import org.json.JSONObject

class TapTapAnalyticsChannel(context: Context) : AnalyticsProvider, ActivityCallback, RoleReporter {
    private var clientId: String = ""
    private var clientToken: String = ""
    private var channel: String = ""
    private var config: JSONObject? = null
    /**
     * A single listener instance is kept so that the object added in initSdk is the same one
     * removed in onActivityDestroy.
     */
    private val initCallback = TapInitListener()


    init {
        val assetString = AssetJsonReader.readAnalyticsJson(context)
        // The config holds client tokens, so only its size is logged
        Logger.i("config length:${assetString?.length ?: 0}")
        // An empty or missing asset leaves clientId and clientToken empty, and initSdk still
        // passes those empty values to TapTapSdk.
        if (!TextUtils.isEmpty(assetString)) {
            val configObj = JSONObject(assetString)
            if (JsonUtils.hasJsonKey(configObj, "taptapsdk")) {
                // Throws JSONException if the section holds a value that is not an object.
                this.config = configObj.getJSONObject("taptapsdk")
                if (this.config != null) {
                    // clientToken is read only when clientId is present, and getString throws
                    // JSONException if clientToken is then missing, so both keys must appear
                    // together.
                    if (JsonUtils.hasJsonKey(this.config, "clientId")) {
                        clientId = this.config!!.getString("clientId")
                        clientToken = this.config!!.getString("clientToken")
                    }
                }
            }
        }
    }


    /**
     * Returns false; setup happens only in the Activity overload.
     */
    override fun initSdk(application: Application): Boolean {
        return false
    }

    override fun reportRoleLogin(context: Context, roleInfo: RoleInfo) {

    }

    override fun onActivityResume(activity: Activity) {

    }

    override fun onActivityDestroy(activity: Activity) {
        // Clears the user and removes the init listener that initSdk(activity) registered.
        TapTapEvent.clearUser()
        TapTapSdk.removeInitCallback(initCallback)
    }

    override fun getConfig(): JSONObject {
        return config ?: JSONObject()
    }

    override fun onActivityPause(activity: Activity) {
    }

    override fun initSdk(activity: Activity): Boolean {
        val tapTapSdkOptions = TapTapSdkOptions(
            clientId,
            clientToken,
            0,
            null,
            true,
            null,
            1
        )
        TapTapSdk.init(activity, tapTapSdkOptions)
        // Registered after init and removed again in onActivityDestroy.
        TapTapSdk.addInitCallback(initCallback)
        return true
    }

    override fun reportRoleCreate(context: Context, roleInfo: RoleInfo) {
    }

    override fun setRoleName(roleName: String) {

    }

    override fun register(context: Context, openId: String): Boolean {
        val extraInfo = JSONObject()
        // false marks this call as a registration; login sends true for the same user ID.
        extraInfo.put("user_login", false)
        TapTapEvent.setUserId(openId, extraInfo)
        Logger.i("taptap ad :onRegister")
        return true
    }

    override fun init(context: Context) {
        TapTapEvent.clearUser()
    }

    override fun reportRoleLevelUp(context: Context, roleInfo: RoleInfo) {

    }

    override fun pay(context: Context, orderId: String, chargeInfo: ChargeInfo): Boolean {
        val extraInfo = JSONObject()
        // A non-zero simAmount replaces amount. Unlike the other channels, the value is passed on
        // without dividing by 100, so 1999 stays 1999.
        val realAmount = if (chargeInfo.simAmount == 0) {
            chargeInfo.amount
        } else {
            chargeInfo.simAmount
        }
        Logger.i("ks:rAount${realAmount}")
        // extraInfo is sent empty, and the currency is fixed to CNY.
        TapTapEvent.logPurchasedEvent(
            TapTapPurchasedEvent(
                orderId,
                chargeInfo.simOrder_name,
                realAmount,
                "CNY",
                "qs",
                extraInfo
            )
        )
        Logger.i("taptap ad :onBillingFinish")
        return true
    }

    override fun login(context: Context, openId: String): Boolean {
        val extraInfo = JSONObject()
        extraInfo.put("user_login", true)
        TapTapEvent.setUserId(openId, extraInfo)
        Logger.i("taptap ad :onLogin")
        return true
    }

    override fun getChannelName(): String {
        return channel
    }

    /**
     * Only a successful init is logged; onInitFail has an empty body.
     */
    class TapInitListener : TapInitCallback {

        override fun onInitSuccess() {
            Logger.i("taptap ad :onInitSuccess")
        }

        override fun onInitFail(errorCode: Int, errorMsg: String) {
        }
    }

}
