/*
 * Activity lifecycle and result calls that the SDK forwards to a channel; request and result codes
 * are nullable, so either may be absent.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity
import android.content.Intent

/**
 * sdk --> 渠道生命周期接口
 */
interface ILifeCycle {
    fun onStart(activity: Activity)

    fun onRestart(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?)

    fun onNewIntent(activity: Activity, intent: Intent?)
}
