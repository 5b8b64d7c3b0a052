/*
 * Connects the TT mini-game SDK to the game SDK's channel, application, float-logout and
 * login-verify interfaces. Startup runs as a chain of callbacks: initialize starts the TT SDK,
 * then the archive result is read, then launch options, then system info, and only that last step
 * reports success (code 1). Any failure along the way reports -1. Login reads a login code and
 * then checks phone-number authorization. onLoginVerify stores the openid, and charge later uses
 * it with the platform captured during startup. initialize must run first, because every other
 * method that touches the TT SDK relies on the instance it creates.
 */
package cn.elrero.gamesdk.impl.channel.cloud_douyin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILoginVerify
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.encryption.Md5Utils
import com.bytedance.minigamesdk.TT
import com.bytedance.minigamesdk.api.ApiError
import com.bytedance.minigamesdk.api.IApiFailCallback
import com.bytedance.minigamesdk.api.IApiSuccessCallback
import com.bytedance.minigamesdk.api.PayParams
import com.bytedance.minigamesdk.api.TTGetArchiveResultParam
import com.bytedance.minigamesdk.api.TTGetArchiveResultResult
import com.bytedance.minigamesdk.api.TTSDKInitListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * 抖音云游戏SDK
 * 包含了抖音小游戏的基本操作
 */
