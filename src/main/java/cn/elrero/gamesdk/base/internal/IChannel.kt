/*
 * Declares what each channel must supply: initialization with an orientation flag, login, logout,
 * charging, refund and exit-view handling, plus its name and version. Asynchronous outcomes come
 * back through IImplCallback.onResult.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

import cn.elrero.gamesdk.base.entity.QSChargeInfo

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

interface IChannel {
   /**
    * Setup may throw IOException or JSONException, so callers must handle both.
    */
   @Throws(IOException::class, JSONException::class)
   fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback)

    fun refund(activity: Activity, refundInfo: JSONObject?)

    fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback)

    fun navigateToScene()

    fun login(activity: Activity, callback: IImplCallback)

    fun logout(activity: Activity, callback: IImplCallback)

    fun addShortcut()

    fun getChannelName(): String
    fun getChannelVersion(): String

    fun onDestroy(activity: Activity)

    fun openExitView(activity: Activity, callback: IImplCallback)

    fun hasExitView(activity: Activity): Boolean
}
