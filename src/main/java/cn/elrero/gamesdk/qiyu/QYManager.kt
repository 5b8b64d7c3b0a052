/*
 * Wraps the Unicorn customer-service SDK in a singleton: qiYuConfig loads parameters and
 * configures the SDK, initSdk starts it, setUserInfo and logout manage the user, and
 * openServiceActivity opens the chat. qiYuConfig must run first, since it loads the config behind
 * the customer check. Unread counts flow from the SDK listener into unReadCount and then to every
 * registered callback. That SDK listener is attached only in addPushMessage, which
 * openServiceActivity calls on each opening.
 */
package cn.elrero.gamesdk.qiyu

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Surface

import androidx.annotation.RequiresApi

import cn.yyxx.support.hawkeye.LogUtils

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.YSFUserInfo
import com.qiyukf.unicorn.api.msg.OnPushMessageListener

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every public entry except addPushMessage and the listener helpers returns early unless
 * isCustomer is true.
 */
object QYManager {
    /**
     * Last count delivered by the SDK listener; stays 0 until addPushMessage has attached that
     * listener and an update arrives.
     */
    private var unReadCount: Int = 0

    @Throws(IOException::class, JSONException::class)
    fun qiYuConfig(application: Application){
        // Must run before isCustomer and the other getters read the config.
        QiYuParamsUtils.loadConfig(application)
        if(!QiYuParamsUtils.isCustomer) return
        val uiCustomization = UICustomization()
        // Orientation comes from the loaded params and applies to the SDK's own UI.
        uiCustomization.screenOrientation = QiYuParamsUtils.getScreenOrientation(application)
        val options = YSFOptions()
        options.statusBarNotificationConfig = StatusBarNotificationConfig()
        options.uiCustomization = uiCustomization
        // The app key comes from the same loaded config, and the Glide loader supplies images for
        // the SDK's screens.
        Unicorn.config(application, QiYuParamsUtils.getAppKey(application), options, GlideImageLoader(application))
    }

    /**
     * The cached count is updated before the callbacks run, so a callback that calls
     * getUnReadCount sees the new value.
     */
    private val unreadCountListener= UnreadCountChangeListener{
        unReadCount = it
        unreadCountCallbackList.forEach { item->
            item(it)
        }
    }

    fun getUnReadCount():Int{
        return unReadCount;
    }

    fun initSdk(){
        if(!QiYuParamsUtils.isCustomer) return
        Unicorn.initSdk()
    }

    //设置未读外部监听
    private var unreadCountCallbackList = mutableListOf< (Int) -> Unit>()
    /**
     * Only logs incoming push messages with their extension.
     */
    private val pushMessageListener = OnPushMessageListener { message, extension ->
        LogUtils.e("QQQQQQ", "pushmessage$message >>>>>$extension")
    }

     fun addUnreadCountChangeListener(unreadCountCallback: (Int) -> Unit) {
        // Membership uses equals, and lambdas compare by identity, so re-adding the same instance
        // does nothing and removal needs that same instance.
        if (!unreadCountCallbackList.contains(unreadCountCallback)) {
            unreadCountCallbackList.add(unreadCountCallback)
        }
    }

     fun removeUnreadCountChangeListener(unreadCountCallback: (Int) -> Unit) {
        if (unreadCountCallbackList.contains(unreadCountCallback)) {
            unreadCountCallbackList.remove(unreadCountCallback)
        }
    }

    /**
     * 打开客服
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun openServiceActivity(context: Activity,sourceUrl:String,sourceTitle:String){
        if(!QiYuParamsUtils.isCustomer) return
        addPushMessage()
        // Landscape launches ServeActivity; portrait builds a ConsultSource with robot-first
        // routing and the configured group and FAQ group ids.
        if(context.isLandscapeByRotation()){
                context.startActivity(Intent(context,ServeActivity::class.java))
        }else{
            val source = ConsultSource(sourceUrl,sourceTitle,"")
            source.groupId = QiYuParamsUtils.getGroupId(context)
            source.robotFirst = true
            source.faqGroupId = QiYuParamsUtils.getFaqGroupId(context)
            Unicorn.openServiceActivity(context,QiYuParamsUtils.getGameName(context), source)
        }
    }
    @RequiresApi(Build.VERSION_CODES.R)
    fun Activity.isLandscapeByRotation() : Boolean{
        val currentRotation = currentRotation()
        return currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270
    }
    @RequiresApi(Build.VERSION_CODES.R)
    fun Activity.currentRotation() : Int{
        // display can be null; that case falls back to 0, which is ROTATION_0, so it counts as
        // portrait.
        return display?.rotation?:0
    }

    /**
     * 设置用户信息
     */
     @Throws(JSONException::class)
     fun setUserInfo(context: Context,userId:String,roleId:String){
        if(!QiYuParamsUtils.isCustomer) return
        // Each entry has key, value and label, e.g. {"key":"roleId","value":"r1","label":"角色id"},
        // followed by gameName and openId; userId serves as both the SDK user id and the openId
        // value.
        val jsonArray = JSONArray()
         val roleJson = JSONObject()
         roleJson.put("key","roleId")
         roleJson.put("value",roleId)
         roleJson.put("label","角色id")
        val  gameNameJson = JSONObject()
         gameNameJson.put("key","gameName")
         gameNameJson.put("value",QiYuParamsUtils.getGameName(context))
         gameNameJson.put("label","游戏名称")

         val  openJson = JSONObject()
         openJson.put("key","openId")
         openJson.put("value",userId)
         openJson.put("label","账号id")

        jsonArray.put(roleJson)
        jsonArray.put(gameNameJson)
        jsonArray.put(openJson)

        val ysfUserInfo = YSFUserInfo()
         ysfUserInfo.userId = userId
         ysfUserInfo.data = jsonArray.toString()
        Unicorn.setUserInfo(ysfUserInfo)
    }

     fun logout(){
        if(!QiYuParamsUtils.isCustomer) return
        Unicorn.logout()
    }
    fun  addPushMessage(){
        LogUtils.e("QQQQQQ", "addPushMessage")
        // openServiceActivity calls this each time it runs, so registration is repeated for every
        // opening.
        Unicorn.addPushMessageListener(pushMessageListener)
        Unicorn.addUnreadCountChangeListener(unreadCountListener,true)
    }
}