class ChannelSdkCLoudDouyin : IChannel, IApplication,
    IFloatLogout, ILoginVerify {

    /**
     * Last phone-number authorization flag seen by checkIsAuth. It is overwritten by both the
     * state query and the grant prompt.
     */
    var is_auth = false

    /**
     * 初始化 Application
     * @param application Application
     */
    override fun initApplication(application: Application) {
        // Application setup is left entirely to the core SDK; this channel adds nothing of its own
        // here.
        QSCoreSdk.getInstance().initApplication(application)
    }

    override fun attachBaseContext(application: Application, context: Context) {
    }

    override fun getChannelName(): String {
        return "cloud_douyin"
    }

    override fun getChannelVersion(): String {
        return "1.3.5"
    }

    /**
     * Created only in initialize. Calling login, charge, navigateToScene, addShortcut or the init
     * helpers before that throws UninitializedPropertyAccessException.
     */
    private lateinit var miniGameSdk: TT
    private var act: Activity?= null;
    /**
     * 初始化
     * @param activity Activity 上下文
     * @param isLandscape Boolean 是否横屏初始化
     * @param callback IImplCallback 初始化回调
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        miniGameSdk = TT()
        act = activity;
        // Reuses the id saved by an earlier launch. It reads as empty on first run, so
        // getSystemInfoAndInit generates a new one.
        cdy_uuid = activity.getSharedPreferences("cdy_info", Context.MODE_PRIVATE).getString("cdy_uuid", "").toString()
        Logger.i("initialize cdy_uuid :" + cdy_uuid)

        // Of the two listener methods, only onCloudSDKInitResult drives the chain and reports to
        // callback. onEnvInitResult just logs.
        miniGameSdk.initSDK(activity,object :TTSDKInitListener{
            //sdk业务初始化回调
            override fun onCloudSDKInitResult(code: Int, msg: String?) {
                // Code 0 means the cloud SDK and user data are ready. The archive result is then
                // fetched before launch options are read.
                if (code == 0) {
                    //sdk初始化完成，所有sdk能力可用，用户信息可用，执行后续初始化逻辑
                    Logger.i("sdk初始化完成，所有sdk能力可用，用户信息可用，执行后续初始化逻辑---$msg")
                    //获取存档结果的回调参数
                    val archiveParam = TTGetArchiveResultParam()
                    archiveParam.setSuccess(object : IApiSuccessCallback<TTGetArchiveResultResult>{
                        override fun onSuccess(result: TTGetArchiveResultResult) {
                            Logger.i( "getArchiveResult hasArchive=${result.getHasArchive()} success=${result.getDownloadSuccess()}")
                            // hasArchive and downloadSuccess are only logged. Startup continues
                            // whatever their values.
                            getLaunchOptionsSync(activity, callback)
                        }
                    })
                    archiveParam.setFail(object : IApiFailCallback{
                        override fun onFail(error: ApiError) {
                            Logger.e("getArchiveResult fail $error")
                            callback.onResult(-1, "初始化失败")
                        }
                    })
                    // The request is sent only after both the success and fail handlers have been
                    // attached to archiveParam.
                    miniGameSdk.getArchiveResult(archiveParam)
                } else {
                    Logger.i("sdk初始化失败，建议弹窗提示用户重启游戏---$msg" )
                    callback.onResult(-1, "初始化失败")
                }
            }
            //sdk环境初始化回调，判断游戏在本地还是云端运行
            override fun onEnvInitResult(code: Int, isInCloud: Boolean, msg: String?) {
                // Only logs, and never calls the init callback. An env failure by itself does not
                // end initialization.
                if (code == 0) {
                    if (isInCloud) {
                        Logger.i("游戏在云端运行，但此时云端能力不可用，并且用户信息不可用，这里可以执行一些初始化---$msg")
                    } else {
                        Logger.i("游戏在本地运行，执行本地初始化逻辑---$msg")
                    }
                } else {
                    Logger.i("初始化错误，建议弹窗提示用户重启游戏---$msg")
                }
            }

          })
    }

    /**
     * 同步获取入参
     * @param activity Activity 上下文
     * @param callback IImplCallback 初始化回调
     */
    fun getLaunchOptionsSync(activity: Activity,callback: IImplCallback){
        // The three lambdas are the success, fail and complete handlers. Only the first two report
        // to callback.
        miniGameSdk.getLaunchOptionsSync({ data: JSONObject ->
            Logger.i("sdk获取归因参数成功---$data")
            // optString yields an empty string when query is missing. The literal text "null" is
            // treated as empty too, so both cases skip straight to system info.
            val query =data.optString("query")
            if (query.isEmpty() or query.equals("null") or query.equals("")) {
                Logger.i( "sdk获取query为空")
                getSystemInfoAndInit(activity, callback)
            } else {
                Logger.i( "sdk获取query成功")
                // The query text is parsed as a JSON object. For example,
                // {"a":1,"ad_params":{...}} is stored as query_param {"a":1} once ad_params is
                // removed below.
                val queryJson = JSONObject(query)
                Logger.i("query中string 转 json成功")
                queryJson.remove("ad_params")
                Logger.i("queryJson remove ad_params 成功 $queryJson")
                SdkDrive.setParams("query_param", queryJson.toString())
                getSystemInfoAndInit(activity, callback)
            }
        }, { _, msg: String ->
            Logger.i("sdk获取归因参数失败---$msg")
            callback.onResult(-1, "初始化失败")
        }, {
            Logger.i("fun getLaunchOptionsSync invoke ：finish")
        })
    }
    /**
     * Per-install id kept in the "cdy_info" preferences under "cdy_uuid". It is passed to SdkDrive
     * as cdy_uuid.
     */
    private var cdy_uuid:String = "";

    /**
     * 获取系统信息并完成初始化
     * @param activity Activity 上下文
     * @param callback IImplCallback 初始化回调
     */
    fun getSystemInfoAndInit(activity: Activity,callback: IImplCallback){
        miniGameSdk.getSystemInfo(activity, { data: JSONObject ->
            if(TextUtils.isEmpty(cdy_uuid)){
                // Generated only when no stored value exists. It is the MD5 of the system info
                // JSON, then "&", then the current Unix seconds; for example
                // {"platform":"android"}&1700000000. Later launches load the saved value, so the
                // id stays fixed until app data is cleared.
                cdy_uuid = Md5Utils.encodeByMD5(data.toString()+"&"+System.currentTimeMillis()/1000)
                val sharedPreferences = activity.getSharedPreferences("cdy_info", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putString("cdy_uuid", cdy_uuid)
                // apply writes asynchronously. cdy_uuid in memory is already set, so this launch
                // does not wait for the write.
                editor.apply()
            }
            Logger.i("getSystemInfo cdy_uuid :" + cdy_uuid)
            SdkDrive.setParams("cdy_uuid", cdy_uuid)
            // Replaces the "Android" default. charge uses this value to choose the payment route.
            // If the key is missing, it becomes an empty string and charge takes the
            // customer-service route.
            platform = data.optString("platform")
            SdkDrive.setParams("minigame_platform", platform)
            // Initialization signals success with code 1, while login and payment success use code
            // 0.
            callback.onResult(1, "初始化成功")
        }, { _, _ ->
            callback.onResult(-1, "初始化失败")
        }, {
        })
    }
    /**
     * 是否展示退出页面
     * @param activity Activity
     * @return Boolean
     */
    override fun hasExitView(activity: Activity): Boolean {
        // Always false, so callers have no exit view to open and openExitView does nothing.
        return false
    }

    /**
     * 展示退出页面
     * @param activity Activity
     * @param callback IImplCallback
     */
    override fun openExitView(activity: Activity, callback: IImplCallback) {
    }

    /**
     * @param json JSONObject 登录信息
     * @param callback IImplCallback 登录回调
     */
    fun checkIsAuth(json: JSONObject, callback: IImplCallback) {
        // callback gets code 0 once the phone number is authorized, either already or through
        // the grant prompt; a denied grant or a failed call gets -1.
        miniGameSdk.getPhoneNumberAuthState({ data: JSONObject ->
            is_auth = data.optBoolean("is_auth")
            // When already authorized, the login JSON from login gains is_auth=true and goes back
            // with code 0. Otherwise the user is asked to grant the phone number.
            if(is_auth){
                json.put("is_auth",is_auth)
                callback.onResult(0, json.toString())
            } else {
                miniGameSdk.grantPhoneNumber({ grantData: JSONObject ->
                    is_auth = grantData.optBoolean("is_auth")
                    if(is_auth) {
                        json.put("is_auth",is_auth)
                        callback.onResult(0, json.toString())
                    } else {
                        callback.onResult(-1, "登录失败")
                    }
                },{ _, _ ->
                    callback.onResult(-1, "登录失败")
                },{
                })
            }
        },{ _, _ ->
            callback.onResult(-1, "登录失败")
        },{
        })
    }


    /**
     * @param activity Activity
     * @param callback IImplCallback 登录回调
     */
    override fun login(activity: Activity, callback: IImplCallback) {
        // The result JSON holds anonymousCode and code; a key missing from data becomes an empty
        // string. Completing login also requires checkIsAuth to succeed.
        miniGameSdk.login(true,{ data: JSONObject ->
            val json =JSONObject()
            json.put("anonymousCode",data.optString("anonymousCode"))
            json.put("code",data.optString("code"))
            checkIsAuth(json,callback)

        },{ _, _ ->
            callback.onResult(-1, "登录失败")
        },{
        })
    }

    /**
     * Set by onLoginVerify and sent as the open id in charge. It stays empty until a verified
     * response containing openid arrives.
     */
    private var channel_open_id:String = "";
    /**
     * 验证登录结果 登录回调后调用
     * @param activity    Activity
     * @param channelLoginResp 登录回调结果
     */
    @Throws(JSONException::class)
    override fun onLoginVerify(activity: Activity, channelLoginResp: String) {
        // An empty response is ignored. A response without openid leaves the previous value in
        // place.
        if (!TextUtils.isEmpty(channelLoginResp)) {
            val json = JSONObject(channelLoginResp)
            if(JsonUtils.hasJsonKey(json,"openid")){
                channel_open_id = json.optString("openid")
            }
        }
    }

    fun switchLogin() {
        Logger.i("fun switchLogin()")
        // Posts the forced-logout notice to the main thread in a new scope. Nothing happens if no
        // float logout callback has been registered.
        CoroutineScope(Dispatchers.Main).launch {
            if (sFloatLogoutCallback!= null){
                sFloatLogoutCallback!!.onResult(0, "实名强制登出")
            }
        }
    }

    override fun navigateToScene() {
        // Opens the "sidebar" scene. The outcome is only logged and no result goes back to the
        // caller.
        miniGameSdk.navigateToScene("sidebar",{
            Logger.i("fun navigateToScene success")
        },{_,i ->
            Logger.i("fun navigateToScene fail${i}")
        },{
            Logger.i("fun navigateToScene invoke ：finish")
        })
    }


    /**
     * @param activity Activity
     * @param callback IImplCallback 登出回调
     */
    override fun logout(activity: Activity, callback: IImplCallback) {
        // The callback passed in is never invoked. Logout is reported only through the registered
        // float logout callback, with code 0.
        if (sFloatLogoutCallback!= null){
            sFloatLogoutCallback!!.onResult(0, "用户游戏内切换")
        }
    }
    /**
     * Default used by charge if system info has not yet set it.
     */
    private var platform:String = "Android"
    /**
     * 支付
     * @param activity    Activity
     * @param chargeInfo  支付信息
     * @param callback    支付回调
     */
    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
       // miniOrderBean must be non-null, otherwise the !! throws NullPointerException.
       // channel_open_id is empty if onLoginVerify has not stored an openid.
       var payParams =  PayParams(
            chargeInfo.miniOrderBean!!.mode,
            chargeInfo.miniOrderBean!!.env,
            chargeInfo.miniOrderBean!!.currencyType,
            platform ,
            chargeInfo.miniOrderBean!!.buyQuantity ,
            chargeInfo.miniOrderBean!!.zoneId,
            chargeInfo.miniOrderBean!!.customId,
            channel_open_id ,
            null,
            null,
            null
        )
        // Only exactly "android" or "Android" use in-game payment. Any other value, such as "ios"
        // or an empty string, opens customer service with the same parameters.
        if(platform == "android" || platform =="Android"){
           miniGameSdk.requestGamePayment(payParams,{
               // Code 0 is sent when the SDK's success handler fires for the payment flow.
               callback.onResult(0, "支付流程完成")
           },{_,_ ->
               callback.onResult(-1, "支付失败")
           },{

           })
        } else {
            miniGameSdk.openAwemeCustomerService(payParams,{
                callback.onResult(0, "支付流程完成")
            },{_,_ ->
                callback.onResult(-1, "支付失败")
            },{

            })
        }
    }

    /**
     * 退款
     * @param activity
     * @param refundInfo
     */
    override fun refund(activity: Activity, refundInfo: JSONObject?) {
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        // Stored in the companion, so every instance shares it. A later registration replaces the
        // earlier one.
        sFloatLogoutCallback = callback
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun addShortcut(){
        miniGameSdk.checkShortcut({
            // A null status does nothing. An existing shortcut is added again only when needUpdate
            // is true. A missing shortcut is added.
            val status =it?.optJSONObject("status")
            if(status!=null)
            if (status.optBoolean("exist")) {
                Logger.i("checkShortcut: $status")
                if (status.optBoolean("needUpdate")) {
                    add()
                }
            } else {
                add()
            }
        },{ _, msg->
            Logger.i("checkShortcut fail: $msg")

        }, {})
    }

    /**
     * The result is only logged, and none is reported to a caller.
     */
    fun add(){
        miniGameSdk.addShortcut({
            Logger.i("addShortcut success: $it")
        },{_,msg->
            Logger.i("addShortcut addShortcut fail: $msg")
        },{})
    }

    /**
     * The holder object builds the shared instance lazily on first access to instance.
     * sFloatLogoutCallback lives here, so logout and switchLogin reach the same callback from any
     * instance.
     */
    companion object {
        internal var sFloatLogoutCallback: IImplCallback? = null
        @JvmStatic
        val instance: ChannelSdkCLoudDouyin
            get() = ChannelSdkDouyinSdkHolder.INSTANCE

        private object ChannelSdkDouyinSdkHolder {
            val INSTANCE: ChannelSdkCLoudDouyin = ChannelSdkCLoudDouyin()
        }
    }
}
