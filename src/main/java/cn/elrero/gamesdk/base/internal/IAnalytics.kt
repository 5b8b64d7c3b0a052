/*
 * Declares the analytics hooks the SDK calls: account login, register and logout, role creation,
 * upgrade and launch, and billing completion. It also covers Activity lifecycle events,
 * Application startup, and returns configuration as JSON.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity
import android.app.Application

import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.RoleInfo

import org.json.JSONObject

interface IAnalytics {
    //登录
    fun login(activity: Activity, openId: String)

    //注册
    fun register(activity: Activity, openId: String)

    //登出
    fun logout(activity: Activity)

    //创建角色
    fun roleCreate(activity: Activity, roleInfo: RoleInfo)

    //角色升级
    fun roleUpgrade(activity: Activity, roleInfo: RoleInfo)

    //角色登录
    fun roleLauncher(activity: Activity, roleInfo: RoleInfo)

    /**
     * The order id is passed separately from ChargeInfo. ChargeInfo here differs from the
     * QSChargeInfo that IChannel.charge takes.
     */
    fun onBillingFinish(activity: Activity,  orderId: String,  chargeInfo: ChargeInfo)

    fun onResume(activity: Activity)

    fun onCreate(activity: Activity)

    fun onPause(activity: Activity)

    fun onDestroy(activity: Activity)

    fun attachBaseContext(application: Application)

    fun initApplication(application: Application)

    fun getConfig(): JSONObject
}
