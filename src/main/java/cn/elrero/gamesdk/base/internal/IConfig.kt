/*
 * Takes configuration text for an Activity and is declared to throw JSONException.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

import org.json.JSONException

interface IConfig {
    @Throws(JSONException::class)
    fun installConfig(activity: Activity, config:String)
}
