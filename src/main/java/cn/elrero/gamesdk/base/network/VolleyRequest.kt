package cn.elrero.gamesdk.base.network

import android.content.Context
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

/**
 * Volley 网络请求，把服务端 {code, msg, data} 转成 ResultInfo，回调在主线程
 */
object VolleyRequest {
    private var queue: RequestQueue? = null

    @Synchronized
    private fun queue(context: Context): RequestQueue =
        queue ?: Volley.newRequestQueue(context.applicationContext).also { queue = it }

    fun post(context: Context, url: String, body: JSONObject, callback: IRequestCallback) {
        queue(context).add(JsonObjectRequest(Request.Method.POST, url, body, { json ->
            callback.onResponse(
                ResultInfo(
                    json.optInt("code", ResultInfo.CODE_FAIL), json.optString("msg"),
                    if (json.isNull("data")) "" else json.optString("data")
                )
            )
        }, { error ->
            callback.onResponse(ResultInfo().apply { msg = error.toString() })
        }))
    }
}
